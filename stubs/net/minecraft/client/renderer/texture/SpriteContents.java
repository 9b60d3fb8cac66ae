// Stand-in for Minecraft's SpriteContents: a loaded sprite's size and ARGB pixels.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

public class SpriteContents {
    private final int width;
    private final int height;
    private final int[] pixels;

    /**
     * The name and metadata are dropped here; Minecraft's SpriteContents keeps the name and reads
     * animation data from the metadata.
     */
    public SpriteContents(ResourceLocation name, int width, int height, int[] pixels, ResourceMetadata metadata) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    /** A sprite made from an image in memory; the image's ABGR pixels are kept as ARGB. */
    public SpriteContents(ResourceLocation name, net.minecraft.client.resources.metadata.animation.FrameSize frameSize,
            com.mojang.blaze3d.platform.NativeImage image, ResourceMetadata metadata) {
        this(name, image.getWidth(), image.getHeight(), argb(image), metadata);
    }

    private static int[] argb(com.mojang.blaze3d.platform.NativeImage image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                pixels[y * image.getWidth() + x] = com.mojang.blaze3d.platform.NativeImage.swapRedBlue(image.getPixelRGBA(x, y));
            }
        }
        return pixels;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /** The ARGB colour at x, y of the whole sheet. */
    public int getPixelRGBA(int x, int y) {
        return pixels[y * width + x];
    }
}
