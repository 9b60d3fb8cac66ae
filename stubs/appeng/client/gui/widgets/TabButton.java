// Stand-in for AE2's TabButton: a tab-shaped button showing an icon, its message as tooltip.
package appeng.client.gui.widgets;

import appeng.client.gui.Icon;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;

public class TabButton extends Button implements ITooltip {
    private final Icon icon;

    public TabButton(Icon icon, Component message, OnPress onPress) {
        super(0, 0, 22, 22, message, onPress);
        this.icon = icon;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (visible && icon != null) {
            // Only the icon is drawn here, with no tab background behind it, unlike AE2, whose tab
            // button paints its tab frame first.
            icon.getBlitter().dest(getX() + 3, getY() + 3).blit(graphics);
        }
    }

    @Override
    public List<Component> getTooltipMessage() {
        return List.of(getMessage());
    }

    @Override
    public Rect2i getTooltipArea() {
        return new Rect2i(getX(), getY(), 22, 22);
    }

    @Override
    public boolean isTooltipAreaVisible() {
        return visible;
    }
}
