// Stand-in for AE2's LightBakedModel: the formed crafting-unit model, a ring of three sprites around a base with a light layer; it draws nothing here.
package appeng.client.render.crafting;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;

public class LightBakedModel implements BakedModel {
    /**
     * The sprites passed in are dropped and the model builds no quads, unlike AE2, which makes the
     * ring and light faces from them.
     */
    public LightBakedModel(TextureAtlasSprite ringCorner, TextureAtlasSprite ringHor, TextureAtlasSprite ringVer,
            TextureAtlasSprite baseTexture, TextureAtlasSprite lightTexture) {
    }
}
