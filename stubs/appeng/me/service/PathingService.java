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
import appeng.me.pathfinding.ControllerValidator;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PathingService implements IPathingService {
    /** AE2's configured channel mode; the stand-in runs with the default. */
    private static final ChannelMode CHANNEL_MODE = ChannelMode.DEFAULT;

    private final Set<ControllerBlockEntity> controllers = new HashSet<>();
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

    /** Sets the controller state from the set of controllers, as AE2 does after they changed. */
    private void updateControllerState() {
        controllerState = ControllerValidator.calculateState(controllers);
    }

    /**
     * No controller: every node needing a channel gets one if they fit in the ad-hoc count, else none does.
     * Controllers online: channels run along a breadth-first tree from the controllers, each node
     * carrying at most its capacity. A conflict gives no channels. Infinite mode gives every node one.
     */
    public void recompute() {
        List<GridNode> controllerNodes = new ArrayList<>();
        controllers.clear();
        for (GridNode n : grid.nodeSet()) {
            n.resetChannels();
            if (n.getOwner() instanceof ControllerBlockEntity c) {
                controllerNodes.add(n);
                controllers.add(c);
            }
        }
        updateControllerState();
        usedChannels = 0;
        if (controllerState == ControllerState.CONTROLLER_CONFLICT) {
            return;
        }
        List<GridNode> sources = controllerState == ControllerState.CONTROLLER_ONLINE
                ? controllerNodes : List.of((GridNode) grid.getPivot());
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
                for (GridNode m = n; m != null && !controllerNodes.contains(m); m = parent.get(m)) {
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
}
