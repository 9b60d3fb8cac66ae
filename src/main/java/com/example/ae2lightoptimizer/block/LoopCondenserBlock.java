/*
 * Reuses the stock condenser block but has each placed block create a LoopCondenserBlockEntity, so
 * storage and grid behaviour come from that entity.
 */
package com.example.ae2lightoptimizer.block;

import appeng.block.misc.CondenserBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class LoopCondenserBlock extends CondenserBlock {
    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LoopCondenserBlockEntity(pos, state);
    }
}
