// Stand-in for AE2's ICellHandler: tells which items are storage cells and gives a cell's inventory.
package appeng.api.storage.cells;

import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface ICellHandler {
    boolean isCell(ItemStack is);

    @Nullable
    StorageCell getCellInventory(ItemStack is, @Nullable ISaveProvider host);
}
