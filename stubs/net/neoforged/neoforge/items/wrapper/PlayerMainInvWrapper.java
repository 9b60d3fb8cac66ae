// Stand-in for NeoForge's PlayerMainInvWrapper: the 36 main slots of a player's inventory as an item handler.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class PlayerMainInvWrapper implements IItemHandler {
    private final Inventory inventory;

    public PlayerMainInvWrapper(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public int getSlots() {
        return inventory.items.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inventory.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return stack;
        }
        ItemStack current = inventory.getItem(slot);
        if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
            return stack;
        }
        int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - current.getCount());
        if (moved <= 0) {
            return stack;
        }
        // Nothing else follows the insert here, while NeoForge sets a pop animation on the client
        // or broadcasts the player's menu changes on the server.
        if (!simulate) {
            inventory.setItem(slot, stack.copyWithCount(current.getCount() + moved));
        }
        return stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack current = inventory.getItem(slot);
        int taken = Math.min(amount, current.getCount());
        if (taken <= 0) {
            return ItemStack.EMPTY;
        }
        if (!simulate) {
            inventory.setItem(slot, current.copyWithCount(current.getCount() - taken));
        }
        return current.copyWithCount(taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 99;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
