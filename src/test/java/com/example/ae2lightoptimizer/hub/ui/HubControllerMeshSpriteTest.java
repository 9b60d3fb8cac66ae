/*
 * Checks the sprite source that builds the hub's controller mesh texture from AE2's
 * controller_lights sheet. A synthetic 16×64 PNG is served for that one location, run registers
 * suppliers into a map, and applying the mesh supplier yields the sprite under test. The
 * assertions cover its size, the grey level of two frames, the kept transparency, and the static
 * fields the source records about its input. A lookup that finds nothing must make run throw.
 */
package com.example.ae2lightoptimizer.hub.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ae2lightoptimizer.client.HubControllerMeshSprite;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import javax.imageio.ImageIO;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteResourceLoader;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceMetadata;
import org.junit.jupiter.api.Test;

class HubControllerMeshSpriteTest {
    /**
     * The only location the lookup in the test answers; every other location gets
     * Optional.empty().
     */
    private static final ResourceLocation LIGHTS = ResourceLocation.fromNamespaceAndPath(
            "ae2", "textures/block/controller_lights.png");

    /**
     * The pack only supplies an ID, which the source records as sourcePack. The image bytes come
     * from the Resource's own stream supplier, so the pack's lookups can return null.
     */
    private static final PackResources AE2_PACK = new PackResources() {
        @Override
        public String packId() {
            return "mod/ae2";
        }

        @Override
        public IoSupplier<InputStream> getRootResource(String... path) {
            return null;
        }

        @Override
        public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
            return null;
        }
    };

    @Test
    void controllerLightsBecomeAGreyPulseKeepingAlpha() throws Exception {
        // A 16x64 sheet of 4 frames: bright red pixels with a transparent first column.
        BufferedImage sheet = new BufferedImage(16, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 16; x++) {
                // Column 0 is fully transparent, and the other 15 columns are opaque red.
                sheet.setRGB(x, y, x == 0 ? 0x00000000 : 0xFFFF0000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(sheet, "png", png);
        // The supplier wraps the same byte array on every open, so the PNG can be read more than
        // once.
        Resource lights = new Resource(AE2_PACK, () -> new ByteArrayInputStream(png.toByteArray()),
                () -> ResourceMetadata.EMPTY);

        Map<ResourceLocation, SpriteSource.SpriteSupplier> added = new HashMap<>();
        // added::put collects every sprite supplier the source registers, keyed by its location.
        new HubControllerMeshSprite().run(location -> location.equals(LIGHTS) ? Optional.of(lights) : Optional.empty(),
                added::put);
        // The supplier is applied to turn the registered source into SpriteContents.
        SpriteContents sprite = added.get(HubControllerMeshSprite.ID).apply(SpriteResourceLoader.create());

        // The output keeps the sheet's 16×64 size, so all four 16-row frames survive.
        assertEquals(16, sprite.width());
        assertEquals(64, sprite.height());
        // Frame 0 is darkest, frame 2 brightest; the red adds its own small brightness (255 >> 7 = 1).
        assertEquals(0xFF939393, sprite.getPixelRGBA(5, 3));
        assertEquals(0xFFFCFCFC, sprite.getPixelRGBA(5, 2 * 16 + 3));
        // >>> 24 takes the top byte, which is alpha, and the transparent column keeps alpha 0.
        assertEquals(0, sprite.getPixelRGBA(0, 3) >>> 24);
        assertEquals("mod/ae2", HubControllerMeshSprite.sourcePack);
        // 15 opaque columns × 64 rows = 960 opaque pixels.
        assertEquals(15 * 64, HubControllerMeshSprite.opaquePerSheet);
        assertTrue(HubControllerMeshSprite.sourceHeight == 64 && HubControllerMeshSprite.sourceWidth == 16);

        // Without AE2's texture the atlas reload fails.
        assertThrows(NoSuchElementException.class,
                () -> new HubControllerMeshSprite().run(location -> Optional.empty(), added::put));
    }
}
