/*
 * Wires the loop blocks into the game when the mod is constructed. register adds their menu types,
 * the ripper payload and the capability and common-setup listeners to the mod bus, and the ticker
 * service to the game bus. It also installs the loop cell handler with AE2 right away.
 * Capabilities are supplied when NeoForge fires its registration event. setup is deferred through
 * enqueueWork until after common setup, when every registry holder can be resolved; it binds each
 * block to its entity type and item, adds speed cards and ends with LoopTickerPower.setup.
 */
package com.example.ae2lightoptimizer.integration;

import appeng.api.AECapabilities;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import appeng.api.upgrades.Upgrades;
import appeng.blockentity.AEBaseBlockEntity;
import appeng.blockentity.misc.CondenserBlockEntity;
import appeng.core.definitions.AEItems;

import com.example.ae2lightoptimizer.block.CraftingRipperBlockEntity;
import com.example.ae2lightoptimizer.block.LoopCondenserBlockEntity;
import com.example.ae2lightoptimizer.block.LoopIntegratedCpuBlockEntity;
import com.example.ae2lightoptimizer.block.LoopTickerBlockEntity;
import com.example.ae2lightoptimizer.block.ModBlockEntities;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.item.ModItems;
import com.example.ae2lightoptimizer.menu.CraftingRipperMenu;
import com.example.ae2lightoptimizer.menu.LoopIntegratedCpuMenu;
import com.example.ae2lightoptimizer.menu.LoopTickerMenu;
import com.example.ae2lightoptimizer.menu.RipperPatternAccessPacket;
import com.example.ae2lightoptimizer.storage.LoopStorageCellItem;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Joins the loop blocks to the mod: their menus, the ripper payload, the tickers' server tick, the
 * loop cells' cell handler, the capabilities cables and pipes use, and, after registration, the
 * block to block entity bindings and upgrade cards.
 */
public final class LoopContent {
    private LoopContent() {
    }

    public static void register(IEventBus modBus) {
        LoopIntegratedCpuMenu.MENUS.register(modBus);
        LoopTickerMenu.MENUS.register(modBus);
        CraftingRipperMenu.MENUS.register(modBus);
        modBus.addListener(RipperPatternAccessPacket::register);
        modBus.addListener(LoopContent::capabilities);
        // enqueueWork runs setup on the main thread rather than on a parallel setup worker, so the
        // block and AE2 tables are not written concurrently.
        modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(LoopContent::setup));
        // ServerTickEvent is a game event, so this listener goes on NeoForge.EVENT_BUS and not on
        // the mod bus.
        NeoForge.EVENT_BUS.addListener(LoopTickerService::tick);
        // Lets AE2's cell slots (RestrictedInputSlot STORAGE_CELLS) take loop cells.
        StorageCells.addCellHandler(new ICellHandler() {
            // isCell matches by item class only, so every LoopStorageCellItem counts as a cell
            // whatever its tier.
            @Override
            public boolean isCell(ItemStack is) {
                return is.getItem() instanceof LoopStorageCellItem;
            }

            // A loop cell stores nothing itself, so it has no cell inventory.
            @Override
            public StorageCell getCellInventory(ItemStack is, ISaveProvider host) {
                return null;
            }
        });
    }

    private static void capabilities(RegisterCapabilitiesEvent e) {
        // Cables find the nodes of these blocks through this capability; the side is not used.
        e.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, ModBlockEntities.LOOP_CONDENSER.get(),
                (be, context) -> be);
        // Each provider returns the block entity itself, so the entity serves directly as the grid
        // node host; the context argument is ignored, as it is for the condenser above.
        e.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, ModBlockEntities.LOOP_INTEGRATED_CPU.get(),
                (be, context) -> be);
        e.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, ModBlockEntities.LOOP_TICKER.get(),
                (be, context) -> be);
        e.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, ModBlockEntities.CRAFTING_RIPPER.get(),
                (be, context) -> be);
        // Pipes feed the condenser and take its output, as with AE2's own condenser.
        e.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.LOOP_CONDENSER.get(),
                (be, side) -> be.getExposedItemHandler(side));
    }

    /** Runs on both sides once the registries are filled, so client and server menus agree. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void setup() {
        // The condenser type is fetched once and reused for both the block binding and the item
        // registration below.
        BlockEntityType<LoopCondenserBlockEntity> condenser = ModBlockEntities.LOOP_CONDENSER.get();
        // The condenser block is typed on AE2's condenser entity, which the loop entity extends.
        ModBlocks.LOOP_CONDENSER.get().setBlockEntity(CondenserBlockEntity.class,
                (BlockEntityType<CondenserBlockEntity>) (BlockEntityType) condenser, null, null);
        // The other three blocks are typed on their own entity classes, so they need no cast.
        ModBlocks.LOOP_INTEGRATED_CPU.get().setBlockEntity(LoopIntegratedCpuBlockEntity.class,
                ModBlockEntities.LOOP_INTEGRATED_CPU.get(), null, null);
        ModBlocks.LOOP_TICKER.get().setBlockEntity(LoopTickerBlockEntity.class,
                ModBlockEntities.LOOP_TICKER.get(), null, null);
        ModBlocks.CRAFTING_RIPPER.get().setBlockEntity(CraftingRipperBlockEntity.class,
                ModBlockEntities.CRAFTING_RIPPER.get(), null, null);
        // Each block entity type is paired with its item in AE2's table, with one call per loop
        // block.
        AEBaseBlockEntity.registerBlockEntityItem(condenser, ModItems.LOOP_CONDENSER.get());
        AEBaseBlockEntity.registerBlockEntityItem(ModBlockEntities.LOOP_INTEGRATED_CPU.get(),
                ModItems.LOOP_INTEGRATED_CPU.get());
        AEBaseBlockEntity.registerBlockEntityItem(ModBlockEntities.LOOP_TICKER.get(), ModItems.LOOP_TICKER.get());
        AEBaseBlockEntity.registerBlockEntityItem(ModBlockEntities.CRAFTING_RIPPER.get(),
                ModItems.CRAFTING_RIPPER.get());
        // Speed cards double the ticker's rate, up to MAX_CARDS of them, in both forms.
        Upgrades.add(AEItems.SPEED_CARD, ModBlocks.LOOP_TICKER.get(), LoopTickerBlockEntity.MAX_CARDS);
        // The part form is keyed by its item and the block form by the block, so each carries its
        // own card limit.
        Upgrades.add(AEItems.SPEED_CARD, ModItems.LOOP_TICKER_PART.get(), LoopTickerBlockEntity.MAX_CARDS);
        // Runs last, after the blocks and cards above are registered.
        LoopTickerPower.setup();
    }
}
