// Stand-in for AE2's RestrictedInputSlot: a slot accepting only one kind of item (here: upgrade cards).
package appeng.menu.slot;

import appeng.api.inventories.InternalInventory;
import appeng.api.upgrades.Upgrades;
import net.minecraft.world.item.ItemStack;

public class RestrictedInputSlot extends AppEngSlot {
    /**
     * Only two kinds here; AE2's enum lists many more, such as encoded patterns.
     */
    public enum PlacableItemType {
        UPGRADES,
        STORAGE_CELLS
    }

    private final PlacableItemType which;

    public RestrictedInputSlot(PlacableItemType which, InternalInventory inventory, int invSlot) {
        super(inventory, invSlot);
        this.which = which;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return super.mayPlace(stack) && (which != PlacableItemType.UPGRADES || Upgrades.isUpgradeCardItem(stack.getItem()))
                && (which != PlacableItemType.STORAGE_CELLS || appeng.api.storage.StorageCells.isCellHandled(stack));
    }
}
