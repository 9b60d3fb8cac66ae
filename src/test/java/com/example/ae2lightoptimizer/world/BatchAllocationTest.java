/*
 * Checks BatchAllocation.maximum, which takes a nine-slot stock, a list of demands and a run
 * limit. It returns the largest number of runs with the items used up per slot, or null when not
 * even one run fits. Each Demand gives the slots it may draw from as a bit mask, then the count
 * used up per run, then a count that is held once and is not used up.
 */
package com.example.ae2lightoptimizer.world;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class BatchAllocationTest {
    /**
     * Copies the given counts into the first slots and leaves the rest of the nine at zero; more
     * than nine counts make arraycopy throw.
     */
    private static int[] stock(int... counts) {
        var stock = new int[9];
        System.arraycopy(counts, 0, stock, 0, counts.length);
        return stock;
    }

    @Test
    void retainedItemsStayAndDoNotScale() {
        // 20 items in one pool, 3 consumed and 2 retained per run: (20 - 2) / 3 = 6 runs.
        var result = BatchAllocation.maximum(stock(20), List.of(new BatchAllocation.Demand(1, 3, 2)), 100);
        assertEquals(6, result.batches());
        // consumed() holds only used-up items, 6 runs × 3 = 18, so the 2 retained items stay in
        // the pool and are not counted.
        assertEquals(18, result.consumed()[0]);
    }

    @Test
    void limitCapsTheBatches() {
        // 64 one-item runs would fit, so the limit of 5 is what ends the count.
        var result = BatchAllocation.maximum(stock(64), List.of(new BatchAllocation.Demand(1, 1, 0)), 5);
        assertEquals(5, result.batches());
        assertEquals(5, result.consumed()[0]);
    }

    @Test
    void nullWhenOneBatchDoesNotFit() {
        // Two items cannot cover three per run, so the result is null rather than zero batches.
        assertNull(BatchAllocation.maximum(stock(2), List.of(new BatchAllocation.Demand(1, 3, 0)), 10));
        // The retained lightning rod needs its own item even when the consumed part fits.
        assertNull(BatchAllocation.maximum(stock(1), List.of(new BatchAllocation.Demand(1, 0, 1),
                new BatchAllocation.Demand(1, 1, 0)), 10));
    }

    @Test
    void sharedSlotsAreSplitBetweenDemands() {
        // Demand A may use slots 0 and 1, demand B only slot 1; slot 0 has 4 and slot 1 has 6.
        // A takes 2 per run and B 3 per run: 10 items for 5 per run gives 2 runs, A from slot 0.
        var demands = List.of(new BatchAllocation.Demand(0b11, 2, 0), new BatchAllocation.Demand(0b10, 3, 0));
        var result = BatchAllocation.maximum(stock(4, 6), demands, 100);
        assertEquals(2, result.batches());
        // The whole stock is used: A takes 2 × 2 = 4 from slot 0 and B takes 3 × 2 = 6 from slot
        // 1.
        assertArrayEquals(stock(4, 6), result.consumed());
    }

    @Test
    void retainedDemandKeepsItsSlotFromConsumption() {
        // The rod (retained, slot 0 or 1) and the consumed item (slot 1 only) share slot 1.
        var demands = List.of(new BatchAllocation.Demand(0b10, 1, 0), new BatchAllocation.Demand(0b11, 0, 1));
        var result = BatchAllocation.maximum(stock(0, 5), demands, 100);
        // The rod holds one of the 5 items in slot 1, which leaves 4 for one-per-run consumption,
        // so there are 4 runs and consumed()[1] is 4 without the held item.
        assertEquals(4, result.batches());
        assertEquals(4, result.consumed()[1]);
    }
}
