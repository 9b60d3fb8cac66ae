// Stand-in for Minecraft's LevelAccessor: a level as seen by block shape updates and events.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter, LevelReader {
    boolean isClientSide();

    /** Schedules a fluid tick; the stand-in simulates no fluid flow, so nothing runs later. */
    default void scheduleTick(net.minecraft.core.BlockPos pos, net.minecraft.world.level.material.Fluid fluid, int delay) {
    }
}
