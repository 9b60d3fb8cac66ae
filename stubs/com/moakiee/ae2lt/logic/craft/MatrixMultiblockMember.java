// Stand-in for Lightning Tech's (ae2lt) MatrixMultiblockMember: one member of a scanned Matter Matrix, by world and template position.
package com.moakiee.ae2lt.logic.craft;

import net.minecraft.core.BlockPos;

public record MatrixMultiblockMember(BlockPos pos, BlockPos localPos, MatrixMultiblockRole role,
        MatrixMultiblockComponent component) {
}
