// Stand-in for Lightning Tech's (ae2lt) MatrixMultiblockScanResult: the geometry of a formed Matter Matrix (constructor not public).
package com.moakiee.ae2lt.logic.craft;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class MatrixMultiblockScanResult {
    private final BlockPos portPos;
    private final List<MatrixMultiblockMember> members;
    private final List<MatrixMultiblockMember> patternBays;

    MatrixMultiblockScanResult(BlockPos controllerPos, Direction facing, BlockPos min, BlockPos max, BlockPos portPos,
            List<MatrixMultiblockMember> members, List<MatrixMultiblockMember> craftingBays,
            List<MatrixMultiblockMember> patternBays) {
        this.portPos = portPos;
        this.members = members;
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
