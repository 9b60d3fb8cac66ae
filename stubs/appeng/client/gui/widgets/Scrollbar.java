// Stand-in for AE2's Scrollbar: a vertical scrollbar over an int range; clicks beside the handle page, dragging moves the handle, the wheel steps (negated).
package appeng.client.gui.widgets;

import appeng.client.Point;
import appeng.client.gui.ICompositeWidget;
import appeng.client.gui.style.Blitter;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;

public class Scrollbar implements ICompositeWidget {
    /** The handle's size and where it sits on AE2's states texture. */
    public record Style(int handleWidth, int handleHeight, Blitter enabledBlitter, Blitter disabledBlitter) {
    }

    public static final Style SMALL = new Style(7, 15,
            Blitter.texture("guis/states.png").src(176, 0, 7, 15), Blitter.texture("guis/states.png").src(183, 0, 7, 15));
    public static final Style BIG = new Style(12, 15,
            Blitter.texture("guis/states.png").src(232, 0, 12, 15), Blitter.texture("guis/states.png").src(244, 0, 12, 15));

    private final Style style;
    private int x;
    private int y;
    private int height = 16;
    private int minScroll;
    private int maxScroll;
    private int pageSize = 1;
    private int currentScroll;
    private boolean dragging;
    private int dragYOffset;

    public Scrollbar() {
        this(SMALL);
    }

    public Scrollbar(Style style) {
        this.style = style;
    }

    @Override
    public void setPosition(Point position) {
        this.x = position.getX();
        this.y = position.getY();
    }

    @Override
    public void setSize(int width, int height) {
        this.height = height;
    }

    @Override
    public Rect2i getBounds() {
        return new Rect2i(x, y, style.handleWidth(), height);
    }

    public void setRange(int min, int max, int pageSize) {
        this.minScroll = min;
        this.maxScroll = Math.max(min, max);
        this.pageSize = pageSize;
        setCurrentScroll(currentScroll);
    }

    /** Clamped to the range. */
    public void setCurrentScroll(int currentScroll) {
        this.currentScroll = Math.max(minScroll, Math.min(maxScroll, currentScroll));
    }

    public int getCurrentScroll() {
        return currentScroll;
    }

    private int handleY() {
        if (maxScroll <= minScroll) {
            return y;
        }
        return y + (height - style.handleHeight()) * (currentScroll - minScroll) / (maxScroll - minScroll);
    }

    @Override
    public boolean onMouseDown(Point mousePos, int button) {
        if (!mousePos.isIn(getBounds()) || maxScroll <= minScroll) {
            return false;
        }
        int handleTop = handleY();
        if (mousePos.getY() < handleTop) {
            setCurrentScroll(currentScroll - pageSize);
        } else if (mousePos.getY() >= handleTop + style.handleHeight()) {
            setCurrentScroll(currentScroll + pageSize);
        } else {
            dragging = true;
            dragYOffset = mousePos.getY() - handleTop;
        }
        return true;
    }

    @Override
    public boolean onMouseDrag(Point mousePos, int button) {
        if (!dragging) {
            return false;
        }
        int track = height - style.handleHeight();
        if (track > 0) {
            double ratio = (mousePos.getY() - dragYOffset - y) / (double) track;
            setCurrentScroll(minScroll + (int) Math.round(ratio * (maxScroll - minScroll)));
        }
        return true;
    }

    @Override
    public boolean onMouseUp(Point mousePos, int button) {
        boolean wasDragging = dragging;
        dragging = false;
        return wasDragging;
    }

    /** AE2 negates the wheel: scrolling up moves towards the start. */
    @Override
    public boolean onMouseWheel(Point mousePos, double delta) {
        delta = Math.max(Math.min(-delta, 1), -1);
        setCurrentScroll(currentScroll + (int) delta * pageSize);
        return true;
    }

    @Override
    public void drawForegroundLayer(GuiGraphics guiGraphics, Rect2i bounds, Point mouse) {
        Blitter handle = maxScroll > minScroll ? style.enabledBlitter() : style.disabledBlitter();
        handle.copy().dest(x, handleY()).blit(guiGraphics);
    }
}
