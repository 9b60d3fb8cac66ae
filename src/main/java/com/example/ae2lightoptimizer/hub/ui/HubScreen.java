/*
 * Client screen for HubMenu that only displays what the server syncs and turns clicks and
 * scrolling into pageTo and select calls. It builds one row button per window row plus previous
 * and next buttons, and picks a style document sized to the row count. Each frame the summary,
 * hint and page texts are recomputed from the synced fields, but the row buttons are rebound only
 * when the rows string changes.
 */
package com.example.ae2lightoptimizer.hub.ui;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.Icon;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.style.StyleManager;

import com.example.ae2lightoptimizer.client.FactoryIconButton;
import com.example.ae2lightoptimizer.hub.network.HubNetwork;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;

/** Pure presentation of the server rows. */
public final class HubScreen extends AEBaseScreen<HubMenu> {
    private static final int ROW_INSET = 8;
    private static final int ROW_TOP = 32;

    private final HubMemberRow[] rows;
    private final FactoryIconButton back;
    private final FactoryIconButton forward;
    private String lastRows = null;

    public HubScreen(HubMenu menu, Inventory inventory, Component title, ScreenStyle style) {
        // A full page uses the given style; fewer rows load a sized document, e.g. 4 rows load
        // /screens/ae2lpt_hub_members_4.json.
        super(menu, inventory, title, menu.windowRows == HubMenu.PAGE_SIZE ? style
                : StyleManager.loadStyleDoc("/screens/ae2lpt_hub_members_" + menu.windowRows + ".json"));
        // Sized once from windowRows, which is fixed while the menu is open.
        rows = new HubMemberRow[menu.windowRows];
        widgets.add("previous", back = new FactoryIconButton(
                Icon.ARROW_LEFT, "gui.ae2lpt.hub.previous", () -> menu.pageTo(menu.page - 1)));
        widgets.add("next", forward = new FactoryIconButton(
                Icon.ARROW_RIGHT, "gui.ae2lpt.hub.next", () -> menu.pageTo(menu.page + 1)));
        for (int i = 0; i < rows.length; i++) {
            widgets.add("member" + i, rows[i] = new HubMemberRow(button -> menu.select(
                    ((HubMemberRow) button).ticket())));
        }
    }

    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        // Paging buttons appear only when there is more than one page, and each is disabled at its
        // end.
        back.visible = forward.visible = menu.pages > 1;
        back.active = menu.page > 0;
        forward.active = menu.page + 1 < menu.pages;
        // Zero total channels means no controller, so the summary shows only the member count.
        if (menu.totalChannels == 0) {
            setTextContent("summary", Component.translatable("gui.ae2lpt.hub.summary", menu.memberCount));
        } else {
            String totalText = menu.totalChannels < 0 ? "\u221e"
                    : Integer.toString(menu.totalChannels);
            if (menu.channelState == HubNetwork.ChannelHealth.CONFLICT.ordinal()) {
                setTextContent("summary",
                        Component.translatable("gui.ae2lpt.hub.summary_channels_conflict",
                                menu.memberCount, totalText).withStyle(ChatFormatting.RED));
            } else if (menu.channelState == HubNetwork.ChannelHealth.UNPOWERED.ordinal()) {
                setTextContent("summary",
                        Component.translatable("gui.ae2lpt.hub.summary_channels_offline",
                                menu.memberCount, totalText));
            } else {
                setTextContent("summary", Component.translatable("gui.ae2lpt.hub.summary_channels",
                        menu.memberCount, menu.usedChannels, totalText));
            }
        }
        // The hint takes the place of the page label when everything fits on one page.
        setTextContent("hint", menu.pages > 1 ? Component.empty()
                : Component.translatable(menu.memberCount == 0
                ? "gui.ae2lpt.hub.empty" : "gui.ae2lpt.hub.hint"));
        setTextContent("page", menu.pages > 1
                ? Component.translatable("gui.ae2lpt.hub.page", menu.page + 1, menu.pages)
                : Component.empty());
        // lastRows starts null, so the first frame always binds the rows.
        if (menu.rows.equals(lastRows)) {
            return;
        }
        lastRows = menu.rows;
        List<HubMenu.Entry> entries = menu.entries();
        for (int i = 0; i < rows.length; i++) {
            HubMemberRow button = rows[i];
            // Buttons past the last entry are hidden, e.g. a final page with 5 entries hides rows
            // 5 and up.
            button.visible = i < entries.size();
            if (button.visible) {
                HubMenu.Entry e = entries.get(i);
                button.active = e.available();
                // Splits at the first colon only, e.g. "minecraft:stone" gives key
                // block.minecraft.stone and falls back to "stone"; slashes in the path become
                // dots.
                String[] id = e.blockId().split(":", 2);
                MutableComponent name = Component.translatableWithFallback(
                        "block." + id[0] + "." + id[1].replace('/', '.'), id[1]);
                button.bind(e, name);
                MutableComponent tip = name.copy();
                if (!e.available()) {
                    tip.append("\n").append(Component.translatable("gui.ae2lpt.hub.unavailable"));
                }
                button.setTooltip(Tooltip.create(tip));
            }
        }
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Row pitch is 18 for 9 or more rows and 20 otherwise; the scroll area spans all rows
        // below ROW_TOP, inset on both sides.
        int rowStride = rows.length >= 9 ? 18 : 20;
        if (vertical != 0 && x >= leftPos + ROW_INSET && x < leftPos + imageWidth - ROW_INSET
                && y >= topPos + ROW_TOP && y < topPos + ROW_TOP + rows.length * rowStride) {
            int destination = menu.page + (vertical > 0 ? -1 : 1);
            if (destination >= 0 && destination < menu.pages) {
                menu.pageTo(destination);
            }
            // Scrolling over the rows is consumed even at the first or last page, so it never
            // reaches the base screen.
            return true;
        }
        return super.mouseScrolled(x, y, horizontal, vertical);
    }
}
