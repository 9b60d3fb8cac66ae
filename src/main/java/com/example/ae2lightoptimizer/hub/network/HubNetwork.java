/*
 * Gives each formed hub structure its own AE2 grid and tracks it per server level and anchor
 * position as a Pool. Each pool has a trunk node that connects directly to the single grid node of
 * each member block. It also has a root node that exists only while a member reports controller
 * units, and in-world socket nodes on shell positions whose outward neighbours host AE2 nodes.
 * Structure callbacks drive the lifecycle: formed opens a pool, tick refreshes it, and removed or
 * level unload closes it. The shared joined map records which pool bound each member node, so the
 * static capacity, conflict and wireless queries can tell hub members from outside controllers.
 */
package com.example.ae2lightoptimizer.hub.network;

import appeng.api.AECapabilities;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.events.GridChannelRequirementChanged;
import appeng.api.networking.pathing.ChannelMode;
import appeng.api.networking.pathing.ControllerState;
import appeng.api.networking.pathing.IPathingService;
import appeng.api.networking.security.IActionHost;
import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.me.helpers.IGridConnectedBlockEntity;

import com.example.ae2lightoptimizer.hub.HubBlockEntity;
import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;
import com.example.ae2lightoptimizer.integration.OptimizerChannelCapacity;
import com.example.ae2lightoptimizer.network.ChannelCapacityPolicy;
import com.example.ae2lightoptimizer.omni.OmniConnectorBlockEntity;
import com.example.ae2lightoptimizer.omni.OmniNetworkNode;
import com.example.ae2lightoptimizer.omni.OmniNetworks;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.jetbrains.annotations.Nullable;

/** Private wire for a hub interior and direct seals on its external shell. */
public final class HubNetwork {
    private HubNetwork() {}

    /**
     * Maps each server level to its pools keyed by structure anchor; levels are keyed by identity,
     * and a level's inner map is dropped when its last pool is removed or the level unloads.
     */
    private static final Map<ServerLevel, Map<BlockPos, Pool>> worlds = new IdentityHashMap<>();
    /**
     * Maps each member node to the pool that currently has it bound; it is filled in refresh and
     * cleared in unbind, and memberPool, controllerState and the capacity checks read it.
     */
    private static final Map<IGridNode, Pool> joined = new IdentityHashMap<>();

    /** Non-live owner of the lifecycle root. */
    public static final class Root {
        public final Pool pool;

        Root(Pool p) {
            pool = p;
        }
    }

    /**
     * Non-live owner of the lifecycle demand node. It has no in-world
     * representation.
     */
    public static final class Trunk {
        public final Pool pool;

        Trunk(Pool p) {
            pool = p;
        }
    }

    /** Owner of one direct external seal. */
    public static final class Socket {
        public final Pool pool;

        Socket(Pool p) {
            pool = p;
        }
    }

    /** A node that may report a live grid; unbinding it re-posts its channel requirement. */
    public interface LiveGrid {
        @Nullable IGrid hub$liveGrid();
    }

    /**
     * A socket's managed node together with the shell sides it was exposed on; exposed checks the
     * requested side against this same set.
     */
    private record Port(IManagedGridNode node, EnumSet<Direction> sides) {}

    /**
     * A bound member node and the trunk-to-member connection made for it; refresh compares both to
     * spot a replaced node or a connection that has gone away.
     */
    private record Bound(IGridNode node, IGridConnection connection) {}

    /**
     * Forwards structure form, remove and tick callbacks to the static lifecycle methods, and
     * closes every pool of a server level when that level unloads.
     */
    public static void register(IEventBus modBus) {
        HubStructures.listen(new HubStructures.Listener() {
            @Override public void formed(ServerLevel l, HubStructure h) {
                HubNetwork.formed(l, h);
            }

            @Override public void removed(ServerLevel l, HubStructure h) {
                HubNetwork.removed(l, h);
            }

            @Override public void tick(ServerLevel l, HubStructure h) {
                HubNetwork.tick(l, h);
            }
        });
        NeoForge.EVENT_BUS.addListener((LevelEvent.Unload e) -> {
            if (e.getLevel() instanceof ServerLevel l) {
                // The level's map is detached before its pools are closed, so lookups by anchor
                // stop finding them.
                Map<BlockPos, Pool> m = worlds.remove(l);
                if (m != null) {
                    m.values().forEach(Pool::close);
                }
            }
        });
    }

    /**
     * The private grid for the structure anchored at {@code h}, or null when that
     * structure has no open pool.
     */
    @Nullable public static IGrid grid(ServerLevel l, HubStructure h) {
        Map<BlockPos, Pool> m = worlds.get(l);
        Pool p = m == null ? null : m.get(h.anchor());
        // A pool that is still reachable but already closed reports no grid.
        return p == null || p.closed ? null : p.trunk.getGrid();
    }

    /** Health of a hub pool's channel supply. */
    public enum ChannelHealth {
        NONE,
        ONLINE,
        UNPOWERED,
        CONFLICT
    }

    /**
     * Channel usage and capacity of a hub pool; {@code total} is -1 in infinite
     * channel mode.
     */
    public record ChannelStatus(boolean controller, int used, int total, ChannelHealth health) {
        public static final ChannelStatus NONE = new ChannelStatus(
                false, 0, 0, ChannelHealth.NONE);

        /** Derives the health from the controller flag: present is online, absent is none. */
        public ChannelStatus(boolean controller, int used, int total) {
            this(controller, used, total, controller ? ChannelHealth.ONLINE : ChannelHealth.NONE);
        }
    }

    /**
     * Returns true when the grid holds any Root node other than this pool's root, when the Root
     * count is not exactly one (zero whenever this pool has no root on the grid), or when any
     * controller node is not a member of this pool. For example, if two hubs end up on one grid,
     * the second hub's Root node differs from this root and the first check fires.
     */
    private static boolean hasCompetingController(IGrid g, Pool p) {
        IGridNode root = p.root == null ? null : p.root.getNode();
        int roots = 0;
        for (IGridNode n : g.getMachineNodes(Root.class)) {
            if (n != root) {
                return true;
            }
            roots++;
        }
        if (roots != 1) {
            return true;
        }
        // Machine classes are scanned with isAssignableFrom so that nodes of any
        // ControllerBlockEntity subclass are checked, not only the exact class.
        for (Class<?> kind : g.getMachineClasses()) {
            if (ControllerBlockEntity.class.isAssignableFrom(kind)) {
                for (IGridNode n : g.getMachineNodes(kind)) {
                    if (memberPool(n) != p) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Live status for the current pool instance; closed or absent reports empty. */
    public static ChannelStatus channelStatus(ServerLevel l, HubStructure h) {
        Map<BlockPos, Pool> m = worlds.get(l);
        Pool p = m == null ? null : m.get(h.anchor());
        // A pool with no root or with zero summed units has no controller capacity, so it reports
        // the empty status rather than an offline one.
        if (p == null || p.closed || p.root == null || p.units <= 0L) {
            return ChannelStatus.NONE;
        }
        IGrid g = p.trunk.getGrid();
        if (g == null) {
            return ChannelStatus.NONE;
        }
        IPathingService path = g.getPathingService();
        boolean powered = g.getEnergyService().isNetworkPowered();
        // A conflict from either the pathing service or this module's own root and membership
        // check takes priority over power in the health value.
        boolean conflict = path.getControllerState() == ControllerState.CONTROLLER_CONFLICT
                || hasCompetingController(g, p);
        boolean online = powered
                && !conflict
                && !path.isNetworkBooting()
                && path.getControllerState() == ControllerState.CONTROLLER_ONLINE
                && p.trunk.isActive();
        // When the grid is powered but not online (still booting, the controller state is not
        // online, or the trunk is inactive), health is still UNPOWERED. For example, powered and
        // booting gives health UNPOWERED with used 0.
        ChannelHealth health = conflict
                ? ChannelHealth.CONFLICT
                : !powered ? ChannelHealth.UNPOWERED : online ? ChannelHealth.ONLINE : ChannelHealth.UNPOWERED;
        if (path.getChannelMode() == ChannelMode.INFINITE) {
            // In infinite mode the capacity is not computed, total is -1, and the used count is
            // shown only while the grid is online.
            return new ChannelStatus(true, online ? Math.max(0, path.getUsedChannels()) : 0, -1, health);
        }
        // In finite mode, a capacity of zero or less also gives the empty status, even when a root
        // exists.
        int total = p.capacity(g);
        if (total <= 0) {
            return ChannelStatus.NONE;
        }
        if (!online) {
            // Usage is reported as zero while the grid is not online.
            return new ChannelStatus(true, 0, total, health);
        }
        int used = Math.max(0, path.getUsedChannels());
        return new ChannelStatus(true, used, total, health);
    }

    /** Whether the pool's root is powered, booted and online without a competing controller. */
    public static boolean isControllerOnline(ServerLevel l, HubStructure h) {
        Map<BlockPos, Pool> m = worlds.get(l);
        Pool p = m == null ? null : m.get(h.anchor());
        if (p == null || p.closed || p.root == null) {
            return false;
        }
        IGridNode root = p.root.getNode();
        IGridNode demand = p.trunk.getNode();
        if (root == null || demand == null || !p.trunk.isActive()) {
            return false;
        }
        IGrid g = p.trunk.getGrid();
        // The root must sit on the same grid as the trunk; a root split off onto another grid
        // counts as offline.
        if (g == null || root.getGrid() != g || !g.getEnergyService().isNetworkPowered()) {
            return false;
        }
        IPathingService path = g.getPathingService();
        return !path.isNetworkBooting()
                && path.getControllerState() == ControllerState.CONTROLLER_ONLINE
                && !hasCompetingController(g, p);
    }

    public static void formed(ServerLevel l, HubStructure h) {
        Map<BlockPos, Pool> m = worlds.computeIfAbsent(l, k -> new HashMap<>());
        // Forming an anchor that already has a pool does nothing, so repeated formed callbacks
        // never create a second trunk.
        if (m.containsKey(h.anchor())) {
            return;
        }
        Pool p = new Pool(l, h);
        // The pool is put in the map before open, so any lookup by anchor during opening already
        // finds it.
        m.put(h.anchor(), p);
        p.open();
    }

    public static void removed(ServerLevel l, HubStructure h) {
        Map<BlockPos, Pool> m = worlds.get(l);
        if (m == null) {
            return;
        }
        Pool p = m.remove(h.anchor());
        if (p != null) {
            p.close();
        }
        // Dropping the level's map once it is empty keeps worlds from holding levels that have no
        // hubs.
        if (m.isEmpty()) {
            worlds.remove(l);
        }
    }

    public static void tick(ServerLevel l, HubStructure h) {
        Map<BlockPos, Pool> m = worlds.get(l);
        Pool p = m == null ? null : m.get(h.anchor());
        if (p == null) {
            return;
        }

        // Refresh every tick for a short while when member nodes are still
        // pending, otherwise once every 20 ticks.
        if ((p.fastRefreshTicks > 0 && p.fastRefreshTicks <= 20)
                || Math.floorMod(l.getGameTime() + h.anchor().asLong(), 20L) == 0L) {
            p.refresh();
        }
    }

    /** The exposed port node for a side of a hub surface, or null when none is there. */
    @Nullable public static IGridNode exposed(HubBlockEntity be, Direction side) {
        // Client-side levels and a null side never expose a socket.
        if (side == null || !(be.getLevel() instanceof ServerLevel l)) {
            return null;
        }
        HubStructure h = HubStructures.find(l, be.getBlockPos());
        Map<BlockPos, Pool> m = worlds.get(l);
        if (h == null || m == null) {
            return null;
        }
        Pool p = m.get(h.anchor());
        if (p == null) {
            return null;
        }
        Port port = p.ports.get(be.getBlockPos());
        // A socket answers only on the outward sides recorded for its shell position.
        return port == null || !port.sides.contains(side) ? null : port.node.getNode();
    }

    /**
     * Builds a managed node with a no-op listener, the given flags and zero idle power. Trunk and
     * root are built as not in-world, so they join only through explicit connections, while
     * sockets are in-world so neighbouring blocks can reach them.
     */
    private static IManagedGridNode node(Object owner, boolean inWorld, GridFlags... flags) {
        return GridHelper.createManagedNode(owner, (o, n) -> {})
                .setInWorldNode(inWorld)
                .setFlags(flags)
                .setIdlePowerUsage(0);
    }

    /**
     * The single grid node of a member block. Hosts exposing several distinct
     * nodes are ignored rather than given an arbitrary choice.
     */
    @Nullable private static IGridNode member(ServerLevel l, BlockPos pos, BlockEntity be) {
        if (be == null || be.isRemoved()) {
            return null;
        }
        // The actionable node is preferred. After that, the node host is asked on all six sides,
        // and the main node of a grid-connected entity is the last fallback.
        if (be instanceof IActionHost h) {
            IGridNode n = h.getActionableNode();
            if (n != null) {
                return n;
            }
        }
        IInWorldGridNodeHost host = GridHelper.getNodeHost(l, pos);
        if (host != null) {
            IGridNode selected = null;
            for (Direction d : Direction.values()) {
                IGridNode n = host.getGridNode(d);
                if (n != null) {
                    // Two different nodes on different sides make the choice ambiguous. The member
                    // is then treated as having no node, which refresh counts as pending if
                    // expectsNode holds.
                    if (selected != null && selected != n) {
                        return null;
                    }
                    selected = n;
                }
            }
            if (selected != null) {
                return selected;
            }
        }
        return be instanceof IGridConnectedBlockEntity g ? g.getMainNode().getNode() : null;
    }

    /** Whether this entity is expected to expose an AE2 node once it is ready. */
    private static boolean expectsNode(ServerLevel l, BlockPos pos, @Nullable BlockEntity be) {
        // This only decides whether refresh counts the block as pending. True means its node is
        // expected to appear later, which keeps fast refresh running.
        return be != null
                && !be.isRemoved()
                && (be instanceof IActionHost
                        || be instanceof IGridConnectedBlockEntity
                        || be instanceof IInWorldGridNodeHost
                        || l.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, pos) != null);
    }

    /** Private lifecycle authority for one structure anchor. */
    public static final class Pool {
        final HubStructure hub;
        final ServerLevel level;
        /**
         * Member positions mapped to their current trunk connection; an entry exists only while
         * the member node is joined to this pool.
         */
        private final Map<BlockPos, Bound> bindings = new HashMap<>();
        /**
         * Shell positions that currently carry a socket; the entries are added and removed by the
         * socket pass in refresh.
         */
        final Map<BlockPos, Port> ports = new HashMap<>();
        /**
         * Every surface position of the cube mapped to its outward-facing directions; it is
         * computed once in the constructor and never changes.
         */
        final Map<BlockPos, EnumSet<Direction>> shell = new HashMap<>();
        final IManagedGridNode trunk;
        IManagedGridNode root;
        /**
         * Sum of the controller units seen on the last refresh; channelStatus treats zero or less
         * as having no capacity.
         */
        long units = 0L;
        /**
         * Set once by close; after that, refresh does nothing and the queries report nothing.
         */
        boolean closed = false;

        /**
         * Whether a member controller currently contributes wireless coverage to
         * its private grid. Recomputed on each refresh.
         */
        private boolean wireless;

        /**
         * Counts consecutive refreshes that found a pending member, from 0 up to 20; tick
         * refreshes every tick while it is in the range 1 to 20.
         */
        int fastRefreshTicks;

        /** Current private-grid wireless coverage, excluding unrelated grids. */
        public boolean hasWireless() {
            return wireless;
        }

        private Pool(ServerLevel level, HubStructure hub) {
            this.hub = hub;
            this.level = level;
            // The trunk is the hub of the private grid: members, root and sockets all connect to
            // it, and it is created at the anchor by open.
            trunk = node(
                    new Trunk(this), false,
                    GridFlags.REQUIRE_CHANNEL, GridFlags.DENSE_CAPACITY, GridFlags.PREFERRED);
            // Each (u, v) pair marks one cell on each of the six faces, so corners collect three
            // directions, edges two and face centres one. A size-3 hub has 26 shell positions, and
            // a size-1 hub has one position with all six directions.
            int last = hub.size() - 1;
            for (int u = 0; u <= last; u++) {
                for (int v = 0; v <= last; v++) {
                    face(0, u, v, Direction.WEST);
                    face(last, u, v, Direction.EAST);
                    face(u, 0, v, Direction.DOWN);
                    face(u, last, v, Direction.UP);
                    face(u, v, 0, Direction.NORTH);
                    face(u, v, last, Direction.SOUTH);
                }
            }
        }

        void face(int x, int y, int z, Direction d) {
            shell.computeIfAbsent(hub.anchor().offset(x, y, z), p -> EnumSet.noneOf(Direction.class))
                    .add(d);
        }

        private void open() {
            // The trunk must exist before refresh, because every binding, root and socket
            // connection is made to its node.
            trunk.create(level, hub.anchor());
            refresh();
        }

        public IGridNode demand() {
            return trunk.getNode();
        }

        /**
         * Channel capacity of the pool's controllers for the grid's channel mode,
         * passed through the optimizer's capacity policy.
         */
        public int capacity(IGrid grid) {
            ChannelMode mode = grid.getPathingService().getChannelMode();
            // The native total comes from the summed units, the mode's cable capacity factor and
            // the infinite flag, and the policy then adjusts it based on whether optimizer
            // capacity is enabled for this grid.
            int nativeTotal = HubChannelBudget.capacity(
                    units, mode.getCableCapacityFactor(), mode == ChannelMode.INFINITE);
            return ChannelCapacityPolicy.effective(
                    nativeTotal, OptimizerChannelCapacity.enabled(grid));
        }

        /**
         * Refresh syncs the pool with the world in four passes. It rebinds members and sums
         * controller units, updates the fast-refresh counter, creates or destroys the root to
         * match controller presence, and adds or removes sockets. It then repaths the grid only if
         * units, the root or a binding changed.
         */
        private void refresh() {
            if (closed) {
                return;
            }
            long total = 0L;
            boolean controller = false;
            wireless = false;
            boolean boundChanged = false;
            boolean pending = false;
            for (BlockPos pos : hub.members()) {
                BlockEntity be = level.getBlockEntity(pos);
                IGridNode n = member(level, pos, be);
                Bound old = bindings.get(pos);
                // A binding is stale when the member now resolves to another node or none, or when
                // its connection no longer appears on the node. It is undone before any rebinding.
                if (old != null
                        && (old.node != n
                                || !old.node.getConnections().contains(old.connection))) {
                    unbind(old);
                    bindings.remove(pos);
                    old = null;
                    boundChanged = true;
                }
                if (n == null) {
                    if (expectsNode(level, pos, be)) {
                        pending = true;
                    }
                    continue;
                }
                if (old == null) {
                    // Membership is recorded before the connection is made and rolled back if
                    // createConnection throws, so joined never keeps a node that has no binding.
                    joined.put(n, this);
                    IGridConnection link;
                    try {
                        link = GridHelper.createConnection(trunk.getNode(), n);
                    } catch (RuntimeException ex) {
                        joined.remove(n, this);
                        throw ex;
                    }
                    bindings.put(pos, new Bound(n, link));
                    // Called after the connection exists, so the requirement change is posted on
                    // the trunk's grid that the member has just joined.
                    changed(n);
                    boundChanged = true;
                }
                // A negative value means the block is not a controller. Zero still counts as a
                // controller, so a hub whose controllers report 3 and 0 units gets total 3 and a
                // root.
                long c = HubControllerAdapters.units(be);
                if (c >= 0L) {
                    total += c;
                    controller = true;
                    // Wireless coverage only comes from blocks that also count
                    // as controllers.
                    if (HubControllerAdapters.wireless(be)) {
                        wireless = true;
                    }
                }
            }

            // The counter climbs to 20 while members stay pending, then resets to 0 on the next
            // pending refresh. This gives bursts of about 20 tick-rate refreshes, each followed by
            // a wait for the slow 20-tick slot.
            if (pending && fastRefreshTicks < 20) {
                fastRefreshTicks++;
            } else {
                fastRefreshTicks = 0;
            }

            // A change in the summed units alone is enough to force a repath, even when the same
            // controllers remain bound.
            boolean dirty = total != units;
            units = total;
            // The root is created only on the first refresh that sees a controller and is joined
            // straight to the trunk. It is destroyed as soon as no member counts as a controller.
            if (controller && root == null) {
                root = node(new Root(this), false, GridFlags.DENSE_CAPACITY);
                root.create(level, hub.anchor());
                GridHelper.createConnection(root.getNode(), trunk.getNode());
                dirty = true;
            } else if (!controller && root != null) {
                root.destroy();
                root = null;
                dirty = true;
            }

            for (Map.Entry<BlockPos, EnumSet<Direction>> entry : shell.entrySet()) {
                BlockPos pos = entry.getKey();
                EnumSet<Direction> sides = entry.getValue();
                boolean present = false;
                for (Direction side : sides) {
                    BlockPos neighbor = pos.relative(side);
                    // Only neighbours in loaded chunks count. A shell position whose every
                    // neighbour is unloaded or has no node host loses its socket.
                    if (level.hasChunkAt(neighbor)
                            && GridHelper.getNodeHost(level, neighbor) != null) {
                        present = true;
                        break;
                    }
                }
                Port existing = ports.get(pos);
                if (present && existing == null) {
                    IManagedGridNode s = node(
                            new Socket(this), true,
                            GridFlags.DENSE_CAPACITY, GridFlags.PREFERRED);
                    s.setExposedOnSides(sides);
                    // The port is registered before the node is created, so exposed already
                    // answers for this position while the in-world node is being created.
                    ports.put(pos, new Port(s, sides));
                    s.create(level, pos);
                    GridHelper.createConnection(trunk.getNode(), s.getNode());
                } else if (!present && existing != null) {
                    ports.remove(pos);
                    existing.node.destroy();
                }
            }
            // Socket changes on their own do not trigger a repath here; only changes to units, the
            // root or the member bindings do.
            if ((dirty || boundChanged) && trunk.getGrid() != null) {
                trunk.getGrid().getPathingService().repath();
            }
        }

        private static void changed(IGridNode n) {
            // This needs the node to be on a grid; callers invoke it only right after a connection
            // is made, or for a LiveGrid node that reports a live grid.
            n.getGrid().postEvent(new GridChannelRequirementChanged(n));
        }

        private void unbind(Bound b) {
            joined.remove(b.node, this);
            // The connection is destroyed only if it is still on the node, because refresh also
            // unbinds entries whose connection has already gone.
            if (b.node.getConnections().contains(b.connection)) {
                b.connection.destroy();
            }
            // A LiveGrid member that still reports a grid re-posts its channel requirement once
            // the trunk link is cut.
            if (b.node instanceof LiveGrid n && n.hub$liveGrid() != null) {
                changed(b.node);
            }
        }

        void close() {
            // Close is idempotent. Teardown goes sockets, then root, then member bindings, and the
            // trunk last, since everything else connects to it.
            if (closed) {
                return;
            }
            closed = true;
            for (Port p : ports.values()) {
                p.node.destroy();
            }
            ports.clear();
            if (root != null) {
                root.destroy();
                root = null;
            }
            for (Bound b : bindings.values()) {
                unbind(b);
            }
            bindings.clear();
            trunk.destroy();
        }
    }

    public static @Nullable Pool memberPool(IGridNode n) {
        return joined.get(n);
    }

    /** The pool whose capacity this node belongs to, or null. */
    public static @Nullable Pool capacityOwner(IGridNode n) {
        // Trunk and socket nodes, and controllers that are members, belong only to the pool that
        // is the source of their current grid. Omni nodes belong if they sit directly on that pool
        // or relay to a connector that does. Any other node has no owner.
        IGrid g = n.getGrid();
        if (g == null) {
            return null;
        }
        Pool p = fabricPool(n.getOwner());
        // Controllers belong to the pool they are a member of.
        if (p == null && n.getOwner() instanceof ControllerBlockEntity) {
            p = memberPool(n);
        }
        if (p != null) {
            return source(g) == p ? p : null;
        }
        // Past this point, only Omni nodes can still belong, and they need the grid itself to have
        // a source pool.
        if (!(n.getOwner() instanceof OmniNetworkNode)) {
            return null;
        }
        Pool s = source(g);
        if (s == null) {
            return null;
        }
        if (n.getOwner() instanceof OmniNetworks.Hub) {
            return isHubOmniRelay(n, s) ? s : null;
        }
        if (n.getOwner() instanceof OmniConnectorBlockEntity) {
            if (isDirectHubOmni(n, s)) {
                return s;
            }
            // A connector may also belong through an Omni hub that relays to a
            // connector directly on this pool.
            for (IGridConnection c : n.getConnections()) {
                IGridNode other = c.getOtherSide(n);
                if (other.getOwner() instanceof OmniNetworks.Hub
                        && isHubOmniRelay(other, s)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The physical connector itself is on the hub pool's private grid. */
    private static boolean isDirectHubOmni(IGridNode n, Pool p) {
        // A connector is directly on the pool when it is a bound member, or when one of its
        // connections leads to a socket of this pool.
        if (!(n.getOwner() instanceof OmniConnectorBlockEntity)) {
            return false;
        }
        if (memberPool(n) == p) {
            // The connector is a member of this pool.
            return true;
        }
        for (IGridConnection c : n.getConnections()) {
            if (c.getOtherSide(n).getOwner() instanceof Socket s && s.pool == p) {
                // The connector touches one of this pool's external seals.
                return true;
            }
        }
        return false;
    }

    /** An Omni hub node connected to a connector that is directly on this pool. */
    private static boolean isHubOmniRelay(IGridNode hubNode, Pool p) {
        if (!(hubNode.getOwner() instanceof OmniNetworks.Hub)) {
            return false;
        }
        // One connection to a direct connector is enough for the relay to belong.
        for (IGridConnection c : hubNode.getConnections()) {
            if (isDirectHubOmni(c.getOtherSide(hubNode), p)) {
                return true;
            }
        }
        return false;
    }

    /** The pool behind a trunk or socket owner. */
    public static @Nullable Pool fabricPool(Object owner) {
        return owner instanceof Socket s ? s.pool : owner instanceof Trunk t ? t.pool : null;
    }

    /** The pool behind a private grid. */
    public static @Nullable Pool source(IGrid g) {
        // Returns the pool of the first Root node the grid lists, or null when it has none; the
        // order among several roots follows getMachineNodes.
        for (IGridNode n : g.getMachineNodes(Root.class)) {
            return ((Root) n.getOwner()).pool;
        }
        return null;
    }

    /**
     * Channel maximum for wireless panels when exactly one open pool owns the
     * online grid; -1 in infinite channel mode, otherwise null.
     */
    @Nullable
    public static Integer wirelessPanelMaximum(IGrid grid) {
        // A grid that is booting or not in the online controller state gives no panel maximum.
        if (grid == null || grid.getPathingService().isNetworkBooting()
                || grid.getPathingService().getControllerState()
                        != ControllerState.CONTROLLER_ONLINE) {
            return null;
        }
        Pool selected = null;
        for (IGridNode n : grid.getMachineNodes(Root.class)) {
            Pool p = ((Root) n.getOwner()).pool;
            // Any second Root node, or a root that is stale, closed, or on another grid than its
            // trunk, gives null. This makes sure exactly one open pool's current root owns the
            // grid.
            if (selected != null || p.closed || p.root == null
                    || n != p.root.getNode() || p.trunk.getGrid() != grid) {
                return null;
            }
            selected = p;
        }
        if (selected == null) {
            return null;
        }
        // Any controller on the grid that is not a member of the selected pool also gives null.
        for (Class<?> kind : grid.getMachineClasses()) {
            if (ControllerBlockEntity.class.isAssignableFrom(kind)) {
                for (IGridNode n : grid.getMachineNodes(kind)) {
                    if (memberPool(n) != selected) {
                        return null;
                    }
                }
            }
        }
        return grid.getPathingService().getChannelMode() == ChannelMode.INFINITE
                ? -1 : selected.capacity(grid);
    }

    /** Conflict is visible if any normal or hub controller belongs elsewhere. */
    public static @Nullable ControllerState controllerState(
            IGrid grid, Collection<ControllerBlockEntity> vanilla) {
        // Two Root nodes from different pools give a conflict, as does any listed controller whose
        // node is not joined to the source pool. With no Root node at all, the result is null.
        Pool source = null;
        for (IGridNode n : grid.getMachineNodes(Root.class)) {
            Pool candidate = ((Root) n.getOwner()).pool;
            if (source != null && source != candidate) {
                return ControllerState.CONTROLLER_CONFLICT;
            }
            source = candidate;
        }
        if (source == null) {
            return null;
        }
        for (ControllerBlockEntity c : vanilla) {
            if (joined.get(c.getMainNode().getNode()) != source) {
                return ControllerState.CONTROLLER_CONFLICT;
            }
        }
        return ControllerState.CONTROLLER_ONLINE;
    }
}
