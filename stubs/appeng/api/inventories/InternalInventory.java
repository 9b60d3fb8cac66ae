// Stand-in for AE2's InternalInventory: slots of item stacks with vanilla insert/extract rules; iterates its non-empty stacks.
package appeng.api.inventories;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public interface InternalInventory extends Iterable<ItemStack> {
    int size();

    ItemStack getStackInSlot(int slot);

    /** Sets a slot without any checks. */
    void setItemDirect(int slot, ItemStack stack);

    default boolean isEmpty() {
        for (int slot = 0; slot < size(); slot++) {
            if (!getStackInSlot(slot).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    default int getSlotLimit(int slot) {
        return 64;
    }

    default boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    /** Returns what did not fit. */
    default ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) {
            return stack;
        }
        ItemStack current = getStackInSlot(slot);
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
        if (!current.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(current, stack)) {
                return stack;
            }
            limit -= current.getCount();
        }
        if (limit <= 0) {
            return stack;
        }
        int moved = Math.min(limit, stack.getCount());
        if (!simulate) {
            setItemDirect(slot, stack.copyWithCount(current.getCount() + moved));
        }
        return stack.copyWithCount(stack.getCount() - moved);
    }

    /** Takes up to amount, at most one vanilla stack. */
    /** Inserts into every slot in order; returns what did not fit. */
    default ItemStack addItems(ItemStack stack) {
        return addItems(stack, false);
    }

    default ItemStack addItems(ItemStack stack, boolean simulate) {
        ItemStack remaining = stack;
        for (int slot = 0; slot < size() && !remaining.isEmpty(); slot++) {
            remaining = insertItem(slot, remaining, simulate);
        }
        return remaining;
    }

    default ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack current = getStackInSlot(slot);
        int taken = Math.min(Math.min(amount, current.getCount()), current.getMaxStackSize());
        if (taken <= 0) {
            return ItemStack.EMPTY;
        }
        if (!simulate) {
            setItemDirect(slot, current.copyWithCount(current.getCount() - taken));
        }
        return current.copyWithCount(taken);
    }

    default void clear() {
        for (int slot = 0; slot < size(); slot++) {
            setItemDirect(slot, ItemStack.EMPTY);
        }
    }

    @Override
    default Iterator<ItemStack> iterator() {
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < size(); slot++) {
            if (!getStackInSlot(slot).isEmpty()) {
                stacks.add(getStackInSlot(slot));
            }
        }
        return stacks.iterator();
    }

    default IItemHandler toItemHandler() {
        InternalInventory inventory = this;
        return new IItemHandler() {
            @Override
            public int getSlots() {
                return inventory.size();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return inventory.getStackInSlot(slot);
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return inventory.insertItem(slot, stack, simulate);
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                return inventory.extractItem(slot, amount, simulate);
            }

            @Override
            public int getSlotLimit(int slot) {
                return inventory.getSlotLimit(slot);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return inventory.isItemValid(slot, stack);
            }
        };
    }

    /** A vanilla Container view, as menus' slots need one. */
    default Container toContainer() {
        InternalInventory inventory = this;
        // Only getItem, setItem and removeItem are forwarded to the inventory here, whereas AE2's
        // container adapter also forwards the size, emptiness and change calls.
        return new Container() {
            @Override
            public ItemStack getItem(int slot) {
                return inventory.getStackInSlot(slot);
            }

            @Override
            public void setItem(int slot, ItemStack stack) {
                inventory.setItemDirect(slot, stack);
            }

            @Override
            public ItemStack removeItem(int slot, int amount) {
                return inventory.extractItem(slot, amount, false);
            }
        };
    }
}
