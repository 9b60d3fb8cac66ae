// Stand-in for AE2's AE2Button: a vanilla-style text button, sized by the screen style.
package appeng.client.gui.widgets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class AE2Button extends Button {
    public AE2Button(Component message, OnPress onPress) {
        super(0, 0, 0, 0, message, onPress);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderWidget(graphics, mouseX, mouseY, partialTick);
        renderButtonText(graphics, Minecraft.getInstance().font, 2, active ? 0xFFFFFF : 0xA0A0A0,
                (getHeight() - 8) / 2);
    }

    /** Draws the label; subclasses may draw their own content instead. */
    protected void renderButtonText(GuiGraphics graphics, Font font, int hOffset, int color, int yOffset) {
        graphics.drawString(font, getMessage(), getX() + hOffset, getY() + yOffset, color, true);
    }
}
