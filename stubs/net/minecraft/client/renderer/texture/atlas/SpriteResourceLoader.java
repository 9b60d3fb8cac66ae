// Stand-in for Minecraft's SpriteResourceLoader: decodes a PNG resource with its metadata into sprite contents.
package net.minecraft.client.renderer.texture.atlas;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface SpriteResourceLoader {
    /** The sprite, or null when the resource can't be read or decoded. */
    @Nullable SpriteContents loadSprite(ResourceLocation id, Resource resource);

    static SpriteResourceLoader create() {
        return (id, resource) -> {
            try (InputStream in = resource.open()) {
                BufferedImage image = ImageIO.read(in);
                if (image == null) {
                    return null;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
                return new SpriteContents(id, width, height, pixels, resource.metadata());
            } catch (IOException exception) {
                // Returns null without logging; Minecraft logs the failed load before returning
                // null.
                return null;
            }
        };
    }
}
