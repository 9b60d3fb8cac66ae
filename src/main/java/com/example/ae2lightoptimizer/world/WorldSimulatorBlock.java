/*
 * Defines the world simulator as a horizontally facing AE2 entity block with an ACTIVE state flag
 * that starts false. Using it with an empty hand opens the machine's menu, but only on the server
 * side.
 */
package com.example.ae2lightoptimizer.world;

import appeng.api.orientation.IOrientationStrategy;
import appeng.api.orientation.OrientationStrategies;
import appeng.block.AEBaseEntityBlock;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class WorldSimulatorBlock extends AEBaseEntityBlock<WorldSimulatorBlockEntity> {
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public WorldSimulatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // ACTIVE is declared in createBlockStateDefinition, so the default state has to set a
        // value for it.
        this.registerDefaultState(defaultBlockState().setValue(ACTIVE, false));
    }

    @Override
    public IOrientationStrategy getOrientationStrategy() {
        return OrientationStrategies.horizontalFacing();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The super call keeps the properties the base class declares, and ACTIVE is added after
        // them.
        super.createBlockStateDefinition(builder);
        builder.add(ACTIVE);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        // With no matching block entity the interaction passes. On the client it reports SUCCESS
        // without opening anything, and the server opens the menu for the player.
        if (getBlockEntity(level, pos) instanceof WorldSimulatorBlockEntity machine) {
            if (!level.isClientSide()) {
                MenuOpener.open(WorldSimulatorMenu.TYPE.get(), player,
                        MenuLocators.forBlockEntity(machine));
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
