/*
 * Horizontal slider built by turning AE2's vertical big scrollbar a quarter turn. Drawing rotates
 * the pose by -90 degrees about the widget's bottom-left corner, and toVertical applies the
 * inverse mapping to mouse points so the scrollbar receives input in its own vertical frame. The
 * input and tick handlers compare the value before and after delegating and call onChanged only on
 * a real change. A setValue call from code therefore never triggers the callback.
 */
package com.example.ae2lightoptimizer.client;

import appeng.client.Point;
import appeng.client.gui.ICompositeWidget;
import appeng.client.gui.style.Blitter;
import appeng.client.gui.widgets.Scrollbar;
import appeng.core.AppEng;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;

public final class LoopRateSlider implements ICompositeWidget {
    private final Scrollbar nativeSlider = new Scrollbar(Scrollbar.BIG);
    private final IntConsumer onChanged;
    private int x;
    private int y;
    /**
     * This is the track length used until setSize is called.
     */
    private int width = 80;

    public LoopRateSlider(IntConsumer onChanged) {
        this.onChanged = onChanged;
        nativeSlider.setPosition(new Point(0, 0));
    }

    public void setRange(int min, int max) {
        nativeSlider.setRange(min, max, 1);
    }

    public void setValue(int value) {
        nativeSlider.setCurrentScroll(value);
    }

    public int getValue() {
        return nativeSlider.getCurrentScroll();
    }

    @Override
    public void setPosition(Point position) {
        this.x = position.getX();
        this.y = position.getY();
    }

    @Override
    public void setSize(int width, int height) {
        // The vertical scrollbar is 12 px wide; rotated, its length runs along this widget's width.
        this.width = width;
        // The height argument is ignored; getBounds always reports 12 px.
        nativeSlider.setSize(12, width);
    }

    @Override
    public Rect2i getBounds() {
        return new Rect2i(x, y, width, 12);
    }

    private Point toVertical(Point point) {
        // Inverts the foreground transform: a screen point (x + a, y + b) maps to (12 - b, a). For
        // example, the widget origin becomes (12, 0), and a point 40 right and 6 down becomes (6,
        // 40), so position along the width becomes scroll position.
        return new Point(12 - (point.getY() - y), point.getX() - x);
    }

    private void emitChanged(int previousValue) {
        // Clicks or wheel steps that leave the value unchanged therefore do not fire onChanged.
        if (previousValue != getValue()) {
            onChanged.accept(getValue());
        }
    }

    @Override
    public boolean onMouseDown(Point point, int button) {
        int previous = getValue();
        boolean handled = nativeSlider.onMouseDown(toVertical(point), button);
        emitChanged(previous);
        return handled;
    }

    @Override
    public boolean onMouseDrag(Point point, int button) {
        int previous = getValue();
        boolean handled = nativeSlider.onMouseDrag(toVertical(point), button);
        emitChanged(previous);
        return handled;
    }

    @Override
    public boolean onMouseUp(Point point, int button) {
        // Releasing the mouse does not go through the change check.
        return nativeSlider.onMouseUp(toVertical(point), button);
    }

    @Override
    public boolean wantsAllMouseUpEvents() {
        // This lets a drag end even when the mouse is released outside the bounds.
        return true;
    }

    @Override
    public boolean onMouseWheel(Point point, double delta) {
        int previous = getValue();
        boolean handled = nativeSlider.onMouseWheel(toVertical(point), delta);
        emitChanged(previous);
        return handled;
    }

    @Override
    public void tick() {
        int previous = getValue();
        nativeSlider.tick();
        emitChanged(previous);
    }

    @Override
    public void drawBackgroundLayer(GuiGraphics guiGraphics, Rect2i bounds, Point mouse) {
        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        try {
            // Translating to the bottom-left corner and rotating -90 degrees makes the scrollbar's
            // vertical axis run left to right across the width.
            pose.translate(bounds.getX() + x, bounds.getY() + y + 12, 0.0f);
            pose.mulPose(Axis.ZP.rotationDegrees(-90.0f));
            Blitter track = Blitter.texture(AppEng.makeId(
                    "textures/guis/patternaccessterminal.png"));
            // The track is drawn in three slices: a 3 px start cap, a body stretched to width - 2,
            // and a 1 px end cap at width.
            track.src(178, 17, 6, 3).dest(3, -1, 6, 3).blit(guiGraphics);
            track.src(178, 53, 6, 1).dest(3, 2, 6, width - 2).blit(guiGraphics);
            track.src(178, 106, 6, 1).dest(3, width, 6, 1).blit(guiGraphics);
        } finally {
            pose.popPose();
        }
    }

    @Override
    public void drawForegroundLayer(GuiGraphics guiGraphics, Rect2i bounds, Point mouse) {
        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        try {
            pose.translate(x, y + 12, 0.0f);
            pose.mulPose(Axis.ZP.rotationDegrees(-90.0f));
            // The mouse point is converted too, so the scrollbar's hover state matches the rotated
            // drawing.
            nativeSlider.drawForegroundLayer(guiGraphics, bounds, toVertical(mouse));
        } finally {
            pose.popPose();
        }
    }
}
