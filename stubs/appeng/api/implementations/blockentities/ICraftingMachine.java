// Stand-in for AE2's ICraftingMachine: a machine (like the molecular assembler) that takes pushed crafting patterns with their inputs.
package appeng.api.implementations.blockentities;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;
import net.minecraft.core.Direction;

public interface ICraftingMachine {
    /** Takes the pattern and its inputs; results leave towards ejectionDirection (every side when null). */
    boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] table, Direction ejectionDirection);

    /** Whether it takes pushed patterns at all right now. */
    boolean acceptsPlans();
}
