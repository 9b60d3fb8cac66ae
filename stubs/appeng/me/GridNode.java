// Stand-in for AE2's GridNode: a node with flags, exposed sides and connections; in-world nodes link to the node hosts next to them.
package appeng.me;

import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.pathing.ChannelMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class GridNode implements IGridNode {
    private final Object owner;
    private final IGridNodeListener<Object> listener;
    private final Level level;
    @Nullable
    private final BlockPos pos;
    private final boolean inWorld;
    private final EnumSet<GridFlags> flags = EnumSet.noneOf(GridFlags.class);
    private final EnumSet<Direction> exposedOnSides = EnumSet.noneOf(Direction.class);
    final List<IGridConnection> connections = new ArrayList<>();
    Grid grid;
    private boolean destroyed;
    /** Set by the pathing service: whether the node holds a channel and how many pass through it. */
    boolean hasChannel;
    int usedChannels;
    boolean lastActive;

    public GridNode(Object owner, IGridNodeListener<Object> listener, Level level, @Nullable BlockPos pos,
            boolean inWorld, Set<GridFlags> flags, Set<Direction> exposedOnSides) {
        this.owner = owner;
        this.listener = listener;
        this.level = level;
        this.pos = pos == null ? null : pos.immutable();
        this.inWorld = inWorld && pos != null;
        this.flags.addAll(flags);
        this.exposedOnSides.addAll(exposedOnSides);
    }

    /** Puts the node into a grid of its own, then links it to the in-world nodes beside it. */
    public void start() {
        new Grid(this).update();
        findInWorldConnections();
    }

    public void findInWorldConnections() {
        if (!inWorld || destroyed) {
            return;
        }
        for (Direction side : exposedOnSides) {
            BlockPos neighbor = pos.relative(side);
            IInWorldGridNodeHost host = GridHelper.getNodeHost(level, neighbor);
            if (host == null) {
                continue;
            }
            if (host.getGridNode(side.getOpposite()) instanceof GridNode other && other != this
                    && !other.destroyed && other.inWorld && other.exposedOnSides.contains(side.getOpposite())
                    && neighbor.equals(other.pos) && !isConnectedTo(other)) {
                GridConnection.create(this, other, side);
            }
        }
    }

    boolean isConnectedTo(GridNode other) {
        for (IGridConnection c : connections) {
            if (c.getOtherSide(this) == other) {
                return true;
            }
        }
        return false;
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        for (IGridConnection c : List.copyOf(connections)) {
            c.destroy();
        }
        Grid g = grid;
        g.remove(this);
        grid = null;
        g.update();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Changes the sides the node links through: drops links on sides no longer exposed and looks for new ones. */
    public void setExposedOnSides(Set<Direction> sides) {
        exposedOnSides.clear();
        exposedOnSides.addAll(sides);
        for (IGridConnection c : List.copyOf(connections)) {
            Direction d = c.getDirection(this);
            if (d != null && !exposedOnSides.contains(d)) {
                c.destroy();
            }
        }
        findInWorldConnections();
    }

    public void setFlags(Set<GridFlags> newFlags) {
        flags.clear();
        flags.addAll(newFlags);
        if (grid != null) {
            grid.update();
        }
    }

    void notifyState(IGridNodeListener.State state) {
        listener.onStateChanged(owner, this, state);
    }

    void notifyGridChanged() {
        listener.onGridChanged(owner, this);
    }

    @Override
    public Grid getGrid() {
        return grid;
    }

    @Override
    public List<IGridConnection> getConnections() {
        return Collections.unmodifiableList(connections);
    }

    @Override
    public Object getOwner() {
        return owner;
    }

    @Override
    public boolean hasFlag(GridFlags flag) {
        return flags.contains(flag);
    }

    @Override
    public boolean isActive() {
        return !destroyed && isPowered() && meetsChannelRequirements();
    }

    @Override
    public boolean isPowered() {
        return grid != null && grid.getEnergyService().isNetworkPowered();
    }

    @Override
    public boolean meetsChannelRequirements() {
        return !flags.contains(GridFlags.REQUIRE_CHANNEL) || hasChannel;
    }

    /** How many channels may pass through this node: 32 per capacity factor when dense, else 8. */
    public int getMaxChannels() {
        ChannelMode mode = grid == null ? ChannelMode.DEFAULT : grid.getPathingService().getChannelMode();
        if (mode == ChannelMode.INFINITE) {
            return Integer.MAX_VALUE;
        }
        return (flags.contains(GridFlags.DENSE_CAPACITY) ? 32 : 8) * mode.getCableCapacityFactor();
    }

    /** Pathing: clears this node's channel and the counts on it and its connections. */
    public void resetChannels() {
        hasChannel = false;
        usedChannels = 0;
        for (IGridConnection c : connections) {
            ((GridConnection) c).usedChannels = 0;
        }
    }

    /** Pathing: this node holds a channel. */
    public void grantChannel() {
        hasChannel = true;
    }

    /** Pathing: one more channel passes through this node. */
    public void carryChannel() {
        usedChannels++;
    }

    public int getUsedChannels() {
        return usedChannels;
    }

    @Override
    public String toString() {
        return "GridNode[" + owner.getClass().getSimpleName() + (pos == null ? "" : "@" + pos) + "]";
    }
}
