// Stand-in for AE2's Grid: the nodes joined by connections, their machines by owner class, and the pathing, energy and crafting services.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.events.GridChannelRequirementChanged;
import appeng.api.networking.events.GridCraftingCpuChange;
import appeng.api.networking.events.GridEvent;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.me.service.CraftingService;
import appeng.me.service.EnergyService;
import appeng.me.service.PathingService;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Grid implements IGrid {
    private static final Set<Grid> PENDING = new LinkedHashSet<>();
    private static boolean updating;

    private final Set<GridNode> nodes = new LinkedHashSet<>();
    private final Map<Class<?>, Set<GridNode>> machines = new LinkedHashMap<>();
    private final PathingService pathing = new PathingService(this);
    private final EnergyService energy = new EnergyService(this);
    private final CraftingService crafting = new CraftingService(this);
    private GridNode pivot;

    Grid(GridNode first) {
        add(first);
    }

    private void add(GridNode node) {
        nodes.add(node);
        machines.computeIfAbsent(node.getOwner().getClass(), k -> new LinkedHashSet<>()).add(node);
        node.grid = this;
        if (pivot == null) {
            pivot = node;
        }
        if (node.getOwner() instanceof CraftingBlockEntity) {
            crafting.cpusChanged();
        }
    }

    void remove(GridNode node) {
        nodes.remove(node);
        Set<GridNode> kind = machines.get(node.getOwner().getClass());
        if (kind != null) {
            kind.remove(node);
            if (kind.isEmpty()) {
                machines.remove(node.getOwner().getClass());
            }
        }
        if (pivot == node) {
            pivot = nodes.isEmpty() ? null : nodes.iterator().next();
        }
        if (node.getOwner() instanceof CraftingBlockEntity) {
            crafting.cpusChanged();
        }
    }

    /** After a new connection: the smaller grid's nodes move into the larger one. */
    static void join(GridNode a, GridNode b) {
        Grid ga = a.grid;
        Grid gb = b.grid;
        if (ga == gb) {
            ga.update();
            return;
        }
        Grid big = ga.nodes.size() >= gb.nodes.size() ? ga : gb;
        Grid small = big == ga ? gb : ga;
        List<GridNode> moved = List.copyOf(small.nodes);
        for (GridNode n : moved) {
            small.remove(n);
            big.add(n);
        }
        PENDING.remove(small);
        moved.forEach(GridNode::notifyGridChanged);
        big.update();
    }

    /** After a connection went away: if its ends no longer reach each other, the part without the pivot becomes a new grid. */
    static void separate(GridNode a, GridNode b) {
        Grid g = a.grid;
        if (g == null || b.grid != g) {
            return;
        }
        Set<GridNode> fromA = reach(a);
        if (fromA.contains(b)) {
            g.update();
            return;
        }
        Set<GridNode> leaving = fromA.contains(g.pivot) ? reach(b) : fromA;
        Grid fresh = null;
        for (GridNode n : leaving) {
            g.remove(n);
            if (fresh == null) {
                fresh = new Grid(n);
            } else {
                fresh.add(n);
            }
        }
        leaving.forEach(GridNode::notifyGridChanged);
        g.update();
        fresh.update();
    }

    private static Set<GridNode> reach(GridNode start) {
        Set<GridNode> seen = new LinkedHashSet<>();
        Deque<GridNode> queue = new ArrayDeque<>();
        seen.add(start);
        queue.add(start);
        while (!queue.isEmpty()) {
            GridNode n = queue.poll();
            for (IGridConnection c : n.connections) {
                GridNode o = (GridNode) c.getOtherSide(n);
                if (seen.add(o)) {
                    queue.add(o);
                }
            }
        }
        return seen;
    }

    /** Recomputes channels, then tells owners whose node turned active or inactive. Nested calls are queued. */
    public void update() {
        // Channels are recomputed at once inside this call, unlike AE2, whose pathing service
        // recalculates on a later server tick.
        PENDING.add(this);
        if (updating) {
            return;
        }
        updating = true;
        try {
            while (!PENDING.isEmpty()) {
                Grid g = PENDING.iterator().next();
                PENDING.remove(g);
                g.recalculate();
            }
        } finally {
            updating = false;
        }
    }

    private void recalculate() {
        if (nodes.isEmpty()) {
            return;
        }
        pathing.recompute();
        for (GridNode n : List.copyOf(nodes)) {
            boolean active = n.isActive();
            if (active != n.lastActive && n.grid == this) {
                n.lastActive = active;
                n.notifyState(IGridNodeListener.State.CHANNEL);
            }
        }
    }

    public Set<GridNode> nodeSet() {
        return Collections.unmodifiableSet(nodes);
    }

    @Override
    public Iterable<IGridNode> getNodes() {
        return List.copyOf(nodes);
    }

    @Override
    public Iterable<IGridNode> getMachineNodes(Class<?> machineClass) {
        Set<GridNode> kind = machines.get(machineClass);
        return kind == null ? List.of() : List.copyOf(kind);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Set<T> getMachines(Class<T> machineClass) {
        Set<T> owners = new LinkedHashSet<>();
        for (IGridNode n : getMachineNodes(machineClass)) {
            owners.add((T) n.getOwner());
        }
        return owners;
    }

    @Override
    public Iterable<Class<?>> getMachineClasses() {
        return new ArrayList<>(machines.keySet());
    }

    @Override
    public PathingService getPathingService() {
        return pathing;
    }

    @Override
    public EnergyService getEnergyService() {
        return energy;
    }

    @Override
    public CraftingService getCraftingService() {
        return crafting;
    }

    @Override
    public <T extends GridEvent> T postEvent(T event) {
        // Only these two event types have any effect, and nothing subscribed to the grid hears the
        // event, unlike AE2, which passes every posted event to its registered handlers.
        if (event instanceof GridChannelRequirementChanged) {
            update();
        }
        if (event instanceof GridCraftingCpuChange) {
            crafting.cpusChanged();
        }
        return event;
    }

    @Override
    public IGridNode getPivot() {
        return pivot;
    }
}
