// Stand-in for Molecular Manipulator's multiblock part blocks (package guessed): a horizontal-facing part, painted "formed" by its controller, with an optional block entity.
package com.atir.molecularmanipulator.block;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class MMPartBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    private final Supplier<? extends BlockEntityType<?>> blockEntity;

    public MMPartBlock(Supplier<? extends BlockEntityType<?>> blockEntity) {
        super(Properties.of());
        this.blockEntity = blockEntity;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, FORMED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntity == null ? null : blockEntity.get().create(pos, state);
    }
}
