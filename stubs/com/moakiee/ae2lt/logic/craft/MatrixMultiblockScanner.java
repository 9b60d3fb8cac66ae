// Stand-in for Lightning Tech's (ae2lt) MatrixMultiblockScanner: classifies blocks and scans the native template around a controller.
package com.moakiee.ae2lt.logic.craft;

import com.moakiee.ae2lt.block.MachinePartBlock;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class MatrixMultiblockScanner {
    private MatrixMultiblockScanner() {
    }

    public static MatrixMultiblockComponent componentAt(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.is(Blocks.AIR)) {
            return MatrixMultiblockComponent.AIR;
        }
        if (state.getBlock() instanceof MachinePartBlock part) {
            for (MatrixMultiblockComponent component : MatrixMultiblockComponent.values()) {
                if (component.name().equals(part.part)) {
                    return component;
                }
            }
        }
        return MatrixMultiblockComponent.OTHER;
    }

    /** Template position to world position, the template's z running away from the controller's front. */
    static BlockPos toWorld(BlockPos controller, Direction facing, BlockPos local) {
        Direction back = facing.getOpposite();
        Direction right = facing.getCounterClockWise();
        return controller.relative(right, local.getX()).above(local.getY()).relative(back, local.getZ());
    }

    public static MatrixMultiblockScanAttempt scan(Level level, BlockPos controller, Direction facing) {
        List<String> issues = new ArrayList<>();
        List<MatrixMultiblockMember> members = new ArrayList<>();
        List<MatrixMultiblockMember> crafting = new ArrayList<>();
        List<MatrixMultiblockMember> patterns = new ArrayList<>();
        BlockPos port = null;
        for (Map.Entry<BlockPos, String> slot : MatrixMultiblockTemplate.LAYOUT.entrySet()) {
            BlockPos pos = toWorld(controller, facing, slot.getKey());
            MatrixMultiblockComponent component = componentAt(level, pos);
            String want = slot.getValue();
            boolean match = want.startsWith("*") ? component.name().endsWith(want.substring(1))
                    : want.endsWith("*") ? component.name().startsWith(want.substring(0, want.length() - 1))
                    : component.name().equals(want);
            if (!match) {
                issues.add("missing " + want + " at " + pos);
                continue;
            }
            MatrixMultiblockRole role = switch (component) {
                case MATRIX_CONTROLLER -> MatrixMultiblockRole.CONTROLLER;
                case MATRIX_PORT -> MatrixMultiblockRole.PORT_CANDIDATE;
                case PATTERN_STORAGE_BASIC -> MatrixMultiblockRole.PATTERN_BAY;
                default -> MatrixMultiblockRole.CRAFTING_BAY;
            };
            MatrixMultiblockMember member = new MatrixMultiblockMember(pos, slot.getKey(), role, component);
            members.add(member);
            if (role == MatrixMultiblockRole.PORT_CANDIDATE) {
                port = pos;
            } else if (role == MatrixMultiblockRole.PATTERN_BAY) {
                patterns.add(member);
            } else if (role == MatrixMultiblockRole.CRAFTING_BAY) {
                crafting.add(member);
            }
        }
        if (!issues.isEmpty()) {
            return new MatrixMultiblockScanAttempt(facing, List.copyOf(issues), null);
        }
        BlockPos min = controller, max = controller;
        for (MatrixMultiblockMember member : members) {
            BlockPos p = member.pos();
            min = new BlockPos(Math.min(min.getX(), p.getX()), Math.min(min.getY(), p.getY()), Math.min(min.getZ(), p.getZ()));
            max = new BlockPos(Math.max(max.getX(), p.getX()), Math.max(max.getY(), p.getY()), Math.max(max.getZ(), p.getZ()));
        }
        return new MatrixMultiblockScanAttempt(facing, List.of(),
                new MatrixMultiblockScanResult(controller, facing, min, max, port, List.copyOf(members),
                        List.copyOf(crafting), List.copyOf(patterns)));
    }
}
