// Stand-in for Minecraft's SimpleAnimatedParticle: a sprite particle whose colour fades towards a fade colour over its last half.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class SimpleAnimatedParticle extends TextureSheetParticle {
    protected final SpriteSet sprites;
    private float fadeR;
    private float fadeG;
    private float fadeB;
    private boolean hasFade;

    protected SimpleAnimatedParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, float gravity) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.gravity = gravity;
    }

    public void setColor(int rgb) {
        setColor((rgb >> 16 & 255) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F);
    }

    public void setFadeColor(int rgb) {
        fadeR = (rgb >> 16 & 255) / 255.0F;
        fadeG = (rgb >> 8 & 255) / 255.0F;
        fadeB = (rgb & 255) / 255.0F;
        hasFade = true;
    }

    /**
     * Empty here; in Minecraft this picks the sprite from the set by age against lifetime.
     */
    public void setSpriteFromAge(SpriteSet sprites) {
    }

    @Override
    public void tick() {
        super.tick();
        setSpriteFromAge(sprites);
        if (age > lifetime / 2) {
            setAlpha(1.0F - ((float) age - (float) (lifetime / 2)) / lifetime);
            if (hasFade) {
                rCol += (fadeR - rCol) * 0.2F;
                gCol += (fadeG - gCol) * 0.2F;
                bCol += (fadeB - bCol) * 0.2F;
            }
        }
    }
}
