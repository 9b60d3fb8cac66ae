// Stand-in for Molecular Manipulator's OmniComputationStructure: the OMNI computation column of seven cores behind its controller.
package com.atir.molecularmanipulator.blockentity;

import com.atir.molecularmanipulator.registry.MMBlocks;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class OmniComputationStructure {
    public static final List<String> CORES = List.of("infinite_crafting_storage", "infinite_parallel_matrix",
            "universal_pattern_matrix", "computation_data_entangler", "computation_energy_stabilizer",
            "computation_output_node", "computation_crystal_pylon");

    private OmniComputationStructure() {
    }

    /** The cores stacked upward from the block behind the controller. */
    public static Map<BlockPos, String> layout(BlockPos controller, Direction facing) {
        Map<BlockPos, String> layout = new LinkedHashMap<>();
        BlockPos base = controller.relative(facing.getOpposite());
        for (int i = 0; i < CORES.size(); i++) {
            layout.put(base.above(i), CORES.get(i));
        }
        return layout;
    }

    public static Inspection inspect(Level level, BlockPos controller, Direction facing) {
        int missing = 0;
        for (Map.Entry<BlockPos, String> entry : layout(controller, facing).entrySet()) {
            if (!MMBlocks.is(level.getBlockState(entry.getKey()), entry.getValue())) {
                missing++;
            }
        }
        int total = CORES.size() + 1;
        return new Inspection(total, total - missing, missing, 0, missing == 0,
                missing == 0 ? StructureLayout.CURRENT : StructureLayout.INCOMPLETE);
    }

    /** The blocks that dismantling would hand back for this layout. */
    public static int countDismantlableBlocks(Level level, BlockPos controller, Direction facing, StructureLayout layout) {
        int count = 0;
        for (Map.Entry<BlockPos, String> entry : layout(controller, facing).entrySet()) {
            if (MMBlocks.is(level.getBlockState(entry.getKey()), entry.getValue())) {
                count++;
            }
        }
        return count;
    }

    public enum StructureLayout {
        CURRENT, INCOMPLETE
    }

    public record Inspection(int total, int valid, int missing, int conflicts, boolean formed, StructureLayout layout) {
    }
}
