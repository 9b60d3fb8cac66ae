/*
 * Computes the largest number of batches that a set of demands can draw from shared input slots,
 * where each demand may take from any slot set in its bit mask. maximum binary-searches the batch
 * count and asks flow at each step whether a max-flow can meet every demand. That flow runs from a
 * source through the demands and their allowed slots to a sink limited by slot stock. A larger
 * count only raises each demand, so feasibility is monotone and the search is valid. The flow at
 * the chosen count is then split per slot into the part each demand consumes.
 */
package com.example.ae2lightoptimizer.world;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

/** Finds how many batches the input slots can feed when several demands share slots. */
final class BatchAllocation {
    /** Items drawn from the slots in mask: consumed per batch, plus retained once. */
    record Demand(int mask, int consumed, int retained) { }

    /** consumed holds the total to remove from each slot over all batches. */
    record Result(int batches, int[] consumed) { }

    private BatchAllocation() {
    }

    /** The largest batch count in [1, limit] that fits, or null when one batch does not. */
    static Result maximum(int[] stock, List<Demand> demands, int limit) {
        // One batch is tested first, so an infeasible single batch returns null rather than ending
        // the search at low = 1.
        if (limit < 1 || flow(stock, demands, 1) == null) {
            return null;
        }
        int low = 1;
        int high = limit;
        while (low < high) {
            // mid rounds up so that low = mid always narrows the range; with low 3 and high 4, mid
            // is 4, and rounding down would loop forever on 3.
            int mid = low + (high - low + 1) / 2;
            if (flow(stock, demands, mid) != null) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        long[][] flow = flow(stock, demands, low);
        int[] consumed = new int[stock.length];
        for (int g = 0; g < demands.size(); g++) {
            // The consumed part is taken from the slots this demand draws on, lowest slot first;
            // whatever it drew beyond that stays in place as the retained part.
            long left = (long) low * demands.get(g).consumed();
            // For example, 3 batches of a demand with consumed 2 and retained 1 send 7 items
            // through the flow; 6 of them are counted as consumed here, filled from the lowest
            // slot up.
            for (int slot = 0; slot < stock.length && left > 0; slot++) {
                long take = Math.min(left, flow[g][slot]);
                // The int cast holds because everything taken from a slot across all demands is
                // bounded by that slot's int stock.
                consumed[slot] += (int) take;
                left -= take;
            }
        }
        return new Result(low, consumed);
    }

    /**
     * Max flow from demands through the slots of their masks to the slot stock; returns the flow
     * per demand and slot when every demand is met, else null.
     */
    private static long[][] flow(int[] stock, List<Demand> demands, int batches) {
        int groups = demands.size();
        int slots = stock.length;
        // Nodes: 0 source, 1..groups demands, then slots, then the sink.
        int sink = groups + slots + 1;
        long[][] capacity = new long[sink + 1][sink + 1];
        long needed = 0;
        for (int g = 0; g < groups; g++) {
            var demand = demands.get(g);
            // Each demand needs batches times consumed, plus retained once; 4 batches of consumed
            // 3 and retained 2 need 14.
            long amount = (long) batches * demand.consumed() + demand.retained();
            capacity[0][g + 1] = amount;
            needed += amount;
            for (int slot = 0; slot < slots; slot++) {
                if ((demand.mask() & 1 << slot) != 0) {
                    // Demand-to-slot edges are effectively unbounded, so only the source edges and
                    // the slot stock limit the flow; a quarter of Long.MAX_VALUE leaves headroom
                    // so residual arithmetic cannot overflow.
                    capacity[g + 1][groups + 1 + slot] = Long.MAX_VALUE / 4;
                }
            }
        }
        for (int slot = 0; slot < slots; slot++) {
            // Negative stock is treated as an empty slot.
            capacity[groups + 1 + slot][sink] = Math.max(0, stock[slot]);
        }
        long[][] flow = new long[sink + 1][sink + 1];
        long total = 0;
        int[] parent = new int[sink + 1];
        while (true) {
            // Breadth-first search in node order keeps the result deterministic.
            Arrays.fill(parent, -1);
            parent[0] = 0;
            var queue = new ArrayDeque<Integer>();
            queue.add(0);
            while (!queue.isEmpty() && parent[sink] < 0) {
                int node = queue.poll();
                for (int next = 0; next <= sink; next++) {
                    if (parent[next] < 0 && capacity[node][next] - flow[node][next] > 0) {
                        parent[next] = node;
                        queue.add(next);
                    }
                }
            }
            if (parent[sink] < 0) {
                break;
            }
            long push = Long.MAX_VALUE;
            // Walks parent links back from the sink to find the smallest remaining capacity on the
            // augmenting path.
            for (int node = sink; node != 0; node = parent[node]) {
                push = Math.min(push, capacity[parent[node]][node] - flow[parent[node]][node]);
            }
            for (int node = sink; node != 0; node = parent[node]) {
                flow[parent[node]][node] += push;
                // The negative reverse entry gives a residual that lets later paths reroute flow
                // already sent through a slot.
                flow[node][parent[node]] -= push;
            }
            total += push;
        }
        // The source edges cap total at needed, so a shortfall is the only failure case.
        if (total < needed) {
            return null;
        }
        long[][] perSlot = new long[groups][slots];
        for (int g = 0; g < groups; g++) {
            for (int slot = 0; slot < slots; slot++) {
                // Clamped at zero so that only forward flow from a demand into a slot is reported.
                perSlot[g][slot] = Math.max(0, flow[g + 1][groups + 1 + slot]);
            }
        }
        return perSlot;
    }
}
