/*
 * A stateless helper: callers pass AE2's native channel count and the rule switch, and get back
 * the count to use.
 */
package com.example.ae2lightoptimizer.network;

/**
 * Channel capacity after the optimizer's rule: with the rule on, a count rises to the dense
 * capacity (four times AE2's native count).
 */
public final class ChannelCapacityPolicy {
    /** Dense cables carry four times the channels of a normal cable. */
    private static final int DENSE_FACTOR = 4;

    private ChannelCapacityPolicy() {}

    /**
     * The native count when the rule is off. Non-positive counts (none, or -1 for unlimited)
     * stay as they are. Large counts saturate instead of overflowing.
     */
    public static int effective(int nativeChannels, boolean optimizerEnabled) {
        if (!optimizerEnabled || nativeChannels <= 0) return nativeChannels;
        // Widening to long before multiplying prevents overflow: 8 gives 32, while 600000000 gives
        // 2400000000 as a long, which is clamped to Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, (long) nativeChannels * DENSE_FACTOR);
    }
}
