// Stand-in for UselessMod's furnace part blocks (name guessed): a horizontal-facing block carrying one furnace block entity.
package com.sorrowmist.useless.content.blocks.multiblock;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class FurnacePartBlock extends HorizontalDirectionalBlock implements EntityBlock {
    private final Supplier<? extends BlockEntityType<?>> blockEntity;

    public FurnacePartBlock(Supplier<? extends BlockEntityType<?>> blockEntity) {
        super(Properties.of());
        this.blockEntity = blockEntity;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntity.get().create(pos, state);
    }
}
