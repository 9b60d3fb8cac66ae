// Stand-in for Molecular Manipulator's fabrication service link (name guessed): the controller a port or pattern assembly is linked to.
package com.atir.molecularmanipulator.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class MatterFabricationServiceBlockEntity extends BlockEntity {
    private BlockPos controllerPos;

    protected MatterFabricationServiceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    void link(BlockPos controller) {
        controllerPos = controller;
        setChanged();
    }

    protected BlockPos controllerPos() {
        return controllerPos;
    }

    protected MatterFabricationBlockEntity linkedController() {
        return controllerPos != null && level != null
                && level.getBlockEntity(controllerPos) instanceof MatterFabricationBlockEntity controller
                && controller.isStructureFormed() ? controller : null;
    }
}
