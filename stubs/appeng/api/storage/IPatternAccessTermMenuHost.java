// Stand-in for AE2's IPatternAccessTermMenuHost: what a pattern access terminal menu is opened on; its grid node.
package appeng.api.storage;

import appeng.api.networking.IGridNode;
import org.jetbrains.annotations.Nullable;

public interface IPatternAccessTermMenuHost {
    @Nullable
    IGridNode getGridNode();
}
