// Stand-in for ModularMC MDL's PatternDiagnostic: why a pattern failed, at which position.
package com.modularmc.mdl.api.multiblock;

import java.util.List;
import net.minecraft.core.BlockPos;

public record PatternDiagnostic(String id, String reason, BlockPos pos, List<BlockPos> positions) {
    public static PatternDiagnostic of(String id, String reason, BlockPos pos, List<BlockPos> positions) {
        return new PatternDiagnostic(id, reason, pos, List.copyOf(positions));
    }
}
