/*
 * Declares the mod's block entity types in a deferred register under the ae2lpt namespace, each
 * tying an entity constructor to the blocks it may sit on. The suppliers call get() on ModBlocks
 * holders, so they resolve only during registration, after the blocks exist. Hub and factory types
 * each span several blocks.
 */
package com.example.ae2lightoptimizer.block;

import com.example.ae2lightoptimizer.factory.FactoryBlockEntity;
import com.example.ae2lightoptimizer.hub.HubBlockEntity;
import com.example.ae2lightoptimizer.world.WorldSimulatorBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    /**
     * The same namespace as MOD_ID; LegacyNamespace.bind gives these ids their old-namespace
     * aliases.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ae2lpt");

    /**
     * build(null) passes no data-fixer type, as is usual for modded block entity types.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WorldSimulatorBlockEntity>> WORLD_SIMULATOR =
            BLOCK_ENTITIES.register("loop_world_simulator", () -> BlockEntityType.Builder
                    .of(WorldSimulatorBlockEntity::new, ModBlocks.WORLD_SIMULATOR.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LoopCondenserBlockEntity>> LOOP_CONDENSER =
            BLOCK_ENTITIES.register("loop_condenser", () -> BlockEntityType.Builder
                    .of(LoopCondenserBlockEntity::new, ModBlocks.LOOP_CONDENSER.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LoopIntegratedCpuBlockEntity>> LOOP_INTEGRATED_CPU =
            BLOCK_ENTITIES.register("loop_integrated_cpu", () -> BlockEntityType.Builder
                    .of(LoopIntegratedCpuBlockEntity::new, ModBlocks.LOOP_INTEGRATED_CPU.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LoopTickerBlockEntity>> LOOP_TICKER =
            BLOCK_ENTITIES.register("loop_ticker", () -> BlockEntityType.Builder
                    .of(LoopTickerBlockEntity::new, ModBlocks.LOOP_TICKER.get()).build(null));
    /**
     * The ripper type is the one that CraftingRipperBlockEntity's constructor asks for.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CraftingRipperBlockEntity>> CRAFTING_RIPPER =
            BLOCK_ENTITIES.register("crafting_ripper", () -> BlockEntityType.Builder
                    .of(CraftingRipperBlockEntity::new, ModBlocks.CRAFTING_RIPPER.get()).build(null));

    /**
     * One entity type is valid on all three hub block kinds, so each of them carries a
     * HubBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HubBlockEntity>> INTEGRATION_HUB =
            BLOCK_ENTITIES.register("integration_hub", () -> BlockEntityType.Builder
                    .of(HubBlockEntity::new, ModBlocks.HUB_FRAME.get(), ModBlocks.HUB_GLASS.get(),
                            ModBlocks.HUB_PLACEHOLDER.get()).build(null));

    /**
     * Cables, providers and terminals all use FactoryBlockEntity; FactoryBlockEntity.kind() tells
     * them apart by their block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FactoryBlockEntity>> FACTORY =
            BLOCK_ENTITIES.register("factory", () -> BlockEntityType.Builder.of(FactoryBlockEntity::new,
                    ModBlocks.FACTORY_CABLE.get(), ModBlocks.FACTORY_PROVIDER.get(), ModBlocks.FACTORY_TERMINAL.get()).build(null));

    private ModBlockEntities() {
    }
}
