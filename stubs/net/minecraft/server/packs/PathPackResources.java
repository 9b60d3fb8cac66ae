// Stand-in for Minecraft's PathPackResources: a pack whose files sit under one or more folders (the first folder holding a file wins).
package net.minecraft.server.packs;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final String id;
    private final List<Path> roots;

    public PathPackResources(String id, Path root) {
        this(id, List.of(root));
    }

    /**
     * This takes several roots searched in order and a bare id, where Minecraft's
     * PathPackResources reads one root and takes a PackLocationInfo.
     */
    public PathPackResources(String id, List<Path> roots) {
        this.id = id;
        this.roots = List.copyOf(roots);
    }

    @Override
    public String packId() {
        return id;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... path) {
        return find(String.join("/", path));
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        return find(type.getDirectory() + "/" + location.getNamespace() + "/" + location.getPath());
    }

    private IoSupplier<InputStream> find(String relative) {
        for (Path root : roots) {
            Path file = root.resolve(relative);
            if (Files.isRegularFile(file)) {
                return () -> Files.newInputStream(file);
            }
        }
        return null;
    }
}
