// Stand-in for Lightning Tech's (ae2lt) MatrixMultiblockScanResult: the geometry of a formed Matter Matrix (constructor not public).
package com.moakiee.ae2lt.logic.craft;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class MatrixMultiblockScanResult {
    private final BlockPos controllerPos;
    private final Direction facing;
    private final BlockPos min;
    private final BlockPos max;
    private final BlockPos portPos;
    private final List<MatrixMultiblockMember> members;
    private final List<MatrixMultiblockMember> craftingBays;
    private final List<MatrixMultiblockMember> patternBays;

    MatrixMultiblockScanResult(BlockPos controllerPos, Direction facing, BlockPos min, BlockPos max, BlockPos portPos,
            List<MatrixMultiblockMember> members, List<MatrixMultiblockMember> craftingBays,
            List<MatrixMultiblockMember> patternBays) {
        this.controllerPos = controllerPos;
        this.facing = facing;
        this.min = min;
        this.max = max;
        this.portPos = portPos;
        this.members = members;
        this.craftingBays = craftingBays;
        this.patternBays = patternBays;
    }

    public BlockPos portPos() {
        return portPos;
    }

    public List<MatrixMultiblockMember> members() {
        return members;
    }

    public List<MatrixMultiblockMember> patternBays() {
        return patternBays;
    }
}
