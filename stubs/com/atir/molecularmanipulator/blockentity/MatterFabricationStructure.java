// Stand-in for Molecular Manipulator's MatterFabricationStructure: the fabrication well's parts in the controller's frame, and their inspection.
package com.atir.molecularmanipulator.blockentity;

import com.atir.molecularmanipulator.registry.MMBlocks;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class MatterFabricationStructure {
    /** The controller's place in the structure frame: x to its left, y up, z backwards. */
    public static final int CONTROLLER_Y = 1;
    public static final int CONTROLLER_Z = 0;
    private static final Map<PartType, String> IDS = Map.of(
            PartType.CONTROLLER, "matter_fabrication_controller",
            PartType.CORE, "matter_fabrication_core",
            PartType.STABILIZER, "matter_fabrication_stabilizer",
            PartType.COIL, "matter_fabrication_coil",
            PartType.CASING, "matter_fabrication_pattern_assembly");
    private static final List<Part> PARTS = List.of(
            new Part(0, 1, 1, PartType.CORE),
            new Part(0, CONTROLLER_Y, CONTROLLER_Z, PartType.CONTROLLER),
            new Part(0, 2, 1, PartType.STABILIZER),
            new Part(0, 0, 1, PartType.COIL));

    private MatterFabricationStructure() {
    }

    public static List<Part> parts() {
        return PARTS;
    }

    public static boolean isController(Part part) {
        return part.type() == PartType.CONTROLLER;
    }

    /** The bays beside the core where pattern assemblies and ports sit. */
    public static List<Part> patternAssemblyBays() {
        return List.of(new Part(1, 1, 1, PartType.CASING), new Part(-1, 1, 1, PartType.CASING));
    }

    /** The world position of a structure-frame part for a controller at pos facing this way. */
    public static BlockPos toWorld(BlockPos controller, Direction facing, Part part) {
        Direction left = facing.getClockWise();
        Direction back = facing.getOpposite();
        int z = part.z() - CONTROLLER_Z;
        return controller.offset(part.x() * left.getStepX() + z * back.getStepX(), part.y() - CONTROLLER_Y,
                part.x() * left.getStepZ() + z * back.getStepZ());
    }

    public static List<BlockPos> positions(BlockPos controller, Direction facing) {
        List<BlockPos> positions = new ArrayList<>();
        for (Part part : PARTS) {
            positions.add(toWorld(controller, facing, part));
        }
        return positions;
    }

    public static String id(PartType type) {
        return IDS.get(type);
    }

    /** positions lines up with parts(); a position without its part's block is missing. */
    public static Inspection inspect(Level level, List<BlockPos> positions) {
        int missing = 0;
        for (int i = 0; i < PARTS.size(); i++) {
            if (!MMBlocks.is(level.getBlockState(positions.get(i)), id(PARTS.get(i).type()))) {
                missing++;
            }
        }
        return new Inspection(PARTS.size(), PARTS.size() - missing, missing, 0);
    }

    public enum PartType {
        CONTROLLER, CORE, STABILIZER, COIL, CASING
    }

    public record Part(int x, int y, int z, PartType type) {
    }

    public record Inspection(int total, int valid, int missing, int conflicts) {
        public boolean complete() {
            return missing == 0 && conflicts == 0;
        }
    }
}
