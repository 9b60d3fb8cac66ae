// Stand-in for AE2LT's time-wheel crafting CPU logic: each turn of its wheel pushes a pattern run to the first provider that takes it.
package com.moakiee.ae2lt.crafting.timewheel;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.KeyCounter;
import java.util.List;

public class Ae2LtTimeWheelCraftingCpuLogic {
    /** Pushes one run of the pattern; true when a provider took it. */
    public boolean tryPushPattern(List<ICraftingProvider> providers, IPatternDetails plan, KeyCounter[] inputs) {
        for (ICraftingProvider provider : providers) {
            if (!provider.isBusy() && provider.pushPattern(plan, inputs)) {
                return true;
            }
        }
        return false;
    }
}
