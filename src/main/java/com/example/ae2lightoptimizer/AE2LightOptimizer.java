package com.example.ae2lightoptimizer;

import com.example.ae2lightoptimizer.block.ModBlockEntities;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.item.ModItems;
import com.example.ae2lightoptimizer.world.WorldSimulatorContent;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/**
 * The mod's common entry point: registers every deferred register and each part's content.
 */
@Mod(AE2LightOptimizer.MOD_ID)
public final class AE2LightOptimizer {
    public static final String MOD_ID = "ae2lpt";

    public AE2LightOptimizer(IEventBus modBus, ModContainer container) {
        LegacyNamespace.bind(ModBlocks.BLOCKS, modBus);
        LegacyNamespace.bind(ModItems.ITEMS, modBus);
        LegacyNamespace.bind(ModBlockEntities.BLOCK_ENTITIES, modBus);
        WorldSimulatorContent.register(modBus, container);
    }
}
