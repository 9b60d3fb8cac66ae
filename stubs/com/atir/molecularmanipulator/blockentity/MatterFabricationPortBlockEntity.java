// Stand-in for Molecular Manipulator's MatterFabricationPortBlockEntity: an item or fluid port serving one fabrication controller.
package com.atir.molecularmanipulator.blockentity;

import com.atir.molecularmanipulator.registry.MMBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class MatterFabricationPortBlockEntity extends MatterFabricationServiceBlockEntity {
    public MatterFabricationPortBlockEntity(BlockPos pos, BlockState state) {
        super(MMBlocks.PORT_BE.get(), pos, state);
    }

    public MatterFabricationBlockEntity getController() {
        return linkedController();
    }

    public boolean isLinkedTo(BlockPos controller) {
        return controller.equals(controllerPos());
    }
}
