// Stand-in for Minecraft's NativeImage: an image in memory with pixels packed ABGR (alpha in the top byte, red in the low byte).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes a PNG. */
    public static NativeImage read(InputStream input) throws IOException {
        BufferedImage image = ImageIO.read(input);
        if (image == null) {
            throw new IOException("Not an image");
        }
        NativeImage result = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < result.height; y++) {
            for (int x = 0; x < result.width; x++) {
                result.setPixelRGBA(x, y, swapRedBlue(image.getRGB(x, y)));
            }
        }
        return result;
    }

    /** ARGB and ABGR differ only in the order of red and blue. */
    public static int swapRedBlue(int color) {
        return color & 0xFF00FF00 | (color & 0xFF) << 16 | (color >>> 16 & 0xFF);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * There is no bounds check, so an x past the width reads the next row, where the game throws
     * IllegalArgumentException.
     */
    public int getPixelRGBA(int x, int y) {
        return pixels[y * width + x];
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        pixels[y * width + x] = abgr;
    }

    /**
     * The game frees native pixel memory here, and this stub holds none.
     */
    @Override
    public void close() {
    }
}
