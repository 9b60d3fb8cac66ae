// Stand-in for AE2's VerticalButtonBar: the toolbar left of the dialog; visible buttons stack downwards, right-aligned to its position.
package appeng.client.gui.widgets;

import appeng.client.Point;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.ICompositeWidget;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.Rect2i;

public class VerticalButtonBar implements ICompositeWidget {
    private static final int SPACING = 4;
    private final List<Button> buttons = new ArrayList<>();
    private Point position = new Point(0, 0);
    private Point screenOrigin = new Point(0, 0);
    private int height;

    public void add(Button button) {
        buttons.add(button);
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
        int width = buttons.stream().mapToInt(Button::getWidth).max().orElse(0);
        return new Rect2i(position.getX() - width, position.getY(), width, height);
    }

    @Override
    public void populateScreen(Consumer<AbstractWidget> addWidget, Rect2i bounds, AEBaseScreen<?> screen) {
        screenOrigin = new Point(bounds.getX(), bounds.getY());
        buttons.forEach(addWidget);
        updateBeforeRender();
    }

    @Override
    public void updateBeforeRender() {
        int y = position.getY();
        for (Button button : buttons) {
            if (button.visible) {
                button.setX(screenOrigin.getX() + position.getX() - button.getWidth());
                button.setY(screenOrigin.getY() + y);
                y += button.getHeight() + SPACING;
            }
        }
        height = y - position.getY();
    }
}
