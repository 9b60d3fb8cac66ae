// Stand-in for AE2's ICraftingProvider: a machine that offers patterns and accepts pushed pattern inputs.
package appeng.api.networking.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;
import java.util.List;

public interface ICraftingProvider {
    List<IPatternDetails> getAvailablePatterns();

    /** Hands the inputs of one pattern run to the machine; false when it can't take them. */
    boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder);

    boolean isBusy();
}
