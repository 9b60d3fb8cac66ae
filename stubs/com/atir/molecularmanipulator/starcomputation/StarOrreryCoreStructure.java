// Stand-in for Molecular Manipulator's StarOrreryCoreStructure: the engine core's body, an observation port on each horizontal side.
package com.atir.molecularmanipulator.starcomputation;

import java.util.List;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class StarOrreryCoreStructure {
    public static final String PORT = "star_computation_observation_port";

    private StarOrreryCoreStructure() {
    }

    public static List<BlockPos> body(BlockPos core) {
        return Direction.Plane.HORIZONTAL.faces().stream().map(core::relative).toList();
    }

    /** reader gets each body position and the part id expected there. */
    public static Scan scan(BlockPos core, BiFunction<BlockPos, String, Probe> reader) {
        int matched = 0;
        List<BlockPos> body = body(core);
        for (BlockPos pos : body) {
            if (reader.apply(pos, PORT) == Probe.MATCH) {
                matched++;
            }
        }
        return new Scan(matched, body.size());
    }

    public enum Probe {
        MATCH, OTHER
    }

    public record Scan(int matched, int total) {
        public boolean complete() {
            return matched == total;
        }
    }
}
