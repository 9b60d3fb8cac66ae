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
}
