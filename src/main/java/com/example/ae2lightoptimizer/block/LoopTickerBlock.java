/*
 * An AE2 entity block with a six-way facing orientation whose empty-hand use opens the loop ticker
 * menu, located by the block entity at the clicked position.
 */
package com.example.ae2lightoptimizer.block;

import appeng.api.orientation.IOrientationStrategy;
import appeng.api.orientation.OrientationStrategies;
import appeng.block.AEBaseEntityBlock;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;

import com.example.ae2lightoptimizer.menu.LoopTickerMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The loop ticker block: faces one of six directions and accelerates the block in front of it.
 * A click opens its rate and upgrade menu.
 */
public final class LoopTickerBlock extends AEBaseEntityBlock<LoopTickerBlockEntity> {
    public LoopTickerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public IOrientationStrategy getOrientationStrategy() {
        // facing() is AE2's orientation strategy that lets the block's front point along any of
        // the six directions.
        return OrientationStrategies.facing();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // A click is handled only when the block entity here is a LoopTickerBlockEntity; anything
        // else falls through to PASS.
        if (getBlockEntity(level, pos) instanceof LoopTickerBlockEntity ticker) {
            // The menu opens on the server; both sides report the click as handled.
            if (!level.isClientSide()) {
                MenuOpener.open(LoopTickerMenu.TYPE.get(), player, MenuLocators.forBlockEntity(ticker));
            }
            return InteractionResult.SUCCESS;
        }
        // PASS lets the game try the other interactions for this click.
        return InteractionResult.PASS;
    }
}
