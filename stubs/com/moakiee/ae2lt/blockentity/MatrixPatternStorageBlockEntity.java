// Stand-in for Lightning Tech's (ae2lt) MatrixPatternStorageBlockEntity: a Matter Matrix pattern storage, bound to the controller that formed with it.
package com.moakiee.ae2lt.blockentity;

import com.moakiee.ae2lt.block.LightningMachines;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MatrixPatternStorageBlockEntity extends BlockEntity {
    private BlockPos controllerPos;

    public MatrixPatternStorageBlockEntity(BlockPos pos, BlockState state) {
        super(LightningMachines.MATRIX_PATTERN_STORAGE_BE.get(), pos, state);
    }

    public BlockPos getControllerPos() {
        return controllerPos;
    }

    void setControllerPos(BlockPos controllerPos) {
        this.controllerPos = controllerPos;
        setChanged();
    }
}
