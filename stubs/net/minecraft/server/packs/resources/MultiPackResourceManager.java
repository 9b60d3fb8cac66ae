// Stand-in for Minecraft's MultiPackResourceManager: a resource manager over packs listed bottom to top; a higher pack's file wins.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        // Every pack is searched for every namespace, where Minecraft narrows the search to packs
        // with that namespace and honours pack filter sections.
        for (int i = packs.size() - 1; i >= 0; i--) {
            PackResources pack = packs.get(i);
            IoSupplier<InputStream> stream = pack.getResource(type, location);
            if (stream != null) {
                ResourceLocation metaLocation = location.withPath(location.getPath() + ".mcmeta");
                return Optional.of(new Resource(pack, stream, () -> {
                    IoSupplier<InputStream> meta = pack.getResource(type, metaLocation);
                    return meta == null ? ResourceMetadata.EMPTY : ResourceMetadata.fromJsonStream(meta.get());
                }));
            }
        }
        return Optional.empty();
    }
}
