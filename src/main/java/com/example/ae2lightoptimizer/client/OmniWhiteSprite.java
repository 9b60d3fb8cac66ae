/*
 * Atlas sprite source that builds sprite ae2lpt:block/omni_white from AE2's wireless access point
 * texture, passing each pixel through OmniWhitePalette.neutralize. The source's resource metadata
 * is kept. The resource is looked up when the atlas gathers sources, and the pixels are converted
 * later in the loader callback. That callback also publishes the image size and pixel statistics
 * in static fields.
 */
package com.example.ae2lightoptimizer.client;

import com.example.ae2lightoptimizer.network.OmniWhitePalette;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;

public final class OmniWhiteSprite implements SpriteSource {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("ae2lpt", "block/omni_white");
    /**
     * Unit codec: the atlas JSON entry carries no options, and each decode yields a fresh
     * instance.
     */
    public static final MapCodec<OmniWhiteSprite> CODEC = MapCodec.unit(OmniWhiteSprite::new);
    public static final SpriteSourceType TYPE = new SpriteSourceType(CODEC);
    /**
     * Written by the loader callback and only meaningful after a resource load has run.
     */
    public static volatile int sourceWidth, sourceHeight, changedPixels, coloredPixelsRemaining;
    
    // Registers this sprite source type under ae2lpt:omni_white.
    public static void register(RegisterSpriteSourceTypesEvent event) {
        event.register(ResourceLocation.fromNamespaceAndPath("ae2lpt", "omni_white"), TYPE);
    }

    @Override
    public SpriteSourceType type() { return TYPE; }

    // Loads AE2's wireless access point texture and neutralizes its colours into a white sprite, recording the result in the counters.
    @Override
    public void run(ResourceManager resources, Output output) {
        // If the AE2 texture is absent, orElseThrow fails here, while sources are gathered and
        // before any pixels are read.
        var resource = resources.getResource(ResourceLocation.fromNamespaceAndPath("ae2", "textures/block/wireless_access_point.png")).orElseThrow();
        output.add(ID, loader -> {
            try (InputStream input = resource.open()) {
                var pixels = NativeImage.read(input);
                sourceWidth = pixels.getWidth();
                sourceHeight = pixels.getHeight();
                int changed = 0;
                int colored = 0;
                for (int y = 0; y < pixels.getHeight(); y++) {
                    for (int x = 0; x < pixels.getWidth(); x++) {
                        int color = pixels.getPixelRGBA(x, y);
                        int white = OmniWhitePalette.neutralize(color);
                        // Counts pixels that are not fully transparent and whose three colour
                        // bytes still differ after neutralizing.
                        boolean remainingColor = white >>> 24 != 0
                                && ((white & 0xff) != (white >>> 8 & 0xff) || (white & 0xff) != (white >>> 16 & 0xff));
                        if (remainingColor) colored++;
                        // Only changed pixels are written back, so changedPixels counts exactly
                        // the pixels neutralize altered.
                        if (color != white) {
                            pixels.setPixelRGBA(x, y, white);
                            changed++;
                        }
                    }
                }
                changedPixels = changed;
                coloredPixelsRemaining = colored;
                // The frame size is the whole image, and the source texture's own metadata is
                // passed on with it.
                return new SpriteContents(ID, new FrameSize(pixels.getWidth(), pixels.getHeight()), pixels, resource.metadata());
            } catch (IOException error) {
                // The read failure is rethrown unchecked from the loader callback, so this sprite
                // fails to load.
                throw new IllegalStateException("Cannot load native AE2 wireless texture", error);
            }
        });
    }
}
