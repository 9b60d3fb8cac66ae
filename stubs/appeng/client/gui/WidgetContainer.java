// Stand-in for AE2's WidgetContainer: widgets and composite widgets by style id, sized at add time and placed from the screen style.
package appeng.client.gui;

import appeng.client.Point;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.style.WidgetStyle;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.Rect2i;

public class WidgetContainer {
    private final ScreenStyle style;
    private final Map<String, AbstractWidget> widgets = new LinkedHashMap<>();
    private final Map<String, ICompositeWidget> compositeWidgets = new LinkedHashMap<>();

    public WidgetContainer(ScreenStyle style) {
        this.style = style;
    }

    public void add(String id, AbstractWidget widget) {
        if (compositeWidgets.containsKey(id)) {
            throw new IllegalStateException(id + " already used for composite widget");
        }
        WidgetStyle widgetStyle = style.getWidget(id);
        widget.setWidth(widgetStyle.getWidth() != 0 ? widgetStyle.getWidth() : widget.getWidth());
        widget.setHeight(widgetStyle.getHeight() != 0 ? widgetStyle.getHeight() : widget.getHeight());
        if (widgets.put(id, widget) != null) {
            throw new IllegalStateException("Duplicate id: " + id);
        }
    }

    public void add(String id, ICompositeWidget widget) {
        if (widgets.containsKey(id)) {
            throw new IllegalStateException(id + " already used for widget");
        }
        WidgetStyle widgetStyle = style.getWidget(id);
        widget.setSize(widgetStyle.getWidth(), widgetStyle.getHeight());
        if (compositeWidgets.put(id, widget) != null) {
            throw new IllegalStateException("Duplicate id: " + id);
        }
    }

    void populateScreen(Consumer<AbstractWidget> addWidget, Rect2i bounds, AEBaseScreen<?> screen) {
        widgets.forEach((id, widget) -> {
            Point pos = style.getWidget(id).resolve(bounds);
            widget.setX(pos.getX());
            widget.setY(pos.getY());
            addWidget.accept(widget);
        });
        Rect2i relative = new Rect2i(0, 0, bounds.getWidth(), bounds.getHeight());
        compositeWidgets.forEach((id, widget) -> {
            widget.setPosition(style.getWidget(id).resolve(relative));
            widget.populateScreen(addWidget, bounds, screen);
        });
    }

    public void updateBeforeRender() {
        compositeWidgets.values().stream().filter(ICompositeWidget::isVisible)
                .forEach(ICompositeWidget::updateBeforeRender);
    }

    /** Mouse position relative to the dialog. */
    public boolean onMouseDown(Point mousePos, int button) {
        // Only render preparation, mouse-down and tooltips reach composite widgets here, whereas
        // AE2's container also forwards drag, mouse-up, wheel, tick and both draw layers.
        return compositeWidgets.values().stream().anyMatch(
                w -> w.isVisible() && mousePos.isIn(w.getBounds()) && w.onMouseDown(mousePos, button));
    }

    /** Mouse position relative to the dialog. */
    public Tooltip getTooltip(int mouseX, int mouseY) {
        for (ICompositeWidget widget : compositeWidgets.values()) {
            if (widget.isVisible() && new Point(mouseX, mouseY).isIn(widget.getBounds())) {
                Tooltip tooltip = widget.getTooltip(mouseX, mouseY);
                if (tooltip != null) {
                    return tooltip;
                }
            }
        }
        return null;
    }
}
