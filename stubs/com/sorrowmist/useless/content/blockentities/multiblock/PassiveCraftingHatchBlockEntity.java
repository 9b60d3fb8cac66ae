// Stand-in for UselessMod's PassiveCraftingHatchBlockEntity: an optional furnace hatch that lets go of its controller before it is removed.
package com.sorrowmist.useless.content.blockentities.multiblock;

import com.sorrowmist.useless.content.registry.UselessBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class PassiveCraftingHatchBlockEntity extends LinkedFurnacePart {
    public PassiveCraftingHatchBlockEntity(BlockPos pos, BlockState state) {
        super(UselessBlocks.HATCH_BE.get(), pos, state);
    }

    public void prepareForControllerRemoval(MultiblockAlloyFurnaceCoreBlockEntity controller) {
        if (controller.getBlockPos().equals(getControllerPos())) {
            linkController(null, getGeneration());
        }
    }
}
