/*
 * Holds one stateless conversion on a single packed pixel.
 */
package com.example.ae2lightoptimizer.network;

/**
 * Turns coloured pixels grey. Pixels are packed as NativeImage gives them: alpha in the top byte,
 * then blue, green and red.
 */
public final class OmniWhitePalette {
    private OmniWhitePalette() {}

    /**
     * Each coloured pixel takes its brightest channel on all three channels, keeping its alpha.
     * Grey and fully transparent pixels come back unchanged.
     */
    public static int neutralize(int pixel) {
        // The unsigned shift keeps alpha in 0..255 even when its top bit is set.
        int alpha = pixel >>> 24;
        int r = pixel & 0xff;
        int g = pixel >>> 8 & 0xff;
        int b = pixel >>> 16 & 0xff;
        if (alpha == 0 || (r == g && g == b)) return pixel;
        // Example: red 200, green 100, blue 50 gives grey 200, so the pixel becomes (200, 200,
        // 200) with its alpha kept.
        int grey = Math.max(r, Math.max(g, b));
        return alpha << 24 | grey << 16 | grey << 8 | grey;
    }
}
