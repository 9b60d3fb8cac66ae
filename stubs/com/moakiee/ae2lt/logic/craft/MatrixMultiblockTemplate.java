// Stand-in for Lightning Tech's (ae2lt) MatrixMultiblockTemplate: the native Matter Matrix layout, in template coordinates (x right, z away from the controller's front; layout guessed).
package com.moakiee.ae2lt.logic.craft;

import java.util.Map;
import net.minecraft.core.BlockPos;

public final class MatrixMultiblockTemplate {
    /** The main core's place; the controller sits at the origin. */
    public static final BlockPos CRAFTING_CENTER_LOCAL = new BlockPos(0, 0, 1);

    /** Template position to the name pattern its block must match ('*' ends a prefix). */
    static final Map<BlockPos, String> LAYOUT = Map.of(
            BlockPos.ZERO, "MATRIX_CONTROLLER",
            CRAFTING_CENTER_LOCAL, "*_MAIN_CORE",
            new BlockPos(0, 0, 2), "MATRIX_PORT",
            new BlockPos(1, 0, 1), "THREAD_UNIT_*",
            new BlockPos(-1, 0, 1), "PATTERN_STORAGE_*");

    private MatrixMultiblockTemplate() {
    }
}
