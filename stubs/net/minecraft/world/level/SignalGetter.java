// Stand-in for Minecraft's SignalGetter: redstone signals read from a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public interface SignalGetter extends BlockGetter {
    default int getSignal(BlockPos pos, Direction direction) {
        // Only the block's own signal is read; Minecraft's SignalGetter also counts strong power
        // reaching a redstone-conducting block.
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    default boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (getSignal(pos.relative(direction), direction) > 0) {
                return true;
            }
        }
        return false;
    }
}
