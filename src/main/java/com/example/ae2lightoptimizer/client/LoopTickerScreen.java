/*
 * Screen for the loop ticker menu: a rate slider, a two-digit text field and an upgrades panel,
 * all kept in step with the rate the server syncs into the menu. The slider and the field both
 * feed sendRate, which records the request and sends the rate to the server as a menu button id.
 * Until the menu reports that rate, updateBeforeRender shows the requested value instead of the
 * synced one. The refreshing flag marks writes made by the screen itself, so the field's responder
 * does not resend them.
 */
package com.example.ae2lightoptimizer.client;

import appeng.api.upgrades.Upgrades;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.Icon;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.AETextField;
import appeng.client.gui.widgets.UpgradesPanel;
import appeng.menu.SlotSemantic;
import appeng.menu.SlotSemantics;

import com.example.ae2lightoptimizer.menu.LoopTickerMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class LoopTickerScreen extends AEBaseScreen<LoopTickerMenu> {
    private final LoopRateSlider slider = new LoopRateSlider(this::sendRate);
    private final AETextField input;
    /**
     * True only while the screen itself is writing into the text field.
     */
    private boolean refreshing;
    private int requestedRate;
    /**
     * Set by sendRate. Cleared once menu.rate equals requestedRate, or once the request exceeds
     * the current maximum and so can never be confirmed.
     */
    private boolean waitingForServer;

    public LoopTickerScreen(LoopTickerMenu menu,
                            Inventory playerInventory,
                            Component title,
                            ScreenStyle style) {
        super(menu, playerInventory, title, style);
        widgets.add("rateSlider", slider);
        widgets.add("upgrades", new UpgradesPanel(
                menu.getSlots(SlotSemantics.UPGRADE),
                () -> Upgrades.getTooltipLinesForMachine(
                        menu.getTickerUpgrades().getUpgradableItem())));
        input = new AETextField(style, Minecraft.getInstance().font, 0, 0, 30, 9);
        input.setBordered(false);
        input.setMaxLength(2);
        // Accepts empty text or one or two digits; any other text typed is rejected by the field.
        input.setFilter(text -> text.isEmpty() || text.matches("[0-9]{1,2}"));
        input.setResponder(text -> {
            // Empty text, as while the user clears the field, sends nothing.
            if (refreshing || text.isEmpty()) {
                return;
            }
            int rate = Integer.parseInt(text);
            // Out-of-range entries stay in the field but are not sent, for example "25" with
            // maxRate 20, or "0".
            if (rate >= 1 && rate <= menu.maxRate) {
                sendRate(rate);
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // init runs again whenever the screen is rebuilt, and a rebuild clears added widgets, so
        // the field is positioned and added here rather than in the constructor.
        input.setPosition(leftPos + 96 + 30, topPos + 27);
        addRenderableWidget(input);
    }

    @Override
    public void drawBG(GuiGraphics guiGraphics,
                       int offsetX,
                       int offsetY,
                       int mouseX,
                       int mouseY,
                       float partialTicks) {
        super.drawBG(guiGraphics, offsetX, offsetY, mouseX, mouseY, partialTicks);
        for (SlotSemantic semantic : List.of(
                SlotSemantics.PLAYER_INVENTORY, SlotSemantics.PLAYER_HOTBAR)) {
            for (Slot slot : menu.getSlots(semantic)) {
                // The 1 px offset lines the background's border up around each slot's item
                // position.
                Icon.SLOT_BACKGROUND.getBlitter()
                        .dest(offsetX + slot.x - 1, offsetY + slot.y - 1)
                        .blit(guiGraphics);
            }
        }
    }

    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        // The maximum is clamped to at least 1 so the slider range stays valid when maxRate is 0.
        int maximum = Math.max(1, menu.maxRate);
        slider.setRange(1, maximum);
        if (waitingForServer && (menu.rate == requestedRate || requestedRate > maximum)) {
            waitingForServer = false;
        }
        // While a request is pending, the slider keeps the user's value instead of jumping back to
        // the older synced rate.
        if (!waitingForServer) {
            slider.setValue(Math.max(1, menu.rate));
        }
        // A focused field is left alone so the user's typing is not overwritten every frame.
        if (!input.isFocused()) {
            refreshing = true;
            input.setValue(Integer.toString(waitingForServer
                    ? requestedRate : Math.max(1, menu.rate)));
            refreshing = false;
        }
    }

    private void sendRate(int rate) {
        // Rejects calls that have no game mode to send through and rates outside 1..maxRate.
        if (minecraft == null
                || minecraft.gameMode == null
                || rate < 1
                || rate > menu.maxRate) {
            return;
        }
        requestedRate = rate;
        waitingForServer = true;
        refreshing = true;
        try {
            String requested = Integer.toString(rate);
            // The field is written only when its text differs, so text the user just typed is not
            // rewritten.
            if (!input.getValue().equals(requested)) {
                input.setValue(requested);
            }
        } finally {
            refreshing = false;
        }
        // setValue does not fire the slider's callback, so this cannot recurse into sendRate.
        slider.setValue(rate);
        // The rate itself is the button id; for example, rate 5 sends button 5.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, rate);
    }
}
