// Stand-in for AE2's IActionHost: a machine whose actions run as its actionable grid node.
package appeng.api.networking.security;

import appeng.api.networking.IGridNode;
import org.jetbrains.annotations.Nullable;

public interface IActionHost {
    @Nullable IGridNode getActionableNode();
}
