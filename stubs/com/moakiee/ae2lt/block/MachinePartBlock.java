// Stand-in for Lightning Tech's (ae2lt) multiblock part blocks (package guessed): a block naming the part it is, painted "formed" by its controller.
package com.moakiee.ae2lt.block;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class MachinePartBlock extends Block implements EntityBlock {
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");

    /** The part's name, as the multiblock scanners' component enums spell it. */
    public final String part;
    private final Supplier<? extends BlockEntityType<?>> blockEntity;

    public MachinePartBlock(String part, Supplier<? extends BlockEntityType<?>> blockEntity) {
        super(Properties.of());
        this.part = part;
        this.blockEntity = blockEntity;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FORMED, BlockStateProperties.HORIZONTAL_FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntity == null ? null : blockEntity.get().create(pos, state);
    }

    /** Paints the part at pos formed or not, when it is one of these blocks. */
    public static void paint(net.minecraft.world.level.Level level, BlockPos pos, boolean formed) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof MachinePartBlock && state.getValue(FORMED) != formed) {
            level.setBlock(pos, state.setValue(FORMED, formed), 2);
        }
    }
}
