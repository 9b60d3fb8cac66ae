// Stand-in for AE2's ICompositeWidget: a screen part made of several widgets or slots, placed by the screen style.
package appeng.client.gui;

import appeng.client.Point;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.Rect2i;

public interface ICompositeWidget {
    default boolean isVisible() {
        return true;
    }

    /** Position relative to the dialog's top-left. */
    void setPosition(Point position);

    void setSize(int width, int height);

    /** Bounds relative to the dialog's top-left. */
    Rect2i getBounds();

    default void populateScreen(Consumer<AbstractWidget> addWidget, Rect2i bounds, AEBaseScreen<?> screen) {
    }

    default void updateBeforeRender() {
    }

    default boolean onMouseDown(Point mousePos, int button) {
        return false;
    }

    default Tooltip getTooltip(int mouseX, int mouseY) {
        return null;
    }

    default boolean onMouseDrag(Point mousePos, int button) {
        return false;
    }

    default boolean onMouseUp(Point mousePos, int button) {
        return false;
    }

    /** Whether mouse-up events reach this widget even outside its bounds. */
    default boolean wantsAllMouseUpEvents() {
        return false;
    }

    default boolean onMouseWheel(Point mousePos, double delta) {
        return false;
    }

    default void tick() {
    }

    default void drawBackgroundLayer(net.minecraft.client.gui.GuiGraphics guiGraphics, Rect2i bounds, Point mouse) {
    }

    default void drawForegroundLayer(net.minecraft.client.gui.GuiGraphics guiGraphics, Rect2i bounds, Point mouse) {
    }
}
