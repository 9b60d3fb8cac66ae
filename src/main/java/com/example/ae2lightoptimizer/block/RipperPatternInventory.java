/*
 * Pattern storage that keeps only occupied slots in a TreeMap keyed by slot index, so slots
 * iterate and save in ascending order. The reported size follows the highest occupied slot through
 * RipperPatternLayout. Each slot holds at most one item, and only items the supplied predicate
 * accepts. Every write goes through setItemDirect, and the changed callback runs once per
 * outermost batch instead of once per write, so bulk operations such as addItems and clear notify
 * only once.
 */
package com.example.ae2lightoptimizer.block;

import appeng.api.inventories.BaseInternalInventory;

import com.example.ae2lightoptimizer.crafting.RipperPatternLayout;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/** Sparse, ordered pattern storage allocated only for occupied layout segments. */
public final class RipperPatternInventory extends BaseInternalInventory {

  private final TreeMap<Integer, ItemStack> stacks = new TreeMap<>();

  private final Predicate<ItemStack> accepts;
  private final Runnable changed;
  private int batching;
  private boolean dirty;

  public RipperPatternInventory(final Predicate<ItemStack> accepts, final Runnable changed) {
    this.accepts = accepts;
    this.changed = changed;
  }

  @Override
  public int size() {
    // An empty inventory passes -1 to the layout; otherwise the highest occupied index is passed.
    return RipperPatternLayout.slotsAfter(this.stacks.isEmpty() ? -1 : this.stacks.lastKey());
  }

  @Override
  public int getSlotLimit(final int slot) {
    return 1;
  }

  @Override
  public ItemStack getStackInSlot(final int slot) {
    return this.stacks.getOrDefault(slot, ItemStack.EMPTY);
  }

  @Override
  public boolean isItemValid(final int slot, final ItemStack stack) {
    // Occupancy is not checked here; insertItem rejects occupied slots.
    return slot >= 0 && !stack.isEmpty() && this.accepts.test(stack);
  }

  @Override
  public ItemStack insertItem(
      final int slot, final ItemStack stack, final boolean simulate) {
    // A rejected stack is returned unchanged.
    if (stack.isEmpty() || slot < 0 || !this.accepts.test(stack)
        || !this.getStackInSlot(slot).isEmpty()) {
      return stack;
    }
    if (simulate) {
      // Only one item is taken, so inserting a stack of 3 leaves 2.
      return stack.getCount() <= 1 ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - 1);
    }
    final ItemStack one = stack.copyWithCount(1);
    // A single-item copy is stored, so the caller's stack is not kept.
    this.batch(() -> this.setItemDirect(slot, one));
    return stack.getCount() <= 1 ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - 1);
  }

  @Override
  public void setItemDirect(final int slot, final ItemStack stack) {
    if (slot < 0) {
      throw new IndexOutOfBoundsException(slot);
    }
    RipperPatternLayout.slotsAfter(slot);
    // An empty stack removes the key, which keeps the map sparse and lets size shrink.
    if (stack.isEmpty()) {
      this.stacks.remove(slot);
    } else {
      this.stacks.put(slot, stack);
    }
    this.dirty = true;
    // Inside a batch, notification is left to the exit of batch.
    if (this.batching == 0) {
      this.dirty = false;
      this.changed.run();
    }
  }

  @Override
  public ItemStack addItems(final ItemStack stack, final boolean simulate) {
    if (stack.isEmpty()) return ItemStack.EMPTY;
    if (!this.accepts.test(stack)) return stack;
    if (simulate) return ItemStack.EMPTY;

    // The array holder lets the lambda pass back the remainder, and batching folds the inherited
    // routine's per-slot writes into one notification.
    final ItemStack[] remaining = {stack};
    this.batch(() -> remaining[0] = super.addItems(stack, false));
    return remaining[0];
  }

  public void clear() {
    // Sets dirty itself because the map is cleared without setItemDirect, so one notification
    // fires even if the inventory was already empty.
    this.batch(() -> {
      this.stacks.clear();
      this.dirty = true;
    });
  }

  /**
   * Both lists follow ascending slot order, so index i in one matches index i in the other; both
   * are immutable copies.
   */
  public List<Integer> occupiedSlots() {
    return List.copyOf(this.stacks.keySet());
  }

  public List<ItemStack> nonEmptyStacks() {
    return List.copyOf(this.stacks.values());
  }

  /**
   * The counter allows nesting, so only the outermost exit notifies; the finally block keeps the
   * counter balanced and still notifies if the operation throws.
   */
  public void batch(final Runnable operation) {
    this.batching++;
    try {
      operation.run();
    } finally {
      this.batching--;
      if (this.batching == 0 && this.dirty) {
        this.dirty = false;
        this.changed.run();
      }
    }
  }

  public void write(final CompoundTag tag, final HolderLookup.Provider registries) {
    final ListTag list = new ListTag();
    for (final Map.Entry<Integer, ItemStack> entry : this.stacks.entrySet()) {
      final CompoundTag item = new CompoundTag();
      item.putInt("Slot", entry.getKey());
      // Each stack is saved into a compound that already holds its Slot index.
      list.add(entry.getValue().save(registries, item));
    }
    tag.put("patterns", list);
  }

  public void read(final CompoundTag tag, final HolderLookup.Provider registries) {
    // Replaces the contents without running the change callback; entries with a negative slot or
    // an empty stack are skipped, and a later entry for the same slot overwrites an earlier one.
    this.stacks.clear();
    for (final Tag raw : tag.getList("patterns", Tag.TAG_COMPOUND)) {
      final CompoundTag entry = (CompoundTag) raw;
      final int slot = entry.getInt("Slot");
      final ItemStack stack = ItemStack.parseOptional(registries, entry);
      if (slot >= 0 && !stack.isEmpty()) {
        RipperPatternLayout.slotsAfter(slot);
        this.stacks.put(slot, stack);
      }
    }
  }
}
