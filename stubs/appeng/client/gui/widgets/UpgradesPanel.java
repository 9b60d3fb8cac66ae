// Stand-in for AE2's UpgradesPanel: places the upgrade slots in a column right of the dialog; hovering the panel shows the machine's upgrade tooltip.
package appeng.client.gui.widgets;

import appeng.client.Point;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.ICompositeWidget;
import appeng.client.gui.Tooltip;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;

/**
 * No background is drawn behind the slots here, unlike AE2, whose upgrades panel paints a frame
 * around them.
 */
public final class UpgradesPanel implements ICompositeWidget {
    private static final int PADDING = 5;
    private final List<Slot> slots;
    private final Supplier<List<Component>> tooltipSupplier;
    private Point position = new Point(0, 0);

    public UpgradesPanel(List<Slot> slots, Supplier<List<Component>> tooltipSupplier) {
        this.slots = slots;
        this.tooltipSupplier = tooltipSupplier;
    }

    @Override
    public void setPosition(Point position) {
        this.position = position;
    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public Rect2i getBounds() {
        return new Rect2i(position.getX(), position.getY(), 2 * PADDING + 16, 2 * PADDING + 18 * slots.size());
    }

    @Override
    public void populateScreen(Consumer<AbstractWidget> addWidget, Rect2i bounds, AEBaseScreen<?> screen) {
        for (int i = 0; i < slots.size(); i++) {
            slots.get(i).x = position.getX() + PADDING;
            slots.get(i).y = position.getY() + PADDING + 18 * i;
        }
    }

    @Override
    public Tooltip getTooltip(int mouseX, int mouseY) {
        List<Component> lines = tooltipSupplier.get();
        return lines.isEmpty() ? null : new Tooltip(lines);
    }
}
