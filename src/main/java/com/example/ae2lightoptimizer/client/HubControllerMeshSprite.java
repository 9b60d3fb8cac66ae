/*
 * Builds a block-atlas sprite at load time from AE2's controller_lights texture. Each pixel
 * becomes a grey whose brightness pulses across the animation frames, and the original alpha is
 * kept. run registers a deferred loader under ID. When the atlas calls that loader, the PNG is
 * decoded, rewritten, re-encoded and handed back as a Resource that reuses the original's pack
 * source and metadata. Figures about the converted sheet are published through volatile static
 * fields after a conversion succeeds.
 */
package com.example.ae2lightoptimizer.client;

import com.mojang.serialization.MapCodec;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;

public final class HubControllerMeshSprite implements SpriteSource {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            "ae2lpt", "block/integration_hub/native_controller_mesh");
    /**
     * The codec reads no fields, so the atlas JSON entry for this source carries only its type.
     */
    public static final MapCodec<HubControllerMeshSprite> CODEC = MapCodec.unit(HubControllerMeshSprite::new);
    public static final SpriteSourceType TYPE = new SpriteSourceType(CODEC);

    public static void register(RegisterSpriteSourceTypesEvent event) {
        // This is the type id written in atlas JSON, distinct from the sprite ID the source
        // produces.
        event.register(ResourceLocation.fromNamespaceAndPath("ae2lpt", "hub_native_controller_mesh"), TYPE);
    }

    @Override
    public SpriteSourceType type() {
        return TYPE;
    }

    private static final ResourceLocation SOURCE = ResourceLocation.fromNamespaceAndPath(
            "ae2", "textures/block/controller_lights.png");
    /**
     * These are written only after a successful conversion, from whichever thread runs the loader,
     * and volatile makes them visible to readers on other threads. Until then sourcePack stays
     * empty and the ints stay zero.
     */
    public static volatile String sourcePack = "";
    public static volatile int sourceWidth;
    public static volatile int sourceHeight;
    public static volatile int opaquePerSheet;

    @Override
    public void run(ResourceManager resourceManager, Output output) {
        // The lookup is eager, so a missing AE2 texture fails here with NoSuchElementException
        // rather than later inside the loader.
        Resource original = resourceManager.getResource(SOURCE).orElseThrow();
        output.add(ID, spriteResourceLoader -> {
            try (InputStream input = original.open();
                 ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
                BufferedImage source = ImageIO.read(input);
                if (source == null) {
                    throw new IOException("Cannot decode " + SOURCE);
                }
                int width = source.getWidth();
                int height = source.getHeight();
                // The sheet is read as a vertical strip of square frames: a 16x64 sheet gives 4
                // frames, and a sheet shorter than it is wide counts as one frame.
                int frames = Math.max(1, height / width);
                BufferedImage adapted = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                int opaquePixels = 0;
                for (int y = 0; y < height; y++) {
                    int frame = y / width;
                    // The pulse is 0 at frame 0 and 1 at the middle frame. With 4 frames the
                    // pulses are 0, 0.5, 1, 0.5, so the light brightens and dims once per cycle.
                    double pulse = 0.5 + 0.5 * Math.cos(
                            (frame + frames / 2.0) * 2.0 * Math.PI / frames);
                    for (int x = 0; x < width; x++) {
                        int color = source.getRGB(x, y);
                        int alpha = color >>> 24;
                        if (alpha != 0) {
                            opaquePixels++;
                        }
                        // The RGB sum shifted right by 7 is 0..5 (765 >> 7 = 5). It is capped at 4
                        // below, so it only nudges the result.
                        int originalBrightness = (
                                ((color >> 16) & 0xFF) + ((color >> 8) & 0xFF) +
                                        (color & 0xFF)) >> 7;
                        // The result ranges from 146 (pulse 0, black pixel) to 146 + 105 + 4 =
                        // 255, so it always fits in one channel byte.
                        int brightness = 0x92 + (int) Math.round(105 * pulse) + Math.min(4, originalBrightness);
                        adapted.setRGB(x, y, alpha << 24 | brightness << 16
                                | brightness << 8 | brightness);
                    }
                }
                ImageIO.write(adapted, "png", bytes);
                byte[] png = bytes.toByteArray();
                // The statistics are published only after the PNG has been written, so a failed
                // decode or encode leaves the previous values in place.
                sourceWidth = width;
                sourceHeight = height;
                opaquePerSheet = opaquePixels;
                sourcePack = original.sourcePackId();
                // The new Resource keeps the original source and metadata supplier, so only the
                // pixel data differs from the AE2 texture.
                return spriteResourceLoader.loadSprite(ID, new Resource(
                        original.source(), () -> new ByteArrayInputStream(png), original::metadata));
            } catch (IOException exception) {
                // The checked exception is wrapped because the loader lambda cannot throw it.
                throw new UncheckedIOException("Cannot adapt original AE2 controller lights", exception);
            }
        });
    }
}
