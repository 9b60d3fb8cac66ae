// Stand-in for Minecraft's PackResources: the files of one pack.
package net.minecraft.server.packs;

import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    /**
     * This only finds files and closes, where Minecraft's PackResources also lists namespaces and
     * resources.
     */
    String packId();

    /** A file at the pack's root (e.g. "pack.mcmeta"), or null when absent. */
    IoSupplier<InputStream> getRootResource(String... path);

    /** The file type/namespace/path of the pack, or null when absent. */
    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    @Override
    default void close() {
    }
}
