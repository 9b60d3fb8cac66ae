// Stand-in for AE2's ControllerValidator: the controller state of a grid's set of controllers.
package appeng.me.pathfinding;

import appeng.api.networking.pathing.ControllerState;
import appeng.blockentity.networking.ControllerBlockEntity;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class ControllerValidator {
    /** AE2 allows a controller structure of at most 7 blocks along each axis. */
    private static final int MAX_CONTROLLER_SPAN = 7;

    /** No controllers; online when all touch each other face to face and fit in the allowed span; else a conflict. */
    public static ControllerState calculateState(Collection<ControllerBlockEntity> controllers) {
        if (controllers.isEmpty()) {
            return ControllerState.NO_CONTROLLER;
        }
        Set<BlockPos> all = new HashSet<>();
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (ControllerBlockEntity c : controllers) {
            BlockPos p = c.getBlockPos();
            all.add(p);
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            minZ = Math.min(minZ, p.getZ());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
            maxZ = Math.max(maxZ, p.getZ());
        }
        if (maxX - minX >= MAX_CONTROLLER_SPAN || maxY - minY >= MAX_CONTROLLER_SPAN
                || maxZ - minZ >= MAX_CONTROLLER_SPAN) {
            return ControllerState.CONTROLLER_CONFLICT;
        }
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        BlockPos first = all.iterator().next();
        seen.add(first);
        queue.add(first);
        while (!queue.isEmpty()) {
            BlockPos p = queue.poll();
            for (Direction d : Direction.values()) {
                BlockPos q = p.relative(d);
                if (all.contains(q) && seen.add(q)) {
                    queue.add(q);
                }
            }
        }
        return seen.size() == all.size() ? ControllerState.CONTROLLER_ONLINE : ControllerState.CONTROLLER_CONFLICT;
    }
}
