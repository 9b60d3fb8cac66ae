// Stand-in for AE2's GridChannelRequirementChanged: a node's channel need changed, so the grid repaths.
package appeng.api.networking.events;

import appeng.api.networking.IGridNode;

public class GridChannelRequirementChanged extends GridEvent {
    /**
     * The node argument is dropped here, unlike AE2, whose event keeps it in a field.
     */
    public GridChannelRequirementChanged(IGridNode node) {
    }
}
