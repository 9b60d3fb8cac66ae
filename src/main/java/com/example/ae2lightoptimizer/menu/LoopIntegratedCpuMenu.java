/*
 * Registers and builds the menu for the loop integrated CPU block entity: one storage-cell slot
 * for each of the CELL_SLOTS in the block's cell inventory, the player inventory, and a client
 * action that switches to the standard AE2 crafting CPU status screen. The client calls
 * openCpuStatus, which sends the action to the server, where the registered callback runs.
 */
package com.example.ae2lightoptimizer.menu;

import appeng.menu.AEBaseMenu;
import appeng.menu.MenuOpener;
import appeng.menu.SlotSemantic;
import appeng.menu.SlotSemantics;
import appeng.menu.implementations.MenuTypeBuilder;
import appeng.menu.locator.MenuLocators;
import appeng.menu.me.crafting.CraftingCPUMenu;
import appeng.menu.slot.RestrictedInputSlot;

import com.example.ae2lightoptimizer.block.LoopIntegratedCpuBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LoopIntegratedCpuMenu extends AEBaseMenu {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "ae2lpt");
    public static final DeferredHolder<MenuType<?>, MenuType<LoopIntegratedCpuMenu>> TYPE = MENUS.register(
            "loop_integrated_cpu",
            () -> MenuTypeBuilder.create(LoopIntegratedCpuMenu::new,
                            LoopIntegratedCpuBlockEntity.class)
                    .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2lpt", "loop_integrated_cpu")));
    private static final String OPEN_CPU = "openCraftingCpu";
    /**
     * A mod-registered semantic lets the second bank of cell slots be placed apart from the
     * standard cell slots.
     */
    private static final SlotSemantic SECOND_BANK =
            SlotSemantics.register("AE2LPT_CPU_SECOND_BANK", false);

    public LoopIntegratedCpuMenu(MenuType<LoopIntegratedCpuMenu> type, int id, Inventory inventory,
                                 LoopIntegratedCpuBlockEntity cpu) {
        super(type, id, inventory, cpu);
        // First ten cell slots use the standard semantic, the other ten a separate bank.
        for (int slot = 0; slot < LoopIntegratedCpuBlockEntity.CELL_SLOTS; slot++) {
            addSlot(new RestrictedInputSlot(RestrictedInputSlot.PlacableItemType.STORAGE_CELLS,
                    cpu.cells(), slot), slot < 10 ? SlotSemantics.STORAGE_CELL : SECOND_BANK);
        }
        createPlayerInventorySlots(inventory);
        registerClientAction(OPEN_CPU, () -> {
            // The status screen opens only for a formed and active CPU; otherwise the request is
            // ignored.
            if (cpu.isFormed() && cpu.isActive()) {
                // The locator points at this same block entity, so the crafting CPU menu reads its
                // state from it.
                MenuOpener.open(CraftingCPUMenu.TYPE, getPlayer(), MenuLocators.forBlockEntity(cpu));
            }
        });
    }

    public void openCpuStatus() {
        sendClientAction(OPEN_CPU);
    }
}
