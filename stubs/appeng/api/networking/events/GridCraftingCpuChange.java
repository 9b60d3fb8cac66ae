// Stand-in for AE2's GridCraftingCpuChange: the crafting CPUs of a grid changed.
package appeng.api.networking.events;

import appeng.api.networking.IGridNode;

public class GridCraftingCpuChange extends GridEvent {
    /**
     * The node argument is dropped here, unlike AE2, whose event keeps it in a field.
     */
    public GridCraftingCpuChange(IGridNode node) {
    }
}
