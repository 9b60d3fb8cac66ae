// Stand-in for Lightning Tech's (ae2lt) CpuInternalCoreCalculator: the internal CPU profile of a Tianshu from its units (formula guessed, plain).
package com.moakiee.ae2lt.logic.tianshu;

public final class CpuInternalCoreCalculator {
    /** Bytes each storage unit holds; every amplifier adds one more share of it. */
    static final long BYTES_PER_STORAGE_UNIT = 16L * 1024 * 1024;
    static final int PARALLEL_CAP = 26;

    private CpuInternalCoreCalculator() {
    }

    public static CpuInternalCoreProfile calculate(CpuMainCoreTier tier, int storage, int parallel, int amplifiers) {
        long bytes = storage * BYTES_PER_STORAGE_UNIT * (1L + amplifiers);
        int dispatches = (1 + parallel) * tier.dispatchFactor;
        return new CpuInternalCoreProfile(tier, storage, parallel, amplifiers, bytes, dispatches, dispatches * 64L,
                tier == CpuMainCoreTier.MULTIDIMENSIONAL, parallel >= PARALLEL_CAP);
    }
}
