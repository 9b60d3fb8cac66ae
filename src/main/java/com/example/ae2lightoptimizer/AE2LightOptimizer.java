/*
 * Builds the mod's common content when the mod is constructed. The four shared deferred registers
 * are each bound to the mod bus with legacy-namespace aliases, each feature then registers its own
 * content, and a common-setup listener queues the omni setup. Crystal-science compatibility is
 * registered only when the mod with id ae2cs is present.
 */
package com.example.ae2lightoptimizer;

import com.example.ae2lightoptimizer.block.ModBlockEntities;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.compat.CrystalScienceCompat;
import com.example.ae2lightoptimizer.hub.HubContent;
import com.example.ae2lightoptimizer.integration.LoopContent;
import com.example.ae2lightoptimizer.item.ModCreativeTabs;
import com.example.ae2lightoptimizer.item.ModItems;
import com.example.ae2lightoptimizer.omni.OmniContent;
import com.example.ae2lightoptimizer.world.WorldSimulatorContent;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * The mod's common entry point: registers every deferred register and each part's content.
 */
@Mod(AE2LightOptimizer.MOD_ID)
public final class AE2LightOptimizer {
    public static final String MOD_ID = "ae2lpt";

    public AE2LightOptimizer(IEventBus modBus, ModContainer container) {
        // Reading ModBlocks.BLOCKS first runs ModBlocks' static initialiser, so all of its block
        // holders are already in the register when bind gives them aliases.
        LegacyNamespace.bind(ModBlocks.BLOCKS, modBus);
        LegacyNamespace.bind(ModItems.ITEMS, modBus);
        LegacyNamespace.bind(ModBlockEntities.BLOCK_ENTITIES, modBus);
        LegacyNamespace.bind(ModCreativeTabs.TABS, modBus);
        WorldSimulatorContent.register(modBus, container);
        HubContent.register(modBus);
        OmniContent.register(modBus);
        // enqueueWork defers OmniContent.setup to the main thread, after the parallel setup
        // dispatch.
        modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(OmniContent::setup));
        LoopContent.register(modBus);
        if (ModList.get().isLoaded("ae2cs")) {
            CrystalScienceCompat.register(modBus);
        }
    }
}
