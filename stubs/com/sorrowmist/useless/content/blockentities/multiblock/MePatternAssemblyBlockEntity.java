// Stand-in for UselessMod's MePatternAssemblyBlockEntity: the furnace's pattern assembly, linked to one controller.
package com.sorrowmist.useless.content.blockentities.multiblock;

import com.sorrowmist.useless.content.registry.UselessBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class MePatternAssemblyBlockEntity extends LinkedFurnacePart {
    public MePatternAssemblyBlockEntity(BlockPos pos, BlockState state) {
        super(UselessBlocks.ASSEMBLY_BE.get(), pos, state);
    }
}
