// Stand-in for Lightning Tech's (ae2lt) ComputeTier: a compute tier and how many lightning amplifiers it takes (numbers guessed).
package com.moakiee.ae2lt.logic.compute;

public enum ComputeTier {
    BASIC(2), ADVANCED(4), EXTREME(8), SINGULAR(0);

    private final int maxAmplifierUnits;

    ComputeTier(int maxAmplifierUnits) {
        this.maxAmplifierUnits = maxAmplifierUnits;
    }

    public int maxAmplifierUnits() {
        return maxAmplifierUnits;
    }
}
