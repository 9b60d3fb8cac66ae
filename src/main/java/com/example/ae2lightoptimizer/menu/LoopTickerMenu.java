/*
 * Builds the loop ticker menu for either host, the block entity or the cable part, each with its
 * own registered menu type but one shared constructor. It adds upgrade slots for the host's card
 * inventory, one extra induction slot when that card exists, and the player inventory. The server
 * copies the host's rate and limit into the synced fields on every broadcast, and the client
 * changes the rate by pressing a menu button whose id is the wanted rate.
 */
package com.example.ae2lightoptimizer.menu;

import appeng.api.upgrades.IUpgradeInventory;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantics;
import appeng.menu.guisync.GuiSync;
import appeng.menu.implementations.MenuTypeBuilder;
import appeng.menu.slot.RestrictedInputSlot;

import com.example.ae2lightoptimizer.api.LoopTickerHost;
import com.example.ae2lightoptimizer.block.LoopTickerBlockEntity;
import com.example.ae2lightoptimizer.integration.LoopTickerPower;
import com.example.ae2lightoptimizer.part.LoopTickerPart;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LoopTickerMenu extends AEBaseMenu {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "ae2lpt");
    public static final DeferredHolder<MenuType<?>, MenuType<LoopTickerMenu>> TYPE = MENUS.register(
            "loop_ticker",
            () -> MenuTypeBuilder.create(LoopTickerMenu::new, LoopTickerBlockEntity.class)
                    .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2lpt", "loop_ticker")));
    public static final DeferredHolder<MenuType<?>, MenuType<LoopTickerMenu>> PART_TYPE = MENUS.register(
            "loop_ticker_part",
            () -> MenuTypeBuilder.create(LoopTickerMenu::new, LoopTickerPart.class)
                    .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2lpt", "loop_ticker_part")));

    private final LoopTickerHost host;
    @GuiSync(1) public int rate;
    @GuiSync(2) public int maxRate;

    public LoopTickerMenu(MenuType<? extends LoopTickerMenu> type, int id, Inventory playerInventory,
                          LoopTickerHost host) {
        super(type, id, playerInventory, host);
        this.host = host;
        // The extra slot exists only when the induction card is registered, so slotCount is either
        // MAX_CARDS or MAX_CARDS + 1.
        int slotCount = LoopTickerBlockEntity.MAX_CARDS + (LoopTickerPower.cardAvailable() ? 1 : 0);
        for (int slot = 0; slot < slotCount; slot++) {
            // The fifth slot only takes the induction card; the others refuse it.
            boolean inductionSlot = slot == LoopTickerBlockEntity.MAX_CARDS;
            addSlot(new RestrictedInputSlot(RestrictedInputSlot.PlacableItemType.UPGRADES,
                    host.getUpgrades(), slot) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Comparing the two flags refuses a card in a normal slot and any other item
                    // in the induction slot.
                    return LoopTickerPower.isCard(stack) == inductionSlot && super.mayPlace(stack);
                }
            }, SlotSemantics.UPGRADE);
        }
        createPlayerInventorySlots(playerInventory);
    }

    public IUpgradeInventory getTickerUpgrades() { return host.getUpgrades(); }

    @Override
    public void broadcastChanges() {
        if (isServerSide()) {
            // These are filled before super so the values sent in this broadcast are current.
            rate = host.rate();
            maxRate = host.maxRate();
        }
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // For example, id 3 with maxRate 8 sets rate 3, while id 9 or a negative id changes
        // nothing; true is returned either way.
        if (isServerSide() && id >= 0 && id <= host.maxRate()) host.setRate(id);
        return true;
    }
}
