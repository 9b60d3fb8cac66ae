/*
 * Meters grid energy into a neighbour as FE for one loop ticker, with one instance per ticker and
 * lastTick as its only state; callers supply the grid and the receiver as the three lambdas.
 */
package com.example.ae2lightoptimizer.integration;

/**
 * Moves grid energy as FE into the block a loop ticker faces, at most once per server tick. The
 * receiver is asked first, the AE is taken from the grid, and AE for FE the receiver refused goes
 * back to the grid.
 */
public final class LoopTickerEnergyTransfer {
    /** Extracts AE from the grid and returns the amount extracted (or that would be). */
    @FunctionalInterface
    public interface Extract {
        double apply(double aeAmount, boolean simulate);
    }

    /** Returns AE to the grid and gives back what did not fit. */
    @FunctionalInterface
    public interface Inject {
        double apply(double aeAmount);
    }

    /** Offers FE to the receiver and returns what it accepted (or would). */
    @FunctionalInterface
    public interface Receive {
        int apply(int feAmount, boolean simulate);
    }

    private long lastTick = Long.MIN_VALUE;

    /** Returns the FE delivered; 0 when this tick already pushed or nothing moved. */
    public int push(long tick, double aePerFe, Extract extract, Inject inject, Receive receive) {
        if (tick == lastTick || aePerFe <= 0.0D) {
            return 0;
        }
        // The tick is marked before any check below, so a push that moves nothing still uses up
        // this tick.
        lastTick = tick;
        int wanted = receive.apply(Integer.MAX_VALUE, true);
        if (wanted <= 0) {
            return 0;
        }
        // Only whole FE are bought: what the grid can give decides how many.
        double available = extract.apply(wanted * aePerFe, true);
        // The epsilon absorbs rounding: 0.3 AE at 0.1 AE per FE divides to 2.9999999999999996,
        // which floors to 3 only with it.
        int affordable = (int) Math.min(wanted, Math.floor(available / aePerFe + 1.0E-9D));
        if (affordable <= 0) {
            return 0;
        }
        double taken = extract.apply(affordable * aePerFe, false);
        // Example at 0.5 AE per FE: 1000 FE wanted and 300 AE available give 600 affordable.
        // Taking 300 AE pays for 600 FE, and if the receiver accepts 550, the other 25 AE go back
        // through inject.
        int paid = (int) Math.min(affordable, Math.floor(taken / aePerFe + 1.0E-9D));
        int accepted = paid > 0 ? Math.max(0, receive.apply(paid, false)) : 0;
        double unused = taken - accepted * aePerFe;
        if (unused > 1.0E-9D) {
            inject.apply(unused);
        }
        return accepted;
    }
}
