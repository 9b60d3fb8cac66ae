// Stand-in for Minecraft's AbstractContainerMenu: slots, synced ints, the cursor stack and the click rules of an open menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> menuType;
    public final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private ItemStack carried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        broadcastChanges();
    }

    /** Client side: applies a synced int. */
    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    /** Client side: applies a synced slot. */
    public void setItem(int slot, ItemStack stack) {
        slots.get(slot).set(stack);
    }

    /** Sends every slot, the cursor and every data slot that changed since the last call. */
    public void broadcastChanges() {
        if (synchronizer == null) {
            return;
        }
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(now, remoteSlots.get(i))) {
                remoteSlots.set(i, now.copy());
                synchronizer.sendSlotChange(this, i, now.copy());
            }
        }
        if (!ItemStack.matches(carried, remoteCarried)) {
            remoteCarried = carried.copy();
            synchronizer.sendCarriedChange(this, carried.copy());
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            if (dataSlots.get(i).checkAndClearUpdateFlag()) {
                synchronizer.sendDataChange(this, i, dataSlots.get(i).get());
            }
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** Slot clicks: PICKUP (button 0 all, 1 half or one) and QUICK_MOVE (shift-click); -999 outside the slots. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Ids outside the slots, -999 included, do nothing here; the real menu drops the cursor
        // stack on a PICKUP outside.
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        // Only QUICK_MOVE and PICKUP act here; SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL,
        // which the real menu handles, do nothing.
        if (clickType == ClickType.QUICK_MOVE) {
            // Called once here; the real menu repeats quickMoveStack while it returns a stack of
            // the same item still in the slot.
            quickMoveStack(player, slotId);
        } else if (clickType == ClickType.PICKUP) {
            pickup(slot, button == 0, player);
        }
    }

    private void pickup(Slot slot, boolean primary, Player player) {
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                setCarried(slot.safeInsert(carried, primary ? carried.getCount() : 1));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int count = primary ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                slot.tryRemove(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    setCarried(taken);
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    setCarried(slot.safeInsert(carried, primary ? carried.getCount() : 1));
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack previous = inSlot.copy();
                    slot.setByPlayer(carried);
                    setCarried(previous);
                }
            }
        }
        slot.setChanged();
    }

    /** Closing: the cursor stack goes back to the player's inventory. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }
}
