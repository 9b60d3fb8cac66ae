// Stand-in for ModularMC MDL's StructureWorldView: the world as a pattern matcher reads it.
package com.modularmc.mdl.api.multiblock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface StructureWorldView {
    BlockState getBlockState(BlockPos pos);
}
