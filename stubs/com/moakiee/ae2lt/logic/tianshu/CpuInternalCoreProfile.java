// Stand-in for Lightning Tech's (ae2lt) CpuInternalCoreProfile: what a formed Tianshu's internal CPU holds and dispatches.
package com.moakiee.ae2lt.logic.tianshu;

public record CpuInternalCoreProfile(CpuMainCoreTier tier, int storageUnits, int parallelUnits, int amplifierUnits,
        long storageBytes, int successfulDispatchesPerTick, long maxCopiesPerTick, boolean unboundedBatch,
        boolean parallelCapped) {
}
