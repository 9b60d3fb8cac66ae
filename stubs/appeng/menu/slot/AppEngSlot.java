// Stand-in for AE2's AppEngSlot: a menu slot over one slot of an InternalInventory.
package appeng.menu.slot;

import appeng.api.inventories.InternalInventory;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.Slot;

public class AppEngSlot extends Slot {
    private final InternalInventory inventory;
    private final int invSlot;

    public AppEngSlot(InternalInventory inventory, int invSlot) {
        super(inventory.toContainer(), invSlot, 0, 0);
        this.inventory = inventory;
        this.invSlot = invSlot;
    }

    @Override
    public ItemStack getItem() {
        return inventory.getStackInSlot(invSlot);
    }

    @Override
    public void set(ItemStack stack) {
        inventory.setItemDirect(invSlot, stack);
        setChanged();
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && inventory.isItemValid(invSlot, stack);
    }

    @Override
    public int getMaxStackSize() {
        return inventory.getSlotLimit(invSlot);
    }

    @Override
    public ItemStack remove(int amount) {
        return inventory.extractItem(invSlot, amount, false);
    }

    /** Lines replacing the item's own tooltip, or null for the item's tooltip. */
    public List<Component> getCustomTooltip(ItemStack carriedItem) {
        return null;
    }
}
