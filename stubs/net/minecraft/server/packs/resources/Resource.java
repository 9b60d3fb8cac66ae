// Stand-in for Minecraft's Resource: one file of a pack, with its pack and its metadata.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import net.minecraft.server.packs.PackResources;

public class Resource {
    private final PackResources source;
    private final IoSupplier<InputStream> streamSupplier;
    private final IoSupplier<ResourceMetadata> metadataSupplier;
    private ResourceMetadata metadata;

    public Resource(PackResources source, IoSupplier<InputStream> streamSupplier,
            IoSupplier<ResourceMetadata> metadataSupplier) {
        this.source = source;
        this.streamSupplier = streamSupplier;
        this.metadataSupplier = metadataSupplier;
    }

    public PackResources source() {
        return source;
    }

    public String sourcePackId() {
        return source.packId();
    }

    public InputStream open() throws IOException {
        return streamSupplier.get();
    }

    /** Read once, on first use, as vanilla does. */
    public ResourceMetadata metadata() throws IOException {
        if (metadata == null) {
            metadata = metadataSupplier.get();
        }
        return metadata;
    }
}
