// Stand-in for Minecraft's Pack: a pack a repository offers (one with a readable pack.mcmeta) and its selection rules.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

public class Pack {
    private final PackLocationInfo location;
    private final Function<PackLocationInfo, PackResources> resources;
    private final PackType type;
    private final PackSelectionConfig selectionConfig;

    public Pack(PackLocationInfo location, Function<PackLocationInfo, PackResources> resources, Component description,
            int packFormat, PackType type, PackSelectionConfig selectionConfig) {
        // The description and pack format are dropped here, so they have no getters, where
        // Minecraft's Pack keeps both.
        this.location = location;
        this.resources = resources;
        this.type = type;
        this.selectionConfig = selectionConfig;
    }

    /** Reads the pack's pack.mcmeta; as in vanilla, a pack without a readable one is left out (null). */
    public static Pack readMetaAndCreate(PackLocationInfo location, Function<PackLocationInfo, PackResources> resources,
            PackType type, PackSelectionConfig selectionConfig) {
        try (PackResources opened = resources.apply(location)) {
            IoSupplier<InputStream> meta = opened.getRootResource("pack.mcmeta");
            if (meta == null) {
                return null;
            }
            JsonObject pack;
            try (InputStreamReader reader = new InputStreamReader(meta.get(), StandardCharsets.UTF_8)) {
                pack = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("pack");
            }
            if (pack == null || !pack.has("pack_format")) {
                return null;
            }
            JsonElement text = pack.get("description");
            // A description that is not a string becomes its raw JSON text, where Minecraft parses
            // it as a text component.
            Component description = Component.literal(text == null ? "" : text.isJsonPrimitive() ? text.getAsString() : text.toString());
            return new Pack(location, resources, description, pack.get("pack_format").getAsInt(), type, selectionConfig);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public String getId() {
        return location.id();
    }

    public Component getTitle() {
        return location.title();
    }

    public PackType getPackType() {
        return type;
    }

    public PackSource getPackSource() {
        return location.source();
    }

    public boolean isRequired() {
        return selectionConfig.required();
    }

    public Position getDefaultPosition() {
        return selectionConfig.defaultPosition();
    }

    public PackSelectionConfig selectionConfig() {
        return selectionConfig;
    }

    public PackResources open() {
        return resources.apply(location);
    }

    @Override
    public String toString() {
        return getId();
    }

    public enum Position {
        TOP,
        BOTTOM;

        /** Puts the pack into a bottom-to-top list at its end, past the packs fixed at that end; returns the index. */
        public <T> int insert(List<T> list, T element, Function<T, PackSelectionConfig> config) {
            // There is no flip argument here, where Minecraft's insert can switch to the opposite
            // end.
            int step = this == BOTTOM ? 1 : -1;
            int i = this == BOTTOM ? 0 : list.size() - 1;
            while (i >= 0 && i < list.size() && config.apply(list.get(i)).fixedPosition()
                    && config.apply(list.get(i)).defaultPosition() == this) {
                i += step;
            }
            int at = this == BOTTOM ? i : i + 1;
            list.add(at, element);
            return at;
        }
    }
}
