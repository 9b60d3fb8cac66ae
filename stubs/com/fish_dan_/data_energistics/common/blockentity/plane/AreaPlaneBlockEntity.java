// Stand-in for Data Energistics' AreaPlaneBlockEntity: the centre of an area plane, whose layout lists the segments around it.
package com.fish_dan_.data_energistics.common.blockentity.plane;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import com.fish_dan_.data_energistics.common.registry.DataBlocks;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AreaPlaneBlockEntity extends BlockEntity implements IInWorldGridNodeHost {
    private Set<Integer> segments = Set.of();

    public AreaPlaneBlockEntity(BlockPos pos, BlockState state) {
        super(DataBlocks.AREA_PLANE_BE.get(), pos, state);
    }

    public Layout layout() {
        return new Layout(getBlockState().getValue(HorizontalDirectionalBlock.FACING), segments);
    }

    public void setSegments(Set<Integer> segments) {
        this.segments = Set.copyOf(segments);
        setChanged();
    }

    @Override
    public IGridNode getGridNode(Direction dir) {
        return null;
    }

    public record Layout(Direction facing, Set<Integer> segments) {
        public boolean containsSegment(int segment) {
            return segments.contains(segment);
        }
    }
}
