package com.example.ae2lightoptimizer.block;

import com.example.ae2lightoptimizer.world.WorldSimulatorBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ae2lpt");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WorldSimulatorBlockEntity>> WORLD_SIMULATOR =
            BLOCK_ENTITIES.register("loop_world_simulator", () -> BlockEntityType.Builder
                    .of(WorldSimulatorBlockEntity::new, ModBlocks.WORLD_SIMULATOR.get()).build(null));

    private ModBlockEntities() {
    }
}
