// Stand-in for Molecular Manipulator's SingularityStructure: the event horizon singularity's parts around its hub block, and their inspection.
package com.atir.molecularmanipulator.blockentity;

import com.atir.molecularmanipulator.registry.MMBlocks;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class SingularityStructure {
    public static final int VERSION = 2;

    private SingularityStructure() {
    }

    /** Core above, conduit, lens and spire stacked over it, stabilizer below, eight capture nodes around. */
    public static Map<BlockPos, Type> layout(BlockPos hub, Direction facing) {
        Map<BlockPos, Type> layout = new LinkedHashMap<>();
        layout.put(hub.above(1), Type.CORE);
        layout.put(hub.above(2), Type.CONDUIT);
        layout.put(hub.above(3), Type.GLASS);
        layout.put(hub.above(4), Type.SPIRE);
        layout.put(hub.below(1), Type.STABILIZER);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx != 0 || dz != 0) {
                    layout.put(hub.offset(dx, 0, dz), Type.COLLECTION_NODE);
                }
            }
        }
        return layout;
    }

    public static Inspection inspect(Level level, BlockPos hub, Direction facing) {
        return inspect(level, hub, facing, pos -> true, VERSION);
    }

    /** Counts the parts in place; assembled says whether a position may be counted at all. */
    public static Inspection inspect(Level level, BlockPos hub, Direction facing, Predicate<BlockPos> assembled, int version) {
        int correct = 1;
        int missing = 0;
        BlockPos problem = null;
        Map<Type, Integer> needed = new EnumMap<>(Type.class);
        for (Map.Entry<BlockPos, Type> entry : layout(hub, facing).entrySet()) {
            if (assembled.test(entry.getKey()) && MMBlocks.is(level.getBlockState(entry.getKey()), entry.getValue().id)) {
                correct++;
            } else {
                missing++;
                needed.merge(entry.getValue(), 1, Integer::sum);
                if (problem == null) {
                    problem = entry.getKey();
                }
            }
        }
        return new Inspection(correct, missing, 0, 0, Map.copyOf(needed), problem);
    }

    public enum Type {
        CORE("white_hole_resource_core"),
        COLLECTION_NODE("black_hole_capture_node"),
        CONDUIT("event_horizon_flux_pillar"),
        STABILIZER("event_horizon_stabilizer"),
        GLASS("event_horizon_lens"),
        SPIRE("singularity_crystal_tower");

        final String id;

        Type(String id) {
            this.id = id;
        }
    }

    public record Inspection(int correct, int missing, int conflicts, int obstructions, Map<Type, Integer> needed,
            BlockPos problem) {
        public boolean complete() {
            return missing == 0 && conflicts == 0 && obstructions == 0;
        }
    }
}
