// Stand-in for AE2's AEBaseScreen: a menu screen laid out by its ScreenStyle (slots, texts, widgets, left toolbar), with AE2's tooltip and right-click handling.
package appeng.client.gui;

import appeng.client.Point;
import appeng.client.gui.style.Blitter;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.style.WidgetStyle;
import appeng.client.gui.widgets.ITooltip;
import appeng.client.gui.widgets.VerticalButtonBar;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantic;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public abstract class AEBaseScreen<T extends AEBaseMenu> extends AbstractContainerScreen<T> {
    public static final Point HIDDEN_SLOT_POS = new Point(-9999, -9999);

    protected final ScreenStyle style;
    protected final WidgetContainer widgets;
    private final VerticalButtonBar verticalToolbar = new VerticalButtonBar();
    private final Set<SlotSemantic> hiddenSlots = new HashSet<>();
    private final Set<String> hiddenText = new HashSet<>();

    public AEBaseScreen(T menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title);
        this.style = Objects.requireNonNull(style);
        this.widgets = new WidgetContainer(style);
        this.widgets.add("verticalToolbar", verticalToolbar);
        Blitter background = style.getBackground();
        int[] generated = style.getGeneratedBackground();
        imageWidth = background != null ? background.getSrcWidth() : generated[0];
        imageHeight = background != null ? background.getSrcHeight() : generated[1];
    }

    @Override
    protected void init() {
        super.init();
        positionSlots();
        widgets.populateScreen(this::addRenderableWidget, getBounds(), this);
    }

    protected Rect2i getBounds() {
        return new Rect2i(leftPos, topPos, imageWidth, imageHeight);
    }

    private void positionSlots() {
        Rect2i relative = new Rect2i(0, 0, imageWidth, imageHeight);
        for (Slot slot : menu.slots) {
            SlotSemantic semantic = menu.getSlotSemantic(slot);
            WidgetStyle position = semantic == null ? null : style.getSlots().get(semantic.id());
            if (position != null) {
                Point offset = position.gridOffset(menu.getSlots(semantic).indexOf(slot));
                Point pos = hiddenSlots.contains(semantic) ? HIDDEN_SLOT_POS
                        : position.resolve(relative).move(offset.getX(), offset.getY());
                slot.x = pos.getX();
                slot.y = pos.getY();
            }
        }
    }

    protected final <B extends Button> B addToLeftToolbar(B button) {
        verticalToolbar.add(button);
        return button;
    }

    protected final void setSlotsHidden(SlotSemantic semantic, boolean hidden) {
        if (hidden ? hiddenSlots.add(semantic) : hiddenSlots.remove(semantic)) {
            positionSlots();
        }
    }

    protected final void setTextHidden(String id, boolean hidden) {
        if (hidden) {
            hiddenText.add(id);
        } else {
            hiddenText.remove(id);
        }
    }

    private final java.util.Map<String, Component> textContent = new java.util.HashMap<>();

    /** Replaces the text of a style text element. */
    protected final void setTextContent(String id, Component content) {
        textContent.put(id, content);
    }

    public Component getTextContent(String id) {
        return textContent.get(id);
    }

    protected void updateBeforeRender() {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        updateBeforeRender();
        widgets.updateBeforeRender();
        super.render(graphics, mouseX, mouseY, partialTicks);
        List<Component> tooltip = getTooltipAt(mouseX, mouseY);
        if (!tooltip.isEmpty()) {
            graphics.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        }
    }

    private List<Component> getTooltipAt(int mouseX, int mouseY) {
        for (AbstractWidget widget : children()) {
            if (widget instanceof ITooltip tooltip && tooltip.isTooltipAreaVisible()) {
                Rect2i area = tooltip.getTooltipArea();
                if (new Point(mouseX, mouseY).isIn(area) && !tooltip.getTooltipMessage().isEmpty()) {
                    return tooltip.getTooltipMessage();
                }
            }
        }
        Tooltip composite = widgets.getTooltip(mouseX - leftPos, mouseY - topPos);
        return composite == null ? List.of() : composite.content();
    }

    @Override
    protected final void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        drawBG(graphics, leftPos, topPos, mouseX, mouseY, partialTicks);
    }

    public void drawBG(GuiGraphics graphics, int offsetX, int offsetY, int mouseX, int mouseY, float partialTicks) {
        Blitter background = style.getBackground();
        if (background != null) {
            background.dest(offsetX, offsetY).blit(graphics);
        } else {
            // Without a background image this stub fills a flat grey rectangle of the screen's
            // size; AE2 instead draws a generated window background with borders.
            graphics.fill(offsetX, offsetY, offsetX + imageWidth, offsetY + imageHeight, 0xFFC6C6C6);
        }
    }

    @Override
    protected final void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        Rect2i relative = new Rect2i(0, 0, imageWidth, imageHeight);
        style.getText().forEach((id, text) -> {
            if (!hiddenText.contains(id)) {
                Point pos = text.position().resolve(relative);
                // Text set through setTextContent is never drawn here, since only the style's own
                // text is used; AE2 draws the replacement in place of the style's text.
                graphics.drawString(font, text.text(), pos.getX(), pos.getY(), text.color(), false);
            }
        });
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // AE2 turns a right click on a widget into a left click.
        if (button == 1) {
            for (AbstractWidget widget : children()) {
                if (widget.isMouseOver(mouseX, mouseY)) {
                    return super.mouseClicked(mouseX, mouseY, 0);
                }
            }
        }
        if (widgets.onMouseDown(new Point((int) mouseX - leftPos, (int) mouseY - topPos), button)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
