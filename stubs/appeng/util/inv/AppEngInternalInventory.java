// Stand-in for AE2's AppEngInternalInventory: a plain slot array that tells its host about every change and saves to NBT.
package appeng.util.inv;

import appeng.api.inventories.InternalInventory;
import java.util.Arrays;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Has no item filter in this stub, unlike AE2's AppEngInternalInventory, which can be given one
 * through setFilter to limit what its slots accept.
 */
public class AppEngInternalInventory implements InternalInventory {
    private final InternalInventoryHost host;
    private final ItemStack[] stacks;
    private final int maxStack;

    public AppEngInternalInventory(InternalInventoryHost host, int size) {
        this(host, size, 64);
    }

    public AppEngInternalInventory(InternalInventoryHost host, int size, int maxStack) {
        this.host = host;
        this.stacks = new ItemStack[size];
        this.maxStack = maxStack;
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int size() {
        return stacks.length;
    }

    @Override
    public int getSlotLimit(int slot) {
        return maxStack;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    @Override
    public void setItemDirect(int slot, ItemStack stack) {
        stacks[slot] = stack.isEmpty() ? ItemStack.EMPTY : stack;
        onContentsChanged(slot);
    }

    /** Tells the host about a changed slot; subclasses without a host override this. */
    protected void onContentsChanged(int slot) {
        if (host != null) {
            host.onChangeInventory(this, slot);
            host.saveChanges();
        }
    }

    public void writeToNBT(CompoundTag data, String name, HolderLookup.Provider registries) {
        CompoundTag items = new CompoundTag();
        for (int slot = 0; slot < size(); slot++) {
            ItemStack stack = getStackInSlot(slot);
            if (!stack.isEmpty()) {
                items.put("#" + slot, stack.save(registries));
            }
        }
        data.put(name, items);
    }

    public void readFromNBT(CompoundTag data, String name, HolderLookup.Provider registries) {
        CompoundTag items = data.getCompound(name);
        for (int slot = 0; slot < size(); slot++) {
            stacks[slot] = ItemStack.parseOptional(registries, items.getCompound("#" + slot));
        }
    }
}
