// Stand-in for Minecraft's SpriteSource: an atlas source that adds sprites to the atlas being loaded.
package net.minecraft.client.renderer.texture.atlas;

import java.util.function.Function;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public interface SpriteSource {
    void run(ResourceManager resourceManager, Output output);

    SpriteSourceType type();

    interface SpriteSupplier extends Function<SpriteResourceLoader, SpriteContents> {
    }

    interface Output {
        void add(ResourceLocation location, SpriteSupplier sprite);
    }
}
