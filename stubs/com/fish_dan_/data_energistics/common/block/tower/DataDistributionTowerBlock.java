// Stand-in for Data Energistics' DataDistributionTowerBlock: a three-block tower; "part" is the segment's height above the base, which holds the block entity.
package com.fish_dan_.data_energistics.common.block.tower;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class DataDistributionTowerBlock extends Block implements EntityBlock {
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 2);
    private final Supplier<? extends BlockEntityType<?>> blockEntity;

    public DataDistributionTowerBlock(Supplier<? extends BlockEntityType<?>> blockEntity) {
        super(Properties.of());
        this.blockEntity = blockEntity;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return state.getValue(PART) == 0 ? blockEntity.get().create(pos, state) : null;
    }
}
