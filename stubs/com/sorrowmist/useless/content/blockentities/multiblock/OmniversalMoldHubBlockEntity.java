// Stand-in for UselessMod's OmniversalMoldHubBlockEntity: the furnace's mold hub, linked to one controller.
package com.sorrowmist.useless.content.blockentities.multiblock;

import com.sorrowmist.useless.content.registry.UselessBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class OmniversalMoldHubBlockEntity extends LinkedFurnacePart {
    public OmniversalMoldHubBlockEntity(BlockPos pos, BlockState state) {
        super(UselessBlocks.MOLD_HUB_BE.get(), pos, state);
    }
}
