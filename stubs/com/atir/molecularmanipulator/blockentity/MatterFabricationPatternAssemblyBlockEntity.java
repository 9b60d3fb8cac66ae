// Stand-in for Molecular Manipulator's MatterFabricationPatternAssemblyBlockEntity: a pattern assembly serving one fabrication controller.
package com.atir.molecularmanipulator.blockentity;

import com.atir.molecularmanipulator.registry.MMBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class MatterFabricationPatternAssemblyBlockEntity extends MatterFabricationServiceBlockEntity {
    public MatterFabricationPatternAssemblyBlockEntity(BlockPos pos, BlockState state) {
        super(MMBlocks.ASSEMBLY_BE.get(), pos, state);
    }

    public MatterFabricationBlockEntity getController() {
        return linkedController();
    }
}
