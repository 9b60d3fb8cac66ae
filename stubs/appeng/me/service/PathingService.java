// Stand-in for AE2's PathingService: finds the controller state and hands out channels along a tree from the controllers.
package appeng.me.service;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.pathing.ChannelMode;
import appeng.api.networking.pathing.ControllerState;
import appeng.api.networking.pathing.IPathingService;
import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.me.Grid;
import appeng.me.GridConnection;
import appeng.me.GridNode;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class PathingService implements IPathingService {
    /** AE2's configured channel mode; the stand-in runs with the default. */
    private static final ChannelMode CHANNEL_MODE = ChannelMode.DEFAULT;
    /** AE2 allows a controller structure of at most 7 blocks along each axis. */
    private static final int MAX_CONTROLLER_SPAN = 7;

    private final Grid grid;
    private ControllerState controllerState = ControllerState.NO_CONTROLLER;
    private int usedChannels;

    public PathingService(Grid grid) {
        this.grid = grid;
    }

    /** Channels are handed out at once on every change, so a grid never stays booting. */
    @Override
    public boolean isNetworkBooting() {
        return false;
    }

    @Override
    public ControllerState getControllerState() {
        return controllerState;
    }

    @Override
    public void repath() {
        grid.update();
    }

    @Override
    public ChannelMode getChannelMode() {
        return CHANNEL_MODE;
    }

    @Override
    public int getUsedChannels() {
        return usedChannels;
    }

    /**
     * No controller: every node needing a channel gets one if they fit in the ad-hoc count, else none does.
     * One valid controller structure: channels run along a breadth-first tree from the controllers, each node
     * carrying at most its capacity. A conflict gives no channels. Infinite mode gives every node one.
     */
    public void recompute() {
        List<GridNode> controllers = new ArrayList<>();
        for (GridNode n : grid.nodeSet()) {
            n.resetChannels();
            if (n.getOwner() instanceof ControllerBlockEntity) {
                controllers.add(n);
            }
        }
        controllerState = controllers.isEmpty() ? ControllerState.NO_CONTROLLER
                : oneStructure(controllers) ? ControllerState.CONTROLLER_ONLINE : ControllerState.CONTROLLER_CONFLICT;
        usedChannels = 0;
        if (controllerState == ControllerState.CONTROLLER_CONFLICT) {
            return;
        }
        List<GridNode> sources = controllerState == ControllerState.CONTROLLER_ONLINE
                ? controllers : List.of((GridNode) grid.getPivot());
        Map<GridNode, IGridConnection> parentEdge = new HashMap<>();
        Map<GridNode, GridNode> parent = new HashMap<>();
        List<GridNode> order = new ArrayList<>();
        Set<GridNode> seen = new HashSet<>(sources);
        Deque<GridNode> queue = new ArrayDeque<>(sources);
        while (!queue.isEmpty()) {
            GridNode n = queue.poll();
            order.add(n);
            for (IGridConnection c : n.getConnections()) {
                GridNode o = (GridNode) c.getOtherSide(n);
                if (seen.add(o)) {
                    parent.put(o, n);
                    parentEdge.put(o, c);
                    queue.add(o);
                }
            }
        }
        int needing = 0;
        for (GridNode n : order) {
            if (n.hasFlag(GridFlags.REQUIRE_CHANNEL)) {
                needing++;
            }
        }
        boolean infinite = CHANNEL_MODE == ChannelMode.INFINITE;
        boolean adHocFits = needing <= CHANNEL_MODE.getAdHocNetworkChannels();
        for (GridNode n : order) {
            if (!n.hasFlag(GridFlags.REQUIRE_CHANNEL)) {
                continue;
            }
            boolean granted;
            if (infinite) {
                granted = true;
            } else if (controllerState == ControllerState.NO_CONTROLLER) {
                granted = adHocFits;
            } else {
                granted = true;
                for (GridNode m = n; m != null && !controllers.contains(m); m = parent.get(m)) {
                    if (m.getUsedChannels() >= m.getMaxChannels()) {
                        granted = false;
                        break;
                    }
                }
            }
            if (!granted) {
                continue;
            }
            usedChannels++;
            n.grantChannel();
            for (GridNode m = n; m != null; m = parent.get(m)) {
                m.carryChannel();
                IGridConnection edge = parentEdge.get(m);
                if (edge != null) {
                    ((GridConnection) edge).carryChannel();
                }
            }
        }
    }

    /** All controllers touch each other face to face and fit in the allowed span. */
    private static boolean oneStructure(List<GridNode> controllers) {
        Set<BlockPos> all = new HashSet<>();
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (GridNode n : controllers) {
            BlockPos p = ((ControllerBlockEntity) n.getOwner()).getBlockPos();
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
            return false;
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
        return seen.size() == all.size();
    }
}
