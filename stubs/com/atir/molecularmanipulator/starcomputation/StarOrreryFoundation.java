// Stand-in for Molecular Manipulator's StarOrreryFoundation: the engraved plinth under the engine core and the gilded plinth under that.
package com.atir.molecularmanipulator.starcomputation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class StarOrreryFoundation {
    private StarOrreryFoundation() {
    }

    public static Map<BlockPos, String> layout(BlockPos core, Direction facing) {
        Map<BlockPos, String> layout = new LinkedHashMap<>();
        layout.put(core.below(1), "star_orrery_engraved_plinth");
        layout.put(core.below(2), "star_orrery_gilded_plinth");
        return layout;
    }

    public static Scan scan(BlockPos core, Direction facing, BiFunction<BlockPos, String, Probe> reader) {
        int matched = 0;
        Map<BlockPos, String> layout = layout(core, facing);
        for (Map.Entry<BlockPos, String> entry : layout.entrySet()) {
            if (reader.apply(entry.getKey(), entry.getValue()) == Probe.MATCH) {
                matched++;
            }
        }
        return new Scan(matched, layout.size());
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
