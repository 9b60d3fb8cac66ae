// Stand-in for Molecular Manipulator's StarOrreryRings: the star orrery's anchor rings, each of one anchor tier, laid out in rows behind the engine core.
package com.atir.molecularmanipulator.blockentity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class StarOrreryRings {
    public static final int RINGS = 4;
    private static final int[] TIERS = {0, 0, 1, 2};
    private static final int[] SLOTS = {6, 8, 4, 4};

    private StarOrreryRings() {
    }

    /** The anchor tier a ring needs: 0 reference, 1 quantum, 2 terminal. */
    public static int tierOf(int ring) {
        return TIERS[ring];
    }

    public static int slotCount(int ring) {
        return SLOTS[ring];
    }

    /** Ring r is the row 3 + r blocks behind the core, its slots running left to right. */
    public static BlockPos slot(BlockPos core, Direction facing, int ring, int slot) {
        return core.relative(facing.getOpposite(), 3 + ring).relative(facing.getClockWise(), slot - SLOTS[ring] / 2);
    }

    /** Reads every slot of every ring in order; reader gets the slot's position and its ring. */
    public static Scan scan(BlockPos core, Direction facing, BiFunction<BlockPos, Integer, Probe> reader) {
        List<Integer> matched = new ArrayList<>();
        for (int ring = 0; ring < RINGS; ring++) {
            int count = 0;
            for (int i = 0; i < SLOTS[ring]; i++) {
                if (reader.apply(slot(core, facing, ring, i), ring) == Probe.MATCH) {
                    count++;
                }
            }
            matched.add(count);
        }
        return new Scan(List.copyOf(matched));
    }

    public enum Probe {
        MATCH, OTHER
    }

    /** Matched anchors per ring. */
    public record Scan(List<Integer> matched) {
        public boolean ringComplete(int ring) {
            return matched.get(ring) == SLOTS[ring];
        }
    }
}
