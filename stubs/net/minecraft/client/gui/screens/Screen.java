// Stand-in for Minecraft's Screen: holds widgets, renders them (recording a hovered widget's tooltip) and routes clicks to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> children = new ArrayList<>();

    /**
     * The title is dropped here; Minecraft's Screen keeps it for getTitle.
     */
    protected Screen(Component title) {
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return children;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(children)) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }
        for (AbstractWidget widget : children) {
            if (widget.visible && widget.isHovered() && widget.getTooltip() != null) {
                graphics.renderComponentTooltip(font, widget.getTooltip().toCharSequence(minecraft), mouseX, mouseY);
            }
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                children.forEach(w -> w.setFocused(w == widget));
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Always false here; Minecraft passes the scroll to the child under the mouse.
        return false;
    }

    /** Escape closes the screen; other keys are not handled here. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the player's container on every screen here; in Minecraft only container
        // screens do that.
        if (keyCode == 256 && minecraft != null && minecraft.player != null) {
            minecraft.player.closeContainer();
            return true;
        }
        return false;
    }
}
