// Stand-in for Minecraft's LayerLightEventListener: reads the light of one layer at a position.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

public interface LayerLightEventListener {
    int getLightValue(BlockPos pos);

    void checkBlock(BlockPos pos);
}
