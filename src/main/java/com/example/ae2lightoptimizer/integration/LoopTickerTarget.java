/*
 * Runs the facing block entity's own ticker rate extra times in one call, using the ticker its
 * block state supplies, and reports how many ran.
 */
package com.example.ae2lightoptimizer.integration;

import com.example.ae2lightoptimizer.api.LoopTickerHost;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Gives the block in front of a loop ticker extra ticks: its block entity's own ticker runs
 * {@code rate} more times.
 */
public final class LoopTickerTarget {
    private LoopTickerTarget() {
    }

    /** Returns the number of extra ticks given; 0 when the target has nothing to tick. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int accelerate(LoopTickerHost host, ServerLevel level, BlockPos target, int rate) {
        // isLoaded keeps a ticker from loading the target's chunk, and a rate of 0 or less does
        // nothing.
        if (rate <= 0 || !level.isLoaded(target)) {
            return 0;
        }
        BlockEntity blockEntity = level.getBlockEntity(target);
        // Another ticker is never accelerated, so two tickers facing each other cannot chain.
        if (blockEntity == null || blockEntity.isRemoved() || blockEntity instanceof LoopTickerHost
                || blockEntity == host) {
            return 0;
        }
        BlockState state = level.getBlockState(target);
        // The raw type lets the ticker obtained for the entity's type be called with the entity as
        // a plain BlockEntity.
        BlockEntityTicker ticker = state.getTicker(level, blockEntity.getType());
        if (ticker == null) {
            return 0;
        }
        int done = 0;
        // Stops early once the target is removed; for example, rate 8 with removal during the
        // third tick returns 3.
        for (; done < rate && !blockEntity.isRemoved(); done++) {
            ticker.tick(level, target, state, blockEntity);
        }
        return done;
    }
}
