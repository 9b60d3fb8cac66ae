// Stand-in for AE2's IGridConnection: a link between two grid nodes, in-world (with a side) or direct.
package appeng.api.networking;

import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IGridConnection {
    IGridNode a();

    IGridNode b();

    IGridNode getOtherSide(IGridNode gridNode);

    /** The side of {@code side}'s block this connection leaves through; null for a direct one. */
    @Nullable Direction getDirection(IGridNode side);

    int getUsedChannels();

    void destroy();
}
