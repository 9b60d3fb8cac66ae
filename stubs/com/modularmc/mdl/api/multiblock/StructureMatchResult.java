// Stand-in for ModularMC MDL's StructureMatchResult: a pattern match's outcome, its matched positions or its diagnostic.
package com.modularmc.mdl.api.multiblock;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record StructureMatchResult(boolean matched, boolean mirrored, Direction facing, List<BlockPos> positions,
        PatternMatchContext context, PatternDiagnostic diagnostic) {
    public static StructureMatchResult success(boolean mirrored, Direction facing, List<BlockPos> positions,
            PatternMatchContext context) {
        return new StructureMatchResult(true, mirrored, facing, List.copyOf(positions), context, null);
    }

    public static StructureMatchResult failure(Direction facing, PatternMatchContext context, PatternDiagnostic diagnostic) {
        return new StructureMatchResult(false, false, facing, List.of(), context, diagnostic);
    }

    public boolean isSuccess() {
        return matched;
    }
}
