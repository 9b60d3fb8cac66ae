// Stand-in for AE2's IStorageComponent: an item that gives a condenser (or a cell) its byte capacity.
package appeng.api.implementations.items;

import net.minecraft.world.item.ItemStack;

public interface IStorageComponent {
    int getBytes(ItemStack is);

    boolean isStorageComponent(ItemStack is);
}
