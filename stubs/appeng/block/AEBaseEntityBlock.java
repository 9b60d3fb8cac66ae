// Stand-in for AE2's AEBaseEntityBlock: a block bound to one block entity type and its tickers; breaking it drops the block entity's contents.
package appeng.block;

import appeng.blockentity.AEBaseBlockEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AEBaseEntityBlock<T extends AEBaseBlockEntity> extends AEBaseBlock implements EntityBlock {
    private Class<T> blockEntityClass;
    private BlockEntityType<T> blockEntityType;
    private BlockEntityTicker<T> clientTicker;
    private BlockEntityTicker<T> serverTicker;

    protected AEBaseEntityBlock(Properties properties) {
        super(properties);
    }

    public void setBlockEntity(Class<T> blockEntityClass, BlockEntityType<T> blockEntityType,
            BlockEntityTicker<T> clientTicker, BlockEntityTicker<T> serverTicker) {
        this.blockEntityClass = blockEntityClass;
        this.blockEntityType = blockEntityType;
        this.clientTicker = clientTicker;
        this.serverTicker = serverTicker;
    }

    public T getBlockEntity(BlockGetter level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        return blockEntityClass != null && blockEntityClass.isInstance(blockEntity)
                ? blockEntityClass.cast(blockEntity) : null;
    }

    /** The state this block should show for the block entity's current data. */
    @SuppressWarnings("unchecked")
    public BlockState getBlockEntityBlockState(BlockState current, BlockEntity blockEntity) {
        return blockEntityClass != null && blockEntityClass.isInstance(blockEntity)
                ? updateBlockStateFromBlockEntity(current, (T) blockEntity) : current;
    }

    protected BlockState updateBlockStateFromBlockEntity(BlockState currentState, T blockEntity) {
        return currentState;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntityType.create(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityTicker<E> getTicker(Level level, BlockState state, BlockEntityType<E> type) {
        if (type != blockEntityType) {
            return null;
        }
        return (BlockEntityTicker<E>) (level.isClientSide() ? clientTicker : serverTicker);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (newState.getBlock() != state.getBlock()) {
            T blockEntity = getBlockEntity(level, pos);
            if (blockEntity != null && !level.isClientSide()) {
                List<ItemStack> drops = new ArrayList<>();
                blockEntity.addAdditionalDrops(level, pos, drops);
                drops.forEach(stack -> Block.popResource(level, pos, stack));
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
