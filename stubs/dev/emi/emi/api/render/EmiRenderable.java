// Stand-in for EMI's EmiRenderable: something EMI can draw, such as a category icon.
package dev.emi.emi.api.render;

import net.minecraft.client.gui.GuiGraphics;

public interface EmiRenderable {
    void render(GuiGraphics graphics, int x, int y, float delta);
}
