/*
 * Holds one global flag, read per grid, that decides whether the optimizer's channel capacity rule
 * is on.
 */
package com.example.ae2lightoptimizer.integration;

import appeng.api.networking.IGrid;

/**
 * Switch for the optimizer's channel capacity rule. It is off by default, so grids keep AE2's
 * own channel counts.
 */
public final class OptimizerChannelCapacity {
    /**
     * Declared volatile so reads from any thread see the latest value.
     */
    private static volatile boolean enabled;

    private OptimizerChannelCapacity() {}

    /** Whether the rule applies to this grid. A missing grid never has it. */
    public static boolean enabled(IGrid grid) {
        return grid != null && enabled;
    }
}
