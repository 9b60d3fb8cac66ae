package com.example.ae2lightoptimizer.item;

import com.example.ae2lightoptimizer.block.ModBlocks;

import net.minecraft.world.item.BlockItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ae2lpt");

    public static final DeferredItem<BlockItem> WORLD_SIMULATOR = ITEMS.registerSimpleBlockItem(ModBlocks.WORLD_SIMULATOR);

    private ModItems() {
    }
}
