// Stand-in for Lightning Tech's (ae2lt) TianshuSeedStorageBlockEntity: a Tianshu closed-loop seed storage, bound to the port of the Tianshu that formed with it.
package com.moakiee.ae2lt.blockentity;

import com.moakiee.ae2lt.block.LightningMachines;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TianshuSeedStorageBlockEntity extends BlockEntity {
    private BlockPos portPos;

    public TianshuSeedStorageBlockEntity(BlockPos pos, BlockState state) {
        super(LightningMachines.TIANSHU_SEED_STORAGE_BE.get(), pos, state);
    }

    public BlockPos getPortPos() {
        return portPos;
    }

    void setPortPos(BlockPos portPos) {
        this.portPos = portPos;
        setChanged();
    }
}
