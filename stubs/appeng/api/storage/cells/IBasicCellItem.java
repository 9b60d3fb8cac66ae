// Stand-in for AE2's IBasicCellItem: a storage cell item of one key type with a byte capacity.
package appeng.api.storage.cells;

import appeng.api.stacks.AEKeyType;
import net.minecraft.world.item.ItemStack;

public interface IBasicCellItem {
    AEKeyType getKeyType();

    int getBytes(ItemStack cellItem);

    default boolean isStorageCell(ItemStack i) {
        return true;
    }
}
