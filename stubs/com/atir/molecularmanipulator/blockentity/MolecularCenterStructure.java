// Stand-in for Molecular Manipulator's MolecularCenterStructure: the molecular center's core, stabilizer and crystal coils around its controller.
package com.atir.molecularmanipulator.blockentity;

import com.atir.molecularmanipulator.registry.MMBlocks;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class MolecularCenterStructure {
    private MolecularCenterStructure() {
    }

    /** Core above, stabilizer below, one coil per crystal part. */
    public static Map<BlockPos, String> layout(BlockPos controller, Direction facing) {
        Map<BlockPos, String> layout = new LinkedHashMap<>();
        layout.put(controller.above(), "molecular_center_core");
        layout.put(controller.below(), "molecular_center_stabilizer");
        for (Part part : MolecularCenterPatternShards.crystals()) {
            layout.put(part.toWorld(controller, facing), "molecular_center_coil");
        }
        return layout;
    }

    public static StructureLayout detectLayout(Level level, BlockPos controller, Direction facing) {
        for (Map.Entry<BlockPos, String> entry : layout(controller, facing).entrySet()) {
            if (!MMBlocks.is(level.getBlockState(entry.getKey()), entry.getValue())) {
                return StructureLayout.INCOMPLETE;
            }
        }
        return StructureLayout.CURRENT;
    }

    public enum StructureLayout {
        CURRENT, INCOMPLETE
    }

    /** A place in the controller's frame: x to its left, y up, z backwards. */
    public record Part(int x, int y, int z) {
        public BlockPos toWorld(BlockPos controller, Direction facing) {
            Direction left = facing.getClockWise();
            Direction back = facing.getOpposite();
            return controller.offset(x * left.getStepX() + z * back.getStepX(), y, x * left.getStepZ() + z * back.getStepZ());
        }
    }
}
