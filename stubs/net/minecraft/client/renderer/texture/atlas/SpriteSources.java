// Stand-in for Minecraft's SpriteSources: the atlas source types by id, as atlas JSON names them.
package net.minecraft.client.renderer.texture.atlas;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class SpriteSources {
    private static final Map<ResourceLocation, SpriteSourceType> TYPES = new LinkedHashMap<>();

    private SpriteSources() {
    }

    public static void register(ResourceLocation id, SpriteSourceType type) {
        if (TYPES.putIfAbsent(id, type) != null) {
            throw new IllegalStateException("Duplicate sprite source type " + id);
        }
    }
}
