// Stand-in for AE2's ICellHandler: tells which items are storage cells.
package appeng.api.storage.cells;

import net.minecraft.world.item.ItemStack;

public interface ICellHandler {
    boolean isCell(ItemStack is);
}
