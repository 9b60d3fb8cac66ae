// Stand-in for AE2's IGridNode: one node of a grid, with its owner, connections and grid.
package appeng.api.networking;

import java.util.List;

public interface IGridNode {
    /** The grid the node belongs to; null once the node is destroyed. */
    IGrid getGrid();

    List<IGridConnection> getConnections();

    Object getOwner();

    boolean hasFlag(GridFlags flag);

    /** Powered and, when the node requires a channel, holding one. */
    boolean isActive();

    boolean isPowered();

    boolean meetsChannelRequirements();
}
