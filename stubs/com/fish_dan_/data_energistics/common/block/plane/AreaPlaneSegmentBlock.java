// Stand-in for Data Energistics' AreaPlaneSegmentBlock: one of the 3x3 horizontal segments around an area plane centre.
package com.fish_dan_.data_energistics.common.block.plane;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class AreaPlaneSegmentBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** Row-major index in the 3x3 square, x then z; 4 is the centre. */
    public static final IntegerProperty SEGMENT = IntegerProperty.create("segment", 0, 8);

    public AreaPlaneSegmentBlock() {
        super(Properties.of());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SEGMENT);
    }

    /** The centre this segment belongs to. */
    public static BlockPos center(BlockPos pos, BlockState state) {
        int segment = state.getValue(SEGMENT);
        return pos.offset(1 - segment % 3, 0, 1 - segment / 3);
    }
}
