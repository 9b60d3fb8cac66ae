/*
 * Exposes the pattern inventories of the members of the shell's Hub as one inventory, numbering
 * their slots one after another in the order structure.members() yields them. refresh() rebuilds
 * the table of slot ranges only when the structure instance or the game time differs from the
 * cached pair, and every slot method goes through range() to find the member and local slot before
 * delegating to that member's inventory. When the shell has no Hub or its port face is not on the
 * Hub's outside, the port reports zero slots. Insertions and non-empty writes are checked against
 * the crafting-pattern rule in isItemValid().
 */
package com.example.ae2lightoptimizer.hub.crafting;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.inventories.InternalInventory;

import com.example.ae2lightoptimizer.hub.HubStructure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Presents the pattern slots of every member of a Hub as one contiguous logical inventory.
 */
final class HubPatternPort implements InternalInventory {
    /**
     * Block entity that owns this port; its position and level drive every lookup.
     */
    private final BlockEntity shell;
    /** A face open in this direction is external; every other face is an internal Hub adjacency. */
    private final Direction side;
    /**
     * Cache key for the range table: the structure last seen and the game time it was built in;
     * tick stays Long.MIN_VALUE while there is no structure, so repeated empty refreshes return
     * early.
     */
    private HubStructure last;
    private long tick = Long.MIN_VALUE;
    private List<Range> ranges = List.of();
    private int slots;

    /**
     * Logical slots from first (inclusive) to limit (exclusive) map to local slots starting at 0
     * in inv, which belongs to owner.
     */
    record Range(BlockEntity owner, InternalInventory inv, int first, int limit) {}

    HubPatternPort(BlockEntity shell, Direction side) { this.shell = shell; this.side = side; }

    @Override public IItemHandler toItemHandler() {
        // getStackInSlot hands out a copy so holders of this handler cannot alter a member's stack
        // by mutating it; the other calls go straight through.
        return new IItemHandler() {
            @Override public int getSlots() { return HubPatternPort.this.size(); }
            @Override public ItemStack getStackInSlot(int slot) {
                return HubPatternPort.this.getStackInSlot(slot).copy();
            }
            @Override public int getSlotLimit(int slot) { return HubPatternPort.this.getSlotLimit(slot); }
            @Override public boolean isItemValid(int slot, ItemStack stack) {
                return HubPatternPort.this.isItemValid(slot, stack);
            }
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return HubPatternPort.this.insertItem(slot, stack, simulate);
            }
            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                return HubPatternPort.this.extractItem(slot, amount, simulate);
            }
        };
    }

    /**
     * With a fixed side the port is outward only when the neighbour on that side lies outside the
     * structure; with no side, any neighbour outside the structure is enough.
     */
    private boolean outward(HubStructure s) {
        BlockPos pos = shell.getBlockPos();
        if (side != null) return !s.contains(pos.relative(side));
        for (Direction direction : Direction.values()) if (!s.contains(pos.relative(direction))) return true;
        return false;
    }

    private void refresh() {
        HubStructure structure = HubCrafting.structure(shell);
        // A port facing only into its own Hub is treated as having no structure, so it exposes no
        // slots.
        if (structure != null && !outward(structure)) structure = null;
        long now = structure == null ? Long.MIN_VALUE : shell.getLevel().getGameTime();
        if (last == structure && tick == now) return;
        tick = now;
        last = structure;
        slots = 0;
        if (structure == null) {
            ranges = List.of();
            return;
        }
        ArrayList<Range> found = new ArrayList<>();
        for (BlockPos pos : structure.members()) {
            BlockEntity owner = shell.getLevel().getBlockEntity(pos);
            InternalInventory inventory = HubCrafting.patternInventory(owner);
            // Members without a pattern inventory or with no slots take up no logical slots.
            if (inventory == null || inventory.size() <= 0) continue;
            // Summed as long and clamped at Integer.MAX_VALUE so the count cannot overflow.
            // Example: members with 9, 9 and 36 slots give ranges 0–9, 9–18 and 18–54, and slots
            // ends at 54.
            int end = (int) Math.min(Integer.MAX_VALUE, (long) slots + inventory.size());
            if (end == slots) break; // prevent unreachable members from wrapping the logical slot space
            found.add(new Range(owner, inventory, slots, end));
            slots = end;
        }
        ranges = List.copyOf(found);
    }

    private Range range(int slot) {
        refresh();
        // Binary search over ranges, which are sorted and contiguous because they were appended in
        // increasing order. In the example above slot 20 lands in the third range at local slot 2.
        int lo = 0, hi = ranges.size() - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            Range r = ranges.get(mid);
            // A hit is still refused when its owner was removed or its inventory shrank below the
            // cached range since the rebuild; null then makes reads return empty or zero and
            // writes refuse.
            if (slot < r.first) hi = mid - 1;
            else if (slot >= r.limit) lo = mid + 1;
            else return r.owner.isRemoved() || slot - r.first >= r.inv.size() ? null : r;
        }
        return null;
    }

    @Override public int size() { refresh(); return slots; }
    @Override public int getSlotLimit(int slot) {
        Range r = range(slot);
        return r == null ? 0 : r.inv.getSlotLimit(slot - r.first);
    }
    @Override public ItemStack getStackInSlot(int slot) {
        Range r = range(slot);
        return r == null ? ItemStack.EMPTY : r.inv.getStackInSlot(slot - r.first);
    }
    @Override public void setItemDirect(int slot, ItemStack stack) {
        Range r = range(slot);
        // Writing outside every live range throws, whereas reads of such a slot return empty.
        if (r == null) throw new IndexOutOfBoundsException(slot);
        // Empty stacks always pass, so slots can be cleared; a non-empty stack must be a valid
        // pattern within the slot limit unless it equals what is already there.
        if (!stack.isEmpty() && (!isItemValid(slot, stack) || stack.getCount() > getSlotLimit(slot))) {
            ItemStack current = r.inv.getStackInSlot(slot - r.first);
            if (ItemStack.matches(current, stack)) return; // an unchanged stack is accepted silently
            throw new IllegalArgumentException("Hub ports accept only a valid encoded crafting pattern");
        }
        r.inv.setItemDirect(slot - r.first, stack);
    }
    @Override public boolean isItemValid(int slot, ItemStack stack) {
        Range r = range(slot);
        // Needs a non-empty stack that decodes to a pattern HubCrafting.crafting accepts, and the
        // member's own inventory must accept it for that slot as well.
        return r != null && !stack.isEmpty()
                && HubCrafting.crafting(PatternDetailsHelper.decodePattern(stack, shell.getLevel()))
                && r.inv.isItemValid(slot - r.first, stack);
    }
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        Range r = range(slot);
        // A rejected stack comes back whole, meaning nothing was inserted.
        return r == null || !isItemValid(slot, stack) ? stack
                : r.inv.insertItem(slot - r.first, stack, simulate);
    }
    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        Range r = range(slot);
        // Extraction is not filtered by the pattern rule; it only needs a live range.
        return r == null ? ItemStack.EMPTY : r.inv.extractItem(slot - r.first, amount, simulate);
    }
}
