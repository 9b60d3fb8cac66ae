// Stand-in for AE2's IGridConnectedBlockEntity: a block entity with a main grid node.
package appeng.me.helpers;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import org.jetbrains.annotations.Nullable;

public interface IGridConnectedBlockEntity extends IActionHost {
    IManagedGridNode getMainNode();

    void saveChanges();

    @Nullable
    default IGridNode getGridNode() {
        return getMainNode().getNode();
    }

    @Override
    @Nullable
    default IGridNode getActionableNode() {
        return getMainNode().getNode();
    }

    default void onMainNodeStateChanged(IGridNodeListener.State reason) {
    }
}
