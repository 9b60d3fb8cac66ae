// Stand-in for Lightning Tech's (ae2lt) TianshuMultiblockScanResult: the geometry and profiles of a formed Tianshu.
package com.moakiee.ae2lt.logic.tianshu;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record TianshuMultiblockScanResult(BlockPos controllerPos, Direction facing, BlockPos min, BlockPos max,
        BlockPos portPos, List<BlockPos> components, List<BlockPos> cores, List<BlockPos> patternStorages,
        List<BlockPos> seedStorages, CpuInternalCoreProfile coreProfile, TianshuFunctionProfile functionProfile) {
}
