/*
 * Draws one clickable Hub member row. bind stores an entry's ticket, its label and a block icon,
 * and renderButtonText replaces the button's usual text with the icon on the left and the label
 * clipped to the row width.
 */
package com.example.ae2lightoptimizer.hub.ui;

import appeng.client.gui.widgets.AE2Button;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Clickable member row: item icon plus display title. */
final class HubMemberRow extends AE2Button {

    private String name = "";
    private int ticket;
    private ItemStack icon = ItemStack.EMPTY;

    HubMemberRow(Button.OnPress onPress) {
        super(Component.empty(), onPress);
    }

    int ticket() {
        return ticket;
    }

    /**
     * An unparsable id or an unregistered block leaves no icon. A block without an item form
     * yields an empty stack, which is not drawn either.
     */
    void bind(HubMenu.Entry entry, Component label) {
        ticket = entry.ticket();
        name = label.getString();
        ResourceLocation id = ResourceLocation.tryParse(entry.blockId());
        icon = id == null ? ItemStack.EMPTY
                : BuiltInRegistries.BLOCK.getOptional(id)
                        .map(block -> new ItemStack(block.asItem()))
                        .orElse(ItemStack.EMPTY);
        setMessage(label);
    }

    /** Cuts the text to fit the width, ending it with an ellipsis. */
    private static String clip(Font font, String s, int maxWidth) {
        if (font.width(s) <= maxWidth) {
            return s;
        }
        // For example, with maxWidth 100 the longest prefix that fits in 100 minus the ellipsis
        // width is kept, then the ellipsis is appended. Math.max keeps the budget at 0 when the
        // row is narrower than the ellipsis.
        return font.plainSubstrByWidth(s, Math.max(0, maxWidth - font.width("…"))) + "…";
    }

    @Override
    protected void renderButtonText(GuiGraphics guiGraphics, Font font, int hOffset, int textY,
                                    int backgroundColor) {
        int x = getX();
        int y = getY();

        // Opaque ARGB colors: brighter when the row is active, greyer when it is disabled.
        int textColor = this.active ? 0xFFF6F7FC : 0xFFD6D7DE;
        if (!icon.isEmpty()) {
            // The 16-pixel item sits 4 pixels from the left edge, centered vertically; a row 20
            // pixels high puts it at y + 2.
            guiGraphics.renderItem(icon, x + 4, y + (getHeight() - 16) / 2);
        }
        // Text starts at x + 25, right of the icon, and gets the width minus 33, leaving an
        // 8-pixel right margin. hOffset and textY are not used.
        guiGraphics.drawString(font, clip(font, name, getWidth() - 33),
                x + 25, y + (this.getHeight() - font.lineHeight) / 2 + 1, textColor, false);
    }
}
