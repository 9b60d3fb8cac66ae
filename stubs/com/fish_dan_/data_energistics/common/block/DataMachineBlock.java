// Stand-in for Data Energistics' machine blocks (package guessed): a horizontal-facing block carrying one block entity.
package com.fish_dan_.data_energistics.common.block;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class DataMachineBlock extends HorizontalDirectionalBlock implements EntityBlock {
    private final Supplier<? extends BlockEntityType<?>> blockEntity;

    public DataMachineBlock(Supplier<? extends BlockEntityType<?>> blockEntity) {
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
