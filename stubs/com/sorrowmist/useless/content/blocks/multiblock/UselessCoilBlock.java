// Stand-in for UselessMod's UselessCoilBlock: a furnace coil of one tier.
package com.sorrowmist.useless.content.blocks.multiblock;

import net.minecraft.world.level.block.Block;

public class UselessCoilBlock extends Block {
    private final int tier;

    public UselessCoilBlock(int tier) {
        super(Properties.of());
        this.tier = tier;
    }

    public int tier() {
        return tier;
    }
}
