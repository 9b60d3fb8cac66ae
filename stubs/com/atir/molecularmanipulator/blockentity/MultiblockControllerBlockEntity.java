// Stand-in for Molecular Manipulator's shared controller behaviour (name guessed): a blueprint of part ids by position that "build" places, the chunks it keeps loaded, and sealing for transfer.
package com.atir.molecularmanipulator.blockentity;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import com.atir.molecularmanipulator.block.MMPartBlock;
import com.atir.molecularmanipulator.registry.MMBlocks;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class MultiblockControllerBlockEntity extends BlockEntity implements IInWorldGridNodeHost {
    private boolean sealed;

    protected MultiblockControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The part id each structure position needs, in world positions. */
    protected abstract Map<BlockPos, String> blueprint();

    protected Direction facing() {
        return getBlockState().getValue(MMPartBlock.FACING);
    }

    /** Places every missing blueprint part; returns how many were placed. */
    protected int buildBlueprint() {
        int placed = 0;
        for (Map.Entry<BlockPos, String> entry : blueprint().entrySet()) {
            if (!MMBlocks.is(level.getBlockState(entry.getKey()), entry.getValue())) {
                level.setBlock(entry.getKey(), MMBlocks.block(entry.getValue()).defaultBlockState(), 3);
                placed++;
            }
        }
        return placed;
    }

    protected Set<ChunkPos> footprintChunks() {
        Set<ChunkPos> chunks = new LinkedHashSet<>();
        chunks.add(new ChunkPos(getBlockPos()));
        for (BlockPos pos : blueprint().keySet()) {
            chunks.add(new ChunkPos(pos));
        }
        return chunks;
    }

    /** Packs the blueprint for transfer; a sealed controller stops working until placed again. */
    public void seal() {
        sealed = true;
        setChanged();
    }

    public boolean isSealed() {
        return sealed;
    }

    @Override
    public IGridNode getGridNode(Direction dir) {
        return null;
    }
}
