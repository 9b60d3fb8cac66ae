/*
 * Stores the omni link directory in the overworld's data storage, so there is one directory per
 * server across all dimensions. CODEC converts between a "links" list in NBT and an
 * OmniLinkDirectory. create marks the data dirty only when the directory grows, so asking again
 * for an existing name does not trigger a save.
 */
package com.example.ae2lightoptimizer.omni;

import com.example.ae2lightoptimizer.network.OmniLinkDirectory;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class OmniLinkSavedData extends SavedData {
    /**
     * Stored as text; any value other than "private", including an unknown string, reads back as
     * PUBLIC.
     */
    private static final Codec<OmniLinkDirectory.Visibility> VISIBILITY =
            Codec.STRING.xmap(value -> "private".equals(value)
                            ? OmniLinkDirectory.Visibility.PRIVATE : OmniLinkDirectory.Visibility.PUBLIC,
                    value -> value == OmniLinkDirectory.Visibility.PRIVATE ? "private" : "public");
    private static final Codec<OmniLinkDirectory.Link> LINK = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(OmniLinkDirectory.Link::id),
            Codec.STRING.fieldOf("name").forGetter(OmniLinkDirectory.Link::name),
            Codec.STRING.optionalFieldOf("owner", "").forGetter(OmniLinkDirectory.Link::owner),
            VISIBILITY.optionalFieldOf("visibility", OmniLinkDirectory.Visibility.PUBLIC)
                    .forGetter(OmniLinkDirectory.Link::visibility)
    ).apply(i, OmniLinkDirectory.Link::new));
    /**
     * Decoding wraps the list in a new directory; encoding writes out directory.links().
     */
    public static final Codec<OmniLinkSavedData> CODEC = LINK.listOf().fieldOf("links")
            .xmap(links -> new OmniLinkSavedData(new OmniLinkDirectory(links)), data -> data.directory.links())
            .codec();

    private final OmniLinkDirectory directory;
    public OmniLinkSavedData() { this(new OmniLinkDirectory()); }
    private OmniLinkSavedData(OmniLinkDirectory directory) { this.directory = directory; }

    public OmniLinkDirectory directory() { return directory; }

    public OmniLinkDirectory.Link create(String name) {
        // The single-argument form creates a public link with an empty owner.
        return create(name, OmniLinkDirectory.Visibility.PUBLIC, "");
    }

    public OmniLinkDirectory.Link create(String name,
                                         OmniLinkDirectory.Visibility visibility,
                                         String owner) {
        int previous = directory.size();
        var link = directory.createOrGet(name, visibility, owner);
        // A size check detects whether createOrGet added a link or returned an existing one.
        if (directory.size() != previous) setDirty();
        return link;
    }

    public static OmniLinkSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(
                OmniLinkSavedData::new,
                (tag, registries) -> CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow()),
                "ae2lf_omni_links");
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // The codec result is a CompoundTag because fieldOf("links") encodes to a map. It is
        // merged into the supplied tag.
        return tag.merge((CompoundTag) CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow());
    }
}
