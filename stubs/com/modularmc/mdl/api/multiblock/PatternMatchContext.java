// Stand-in for ModularMC MDL's PatternMatchContext: what one match recorded, such as the compartments it found.
package com.modularmc.mdl.api.multiblock;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;

public class PatternMatchContext {
    private final Map<BlockPos, Object> compartments = new LinkedHashMap<>();

    public PatternMatchContext() {
    }

    public void recordCompartment(BlockPos pos, Object type) {
        compartments.put(pos, type);
    }

    public Map<BlockPos, Object> compartments() {
        return compartments;
    }
}
