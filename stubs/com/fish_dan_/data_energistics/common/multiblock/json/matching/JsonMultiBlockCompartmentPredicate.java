// Stand-in for Data Energistics' JsonMultiBlockCompartmentPredicate: records a compartment (a depot) a match found.
package com.fish_dan_.data_energistics.common.multiblock.json.matching;

import com.modularmc.mdl.api.multiblock.PatternMatchContext;
import net.minecraft.core.BlockPos;

public final class JsonMultiBlockCompartmentPredicate {
    private JsonMultiBlockCompartmentPredicate() {
    }

    public static void recordMatchedCompartment(PatternMatchContext context, BlockPos pos, String type) {
        context.recordCompartment(pos, type);
    }
}
