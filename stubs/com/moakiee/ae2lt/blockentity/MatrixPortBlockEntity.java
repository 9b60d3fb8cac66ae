// Stand-in for Lightning Tech's (ae2lt) MatrixPortBlockEntity: the Matter Matrix port, bound to the controller that formed with it.
package com.moakiee.ae2lt.blockentity;

import com.moakiee.ae2lt.block.LightningMachines;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MatrixPortBlockEntity extends BlockEntity {
    private BlockPos controllerPos;

    public MatrixPortBlockEntity(BlockPos pos, BlockState state) {
        super(LightningMachines.MATRIX_PORT_BE.get(), pos, state);
    }

    public BlockPos getControllerPos() {
        return controllerPos;
    }

    void setControllerPos(BlockPos controllerPos) {
        this.controllerPos = controllerPos;
        setChanged();
    }
}
