// Stand-in for AE2's Blitter: a mutable source/destination rectangle on a texture; blit records the draw.
package appeng.client.gui.style;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class Blitter {
    private final ResourceLocation texture;
    private final int referenceWidth;
    private final int referenceHeight;
    private int srcX;
    private int srcY;
    private int srcWidth;
    private int srcHeight;
    private int destX;
    private int destY;
    private int destWidth = -1;
    private int destHeight = -1;
    private int zOffset;

    public Blitter(ResourceLocation texture, int referenceWidth, int referenceHeight) {
        this.texture = texture;
        this.referenceWidth = referenceWidth;
        this.referenceHeight = referenceHeight;
        this.srcWidth = referenceWidth;
        this.srcHeight = referenceHeight;
    }

    /** A texture under assets/ae2/textures/. */
    public static Blitter texture(String file) {
        return texture(file, 256, 256);
    }

    /** A texture by its full id, e.g. ae2:textures/guis/patternaccessterminal.png. */
    public static Blitter texture(ResourceLocation file) {
        return new Blitter(file, 256, 256);
    }

    public static Blitter texture(String file, int referenceWidth, int referenceHeight) {
        return new Blitter(ResourceLocation.fromNamespaceAndPath("ae2", "textures/" + file), referenceWidth,
                referenceHeight);
    }

    public Blitter copy() {
        Blitter copy = new Blitter(texture, referenceWidth, referenceHeight);
        copy.src(srcX, srcY, srcWidth, srcHeight);
        copy.destX = destX;
        copy.destY = destY;
        copy.destWidth = destWidth;
        copy.destHeight = destHeight;
        copy.zOffset = zOffset;
        return copy;
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    public Blitter src(int x, int y, int width, int height) {
        srcX = x;
        srcY = y;
        srcWidth = width;
        srcHeight = height;
        return this;
    }

    public int getSrcX() {
        return srcX;
    }

    public int getSrcY() {
        return srcY;
    }

    public int getSrcWidth() {
        return srcWidth;
    }

    public int getSrcHeight() {
        return srcHeight;
    }

    public Blitter dest(int x, int y) {
        destX = x;
        destY = y;
        return this;
    }

    public Blitter dest(int x, int y, int width, int height) {
        destWidth = width;
        destHeight = height;
        return dest(x, y);
    }

    public Blitter zOffset(int z) {
        zOffset = z;
        return this;
    }

    /**
     * This draws with no colour tint or blending setup, whereas AE2's Blitter also applies its
     * colour and blending settings.
     */
    public void blit(GuiGraphics graphics) {
        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, zOffset);
        graphics.blit(texture, destX, destY, destWidth < 0 ? srcWidth : destWidth,
                destHeight < 0 ? srcHeight : destHeight, srcX, srcY, srcWidth, srcHeight, referenceWidth,
                referenceHeight);
        graphics.pose().popPose();
    }
}
