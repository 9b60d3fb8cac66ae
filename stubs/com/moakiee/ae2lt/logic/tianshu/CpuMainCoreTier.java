// Stand-in for Lightning Tech's (ae2lt) CpuMainCoreTier: the Tianshu main core kinds and their compute tier.
package com.moakiee.ae2lt.logic.tianshu;

import com.moakiee.ae2lt.logic.compute.ComputeTier;

public enum CpuMainCoreTier {
    BASELINE(ComputeTier.BASIC, 1), QUANTUM(ComputeTier.ADVANCED, 2), OVERLOAD(ComputeTier.EXTREME, 4),
    MULTIDIMENSIONAL(ComputeTier.SINGULAR, 8);

    private final ComputeTier computeTier;
    /** Dispatches per tick each parallel unit gives. */
    final int dispatchFactor;

    CpuMainCoreTier(ComputeTier computeTier, int dispatchFactor) {
        this.computeTier = computeTier;
        this.dispatchFactor = dispatchFactor;
    }

    public ComputeTier computeTier() {
        return computeTier;
    }
}
