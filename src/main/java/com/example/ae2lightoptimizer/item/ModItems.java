/*
 * Declares every item of the mod in one deferred register under the ae2lpt namespace: a block item
 * for each mod block, plus the ticker part, the loop storage cell and the factory encoder.
 * Declaration order is registration order, and ModCreativeTabs uses it to order its tab.
 */
package com.example.ae2lightoptimizer.item;

import appeng.items.parts.PartItem;

import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.factory.FactoryEncoderItem;
import com.example.ae2lightoptimizer.part.LoopTickerPart;
import com.example.ae2lightoptimizer.storage.LoopStorageCellItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ae2lpt");

    /**
     * registerSimpleBlockItem names each item after its block holder and gives it default
     * properties.
     */
    public static final DeferredItem<BlockItem> WORLD_SIMULATOR = ITEMS.registerSimpleBlockItem(ModBlocks.WORLD_SIMULATOR);

    public static final DeferredItem<BlockItem> HUB_FRAME = ITEMS.registerSimpleBlockItem(ModBlocks.HUB_FRAME);
    public static final DeferredItem<BlockItem> HUB_GLASS = ITEMS.registerSimpleBlockItem(ModBlocks.HUB_GLASS);
    public static final DeferredItem<BlockItem> HUB_PLACEHOLDER = ITEMS.registerSimpleBlockItem(ModBlocks.HUB_PLACEHOLDER);

    public static final DeferredItem<BlockItem> LOOP_CONDENSER = ITEMS.registerSimpleBlockItem(ModBlocks.LOOP_CONDENSER);
    public static final DeferredItem<BlockItem> LOOP_INTEGRATED_CPU = ITEMS.registerSimpleBlockItem(
            ModBlocks.LOOP_INTEGRATED_CPU);
    public static final DeferredItem<BlockItem> LOOP_TICKER = ITEMS.registerSimpleBlockItem(ModBlocks.LOOP_TICKER);
    public static final DeferredItem<BlockItem> CRAFTING_RIPPER = ITEMS.registerSimpleBlockItem(ModBlocks.CRAFTING_RIPPER);
    /**
     * PartItem builds LoopTickerPart instances from this item through the constructor reference.
     */
    public static final DeferredItem<PartItem<LoopTickerPart>> LOOP_TICKER_PART = ITEMS.register("loop_ticker_part",
            () -> new PartItem<>(new Item.Properties(), LoopTickerPart.class, LoopTickerPart::new));
    /**
     * The only loop cell registered here is the INFINITE tier.
     */
    public static final DeferredItem<LoopStorageCellItem> INFINITE_LOOP_STORAGE_CELL = ITEMS.register(
            "infinite_loop_storage_cell",
            () -> new LoopStorageCellItem(new Item.Properties(), LoopStorageCellItem.Tier.INFINITE));

    /**
     * The factory block items follow the loop entries, so they come after them in the tab.
     */
    public static final DeferredItem<BlockItem> FACTORY_CABLE = ITEMS.registerSimpleBlockItem(ModBlocks.FACTORY_CABLE);
    public static final DeferredItem<BlockItem> FACTORY_PROVIDER = ITEMS.registerSimpleBlockItem(ModBlocks.FACTORY_PROVIDER);
    public static final DeferredItem<BlockItem> FACTORY_TERMINAL = ITEMS.registerSimpleBlockItem(ModBlocks.FACTORY_TERMINAL);
    /**
     * The encoder stacks to 1, while the other items here keep the default stack size.
     */
    public static final DeferredItem<FactoryEncoderItem> FACTORY_ENCODER = ITEMS.register("factory_encoder",
            () -> new FactoryEncoderItem(new Item.Properties().stacksTo(1)));

    private ModItems() {
    }
}
