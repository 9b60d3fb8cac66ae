// Stand-in for Minecraft's GuiGraphics: records every draw call (with the pose translation at the time) and draws nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One draw call: its name, the pose translation, and its arguments. */
    public record Call(String op, float[] pose, List<Object> args) {
        public Object arg(int i) {
            return args.get(i);
        }
    }

    private final PoseStack pose = new PoseStack();
    private final List<Call> calls = new ArrayList<>();
    private int scissorDepth;

    public List<Call> calls(String op) {
        return calls.stream().filter(c -> c.op().equals(op)).toList();
    }

    private void record(String op, Object... args) {
        calls.add(new Call(op, pose.offset(), List.of(args)));
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        // Only the nesting depth is kept, while Minecraft also intersects the new rectangle with
        // the enclosing one.
        scissorDepth++;
        record("enableScissor", x1, y1, x2, y2);
    }

    public void disableScissor() {
        if (--scissorDepth < 0) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        record("disableScissor");
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        record("drawString", text.getString(), x, y, color);
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        record("drawString", text, x, y, color);
        return x + font.width(text);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        record("blitSprite", sprite, x, y, width, height);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        // The UV coordinates are cut to whole numbers and the texture size is dropped, while
        // Minecraft uses both to compute the sampled region.
        record("blit", texture, x, y, width, height, (int) u, (int) v, uWidth, vHeight);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        record("renderItem", stack, x, y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        record("tooltip", lines.stream().map(Component::getString).toList(), mouseX, mouseY);
    }
}
