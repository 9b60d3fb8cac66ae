// Stand-in for Data Energistics' DataDistributionTowerBlockEntity: the block entity of a distribution tower's base segment.
package com.fish_dan_.data_energistics.common.blockentity.tower;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import com.fish_dan_.data_energistics.common.registry.DataBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DataDistributionTowerBlockEntity extends BlockEntity implements IInWorldGridNodeHost {
    public DataDistributionTowerBlockEntity(BlockPos pos, BlockState state) {
        super(DataBlocks.TOWER_BE.get(), pos, state);
    }

    @Override
    public IGridNode getGridNode(Direction dir) {
        return null;
    }
}
