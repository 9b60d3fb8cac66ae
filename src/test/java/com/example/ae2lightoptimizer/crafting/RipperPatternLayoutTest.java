/*
 * Exercises RipperPatternLayout.slotsAfter and the RipperPatternInventory built on it. The
 * inventory grows in 36-slot segments and always keeps one free segment past the highest occupied
 * slot. It takes one item per slot through its filter and fires its change callback once per
 * outermost batch. Saving writes each pattern with its slot index, and reading restores the item
 * along with the grown size.
 */
package com.example.ae2lightoptimizer.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ae2lightoptimizer.block.RipperPatternInventory;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class RipperPatternLayoutTest {
    @Test
    void layoutKeepsOneFreeSegmentPastTheHighestSlotAndRejectsOthers() {
        // The argument is the highest occupied slot, with -1 meaning empty. Empty gives one
        // segment of 36. Slot 0 gives 72. Slot 40 lies in the second segment (36 to 71), so it
        // gives 108.
        assertEquals(36, RipperPatternLayout.slotsAfter(-1));
        assertEquals(72, RipperPatternLayout.slotsAfter(0));
        assertEquals(108, RipperPatternLayout.slotsAfter(40));
        // At the last valid slot no free segment is added; the size is capped at MAX_SLOTS.
        assertEquals(RipperPatternLayout.MAX_SLOTS, RipperPatternLayout.slotsAfter(RipperPatternLayout.MAX_SLOTS - 1));
        assertThrows(IndexOutOfBoundsException.class, () -> RipperPatternLayout.slotsAfter(-2));
        assertThrows(IndexOutOfBoundsException.class, () -> RipperPatternLayout.slotsAfter(RipperPatternLayout.MAX_SLOTS));
    }

    @Test
    void sparseInventoryTakesOneItemPerSlotAndReportsOncePerBatch() {
        var changes = new AtomicInteger();
        var inv = new RipperPatternInventory(stack -> stack.is(Items.DIAMOND), changes::incrementAndGet);
        // Three diamonds offered to slot 5: one is taken, two come back, and a single change is
        // reported.
        ItemStack rest = inv.insertItem(5, new ItemStack(Items.DIAMOND, 3), false);
        assertEquals(2, rest.getCount());
        assertEquals(1, inv.getStackInSlot(5).getCount());
        assertEquals(1, changes.get());
        assertEquals(72, inv.size());
        // Stone fails the filter, so all three come back and no change is reported.
        assertEquals(3, inv.insertItem(6, new ItemStack(Items.STONE, 3), false).getCount());

        // Nested batches report once, also when the operation throws.
        assertThrows(IndexOutOfBoundsException.class, () -> inv.batch(() -> inv.batch(() -> {
            inv.setItemDirect(7, new ItemStack(Items.DIAMOND));
            // MAX_SLOTS is one past the last index and throws, yet slot 7, set just before, stays
            // filled, as occupiedSlots shows below.
            inv.setItemDirect(RipperPatternLayout.MAX_SLOTS, new ItemStack(Items.DIAMOND));
        })));
        // The nested, throwing batch reported exactly once, moving the count from 1 to 2.
        assertEquals(2, changes.get());
        assertEquals(List.of(5, 7), inv.occupiedSlots());
        inv.clear();
        // clear reports once and shrinks back to a single segment of 36.
        assertEquals(3, changes.get());
        assertEquals(36, inv.size());
    }

    @Test
    void patternsSaveWithTheirSlots() {
        HolderLookup.Provider registries = StandInHost.get().level().registryAccess();
        var inv = new RipperPatternInventory(stack -> true, () -> { });
        inv.insertItem(40, new ItemStack(Items.DIAMOND), false);
        var tag = new CompoundTag();
        inv.write(tag, registries);
        // Patterns are saved as a list of compounds under "patterns", each with its own "Slot"
        // int.
        assertEquals(40, tag.getList("patterns", Tag.TAG_COMPOUND).getCompound(0).getInt("Slot"));
        var loaded = new RipperPatternInventory(stack -> true, () -> { });
        loaded.read(tag, registries);
        assertTrue(loaded.getStackInSlot(40).is(Items.DIAMOND));
        // The loaded size follows the highest restored slot: slotsAfter(40) is 108.
        assertEquals(108, loaded.size());
    }
}
