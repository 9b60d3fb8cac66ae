// Stand-in for AE2's GridConnection: links two nodes (merging their grids) and, once destroyed, splits them apart again.
package appeng.me;

import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridNode;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class GridConnection implements IGridConnection {
    private final GridNode a;
    private final GridNode b;
    @Nullable
    private final Direction fromA;
    int usedChannels;
    private boolean destroyed;

    private GridConnection(GridNode a, GridNode b, @Nullable Direction fromA) {
        this.a = a;
        this.b = b;
        this.fromA = fromA;
    }

    /** Links two live nodes; {@code fromA} is the side of a's block the link leaves through, null for a direct link. */
    public static GridConnection create(GridNode a, GridNode b, @Nullable Direction fromA) {
        if (a == b) {
            throw new IllegalArgumentException("A grid node can't connect to itself: " + a);
        }
        if (a.isDestroyed() || b.isDestroyed()) {
            throw new IllegalStateException("Can't connect a destroyed grid node: " + a + ", " + b);
        }
        if (a.isConnectedTo(b)) {
            throw new IllegalStateException("Connection between " + a + " and " + b + " already exists.");
        }
        GridConnection c = new GridConnection(a, b, fromA);
        a.connections.add(c);
        b.connections.add(c);
        Grid.join(a, b);
        return c;
    }

    @Override
    public IGridNode a() {
        return a;
    }

    @Override
    public IGridNode b() {
        return b;
    }

    @Override
    public IGridNode getOtherSide(IGridNode gridNode) {
        if (gridNode == a) {
            return b;
        }
        if (gridNode == b) {
            return a;
        }
        throw new IllegalArgumentException(gridNode + " is not an end of this connection");
    }

    @Override
    @Nullable
    public Direction getDirection(IGridNode side) {
        if (fromA == null) {
            return null;
        }
        return side == a ? fromA : fromA.getOpposite();
    }

    /** Pathing: one more channel runs over this connection. */
    public void carryChannel() {
        usedChannels++;
    }

    @Override
    public int getUsedChannels() {
        return usedChannels;
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        a.connections.remove(this);
        b.connections.remove(this);
        Grid.separate(a, b);
    }
}
