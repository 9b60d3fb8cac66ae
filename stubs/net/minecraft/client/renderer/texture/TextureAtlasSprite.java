// Stand-in for Minecraft's TextureAtlasSprite: a sprite stitched into an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    public TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents) {
    }
}
