// Stand-in for AE2's IconButton: a 16x16 button drawing an Icon over an optional background; tooltip area 16x16 at its top-left.
package appeng.client.gui.widgets;

import appeng.client.gui.Icon;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;

public abstract class IconButton extends Button implements ITooltip {
    private boolean disableBackground;

    public IconButton(OnPress onPress) {
        super(0, 0, 16, 16, Component.empty(), onPress);
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        if (!visible) {
            return;
        }
        if (!disableBackground) {
            Icon.TOOLBAR_BUTTON_BACKGROUND.getBlitter().dest(getX(), getY()).blit(graphics);
        }
        Icon icon = getIcon();
        if (icon != null) {
            icon.getBlitter().dest(getX(), getY()).blit(graphics);
        }
    }

    protected abstract Icon getIcon();

    @Override
    public List<Component> getTooltipMessage() {
        return List.of(getMessage());
    }

    @Override
    public Rect2i getTooltipArea() {
        // The area is fixed at 16 by 16 in this stub, unlike AE2, whose half-size icon buttons
        // give an 8 by 8 tooltip area.
        return new Rect2i(getX(), getY(), 16, 16);
    }

    @Override
    public boolean isTooltipAreaVisible() {
        return visible;
    }

    public void setDisableBackground(boolean disableBackground) {
        this.disableBackground = disableBackground;
    }
}
