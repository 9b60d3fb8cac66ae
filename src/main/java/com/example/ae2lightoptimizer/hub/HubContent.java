/*
 * Wires the hub feature into the mod when register is given the mod event bus. Game events for
 * structure tracking go to NeoForge.EVENT_BUS, while UI, network and capability listeners go to
 * the mod bus. CPU, crafting and the addon integrations each register themselves in turn. Two
 * capabilities are exposed on the hub block entity. During common setup, one more integration is
 * registered and the shared block entity type is attached to all three hub blocks.
 */
package com.example.ae2lightoptimizer.hub;

import appeng.api.AECapabilities;

import com.example.ae2lightoptimizer.block.ModBlockEntities;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.hub.addon.HubAddons;
import com.example.ae2lightoptimizer.hub.addon.HubDataEnergistics;
import com.example.ae2lightoptimizer.hub.addon.HubOmniSequence;
import com.example.ae2lightoptimizer.hub.addon.HubQuantum;
import com.example.ae2lightoptimizer.hub.addon.eco.HubNeoEcoMultiblock;
import com.example.ae2lightoptimizer.hub.addon.matrix.HubMatterMatrix;
import com.example.ae2lightoptimizer.hub.addon.tianshu.HubTianshu;
import com.example.ae2lightoptimizer.hub.addon.useless.HubUselessFurnace;
import com.example.ae2lightoptimizer.hub.cpu.HubCpu;
import com.example.ae2lightoptimizer.hub.crafting.HubCrafting;
import com.example.ae2lightoptimizer.hub.light.HubLightHistory;
import com.example.ae2lightoptimizer.hub.network.HubNetwork;
import com.example.ae2lightoptimizer.hub.quantum.HubNativeQuantum;
import com.example.ae2lightoptimizer.hub.ui.HubUi;

import java.util.List;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredBlock;

public final class HubContent {
    public static void register(IEventBus modBus) {
        HubLightHistory.register(modBus);
        // HubStructures follows structure changes through ticks, block breaks and placements, and
        // chunk and level unloads.
        NeoForge.EVENT_BUS.addListener(HubStructures::serverTick);
        NeoForge.EVENT_BUS.addListener(HubStructures::chunkUnloading);
        NeoForge.EVENT_BUS.addListener(HubStructures::onBreak);
        NeoForge.EVENT_BUS.addListener(HubStructures::onPlace);
        NeoForge.EVENT_BUS.addListener(HubStructures::levelUnloading);
        HubUi.register(modBus);
        HubCpu.register();
        HubCrafting.register();
        HubAddons.register();
        HubDataEnergistics.register();
        HubQuantum.register();
        HubTianshu.register();
        HubMatterMatrix.register();
        HubNeoEcoMultiblock.register();
        HubUselessFurnace.register();
        HubNetwork.register(modBus);
        HubNativeQuantum.register();
        // The block entity is itself the grid node host; the context is ignored, and the cast
        // relies on the entity being of the INTEGRATION_HUB type.
        modBus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST,
                ModBlockEntities.INTEGRATION_HUB.get(), (blockEntity, context) -> (HubBlockEntity) blockEntity));
        // Item access for each side is delegated to HubCrafting's pattern port for that side.
        modBus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.INTEGRATION_HUB.get(),
                (blockEntity, side) -> HubCrafting.patternPort((HubBlockEntity) blockEntity, side)
                        .toItemHandler()));
        // enqueueWork runs this on the main thread after setup, by which point the deferred
        // registries can be resolved with get().
        modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(() -> {
            HubOmniSequence.register();
            BlockEntityType<HubBlockEntity> type = ModBlockEntities.INTEGRATION_HUB.get();
            // All three hub blocks share one block entity type, passing null for both trailing
            // arguments.
            for (DeferredBlock<HubBlock> b : List.of(ModBlocks.HUB_FRAME, ModBlocks.HUB_GLASS,
                    ModBlocks.HUB_PLACEHOLDER)) {
                b.get().setBlockEntity(HubBlockEntity.class, type, null, null);
            }
        }));
    }

    /**
     * Private constructor; the class has only static members.
     */
    private HubContent() {}
}
