/*
 * An AE2 entity block whose empty-hand use passes the click to the ripper block entity's openMenu,
 * with the menu located by that block entity.
 */
package com.example.ae2lightoptimizer.block;

import appeng.block.AEBaseEntityBlock;
import appeng.menu.locator.MenuLocators;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The crafting ripper block; a click opens its pattern screen. */
public final class CraftingRipperBlock extends AEBaseEntityBlock<CraftingRipperBlockEntity> {
    public CraftingRipperBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (getBlockEntity(level, pos) instanceof CraftingRipperBlockEntity ripper) {
            // Only the server opens the menu; the client still returns SUCCESS, so the hand swings
            // and the click is consumed.
            if (!level.isClientSide()) {
                ripper.openMenu(player, MenuLocators.forBlockEntity(ripper));
            }
            return InteractionResult.SUCCESS;
        }
        // With no ripper entity at this position, PASS lets other interaction handling run.
        return InteractionResult.PASS;
    }
}
