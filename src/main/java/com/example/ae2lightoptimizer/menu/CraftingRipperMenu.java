/*
 * Extends AE2's pattern provider menu for the crafting ripper with upgrade slots, row scrolling
 * and a batched pattern import. The client sends scroll and import actions, and the server applies
 * them to the ripper. Each broadcastChanges copies the ripper's state into the GuiSync fields
 * before the parent sends them. An import snapshots the ripper's pattern sources into importQueue
 * and drains at most IMPORT_PER_TICK of them per call, stopping when the queue empties or the menu
 * is removed.
 */
package com.example.ae2lightoptimizer.menu;

import appeng.api.upgrades.IUpgradeInventory;
import appeng.menu.SlotSemantics;
import appeng.menu.guisync.GuiSync;
import appeng.menu.implementations.MenuTypeBuilder;
import appeng.menu.implementations.PatternProviderMenu;
import appeng.menu.slot.RestrictedInputSlot;

import com.example.ae2lightoptimizer.block.CraftingRipperBlockEntity;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The crafting ripper's menu: four rows of pattern slots over the ripper's sparse inventory,
 * scrolled by row on request, its upgrade slots, and a pattern import that runs while the menu
 * stays open.
 */
public final class CraftingRipperMenu extends PatternProviderMenu {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "ae2lpt");
    public static final DeferredHolder<MenuType<?>, MenuType<CraftingRipperMenu>> TYPE = MENUS.register(
            "crafting_ripper",
            () -> MenuTypeBuilder.create(CraftingRipperMenu::new, CraftingRipperBlockEntity.class)
                    .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2lpt", "crafting_ripper")));
    /** Patterns moved per server tick while an import runs. */
    public static final int IMPORT_PER_TICK = 64;
    private static final String SCROLL = "scrollPatterns";
    private static final String IMPORT = "importPatterns";

    private final CraftingRipperBlockEntity ripper;
    private final Deque<CraftingRipperBlockEntity.Source> importQueue = new ArrayDeque<>();
    /**
     * GuiSync ids must be unique within the menu, including those PatternProviderMenu uses.
     */
    @GuiSync(20) public boolean networkAvailable;
    @GuiSync(21) public boolean importingPatterns;
    @GuiSync(22) public int importedPatterns;
    @GuiSync(23) public int patternRows;
    /** The first row the server shows. */
    @GuiSync(24) public int shownRow;
    /**
     * Set by requestPatternRow on the client: the row last asked for, and whether the server has
     * yet to show it.
     */
    private int requestedRow;
    private boolean scrollPending;

    public CraftingRipperMenu(MenuType<CraftingRipperMenu> type, int id, Inventory playerInventory,
                              CraftingRipperBlockEntity ripper) {
        super(type, id, playerInventory, ripper);
        this.ripper = ripper;
        for (int slot = 0; slot < CraftingRipperBlockEntity.UPGRADE_SLOTS; slot++) {
            addSlot(new RestrictedInputSlot(RestrictedInputSlot.PlacableItemType.UPGRADES, ripper.getUpgrades(), slot),
                    SlotSemantics.UPGRADE);
        }
        // A missing row is treated as 0, and shownRow takes whatever row the ripper settled on
        // rather than the one asked for.
        registerClientAction(SCROLL, Integer.class, row -> {
            ripper.setWindowRow(row == null ? 0 : row);
            shownRow = ripper.windowRow();
        });
        registerClientAction(IMPORT, this::startImport);
        this.shownRow = ripper.windowRow();
        this.patternRows = ripper.patternRows();
        this.networkAvailable = ripper.networkAvailable();
    }

    public IUpgradeInventory getRipperUpgrades() {
        return ripper.getUpgrades();
    }

    public int requestedRow() {
        return requestedRow;
    }

    /** Client: asks the server to show rows from {@code row}; pending until the server shows it. */
    public void requestPatternRow(int row) {
        requestedRow = row;
        scrollPending = true;
        sendClientAction(SCROLL, row);
    }

    public boolean isScrollPending() {
        // Clears only once the synced shownRow equals the requested row.
        if (scrollPending && shownRow == requestedRow) {
            scrollPending = false;
        }
        return scrollPending;
    }

    /** Client: asks the server to rip the network's patterns into the ripper. */
    public void importPatterns() {
        sendClientAction(IMPORT);
    }

    private void startImport() {
        // A second import request while one runs is ignored rather than restarting the count.
        if (importingPatterns || !ripper.networkAvailable()) {
            return;
        }
        importQueue.clear();
        // The sources are captured now, so patterns that appear later are not part of this import.
        importQueue.addAll(ripper.patternSources());
        importedPatterns = 0;
        importingPatterns = true;
    }

    @Override
    public void broadcastChanges() {
        if (isServerSide()) {
            // An import moves a batch per tick while the menu is open; closing it stops the import.
            for (int moved = 0; importingPatterns && moved < IMPORT_PER_TICK && !importQueue.isEmpty(); moved++) {
                if (ripper.rip(importQueue.poll())) {
                    importedPatterns++;
                }
            }
            if (importQueue.isEmpty()) {
                importingPatterns = false;
            }
            // Refreshed before super.broadcastChanges so the new values go out in this same tick.
            networkAvailable = ripper.networkAvailable();
            patternRows = ripper.patternRows();
            shownRow = ripper.windowRow();
        }
        super.broadcastChanges();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        importQueue.clear();
        importingPatterns = false;
    }
}
