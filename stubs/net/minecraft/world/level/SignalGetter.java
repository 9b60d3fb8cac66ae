// Stand-in for Minecraft's SignalGetter: redstone signals read from a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public interface SignalGetter extends BlockGetter {
    int getSignal(BlockPos pos, Direction direction);

    boolean hasNeighborSignal(BlockPos pos);
}
