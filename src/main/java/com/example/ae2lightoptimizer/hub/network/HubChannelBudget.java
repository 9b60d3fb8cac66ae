/*
 * Turns a count of controller units into a channel total. Units are checked before infinite mode,
 * then the factor, so zero units give 0 even in infinite mode.
 */
package com.example.ae2lightoptimizer.hub.network;

/** Native channel total of a hub's controllers. */
public final class HubChannelBudget {
    /** Channels one controller unit carries at capacity factor 1, as a dense cable does. */
    public static final int CHANNELS_PER_UNIT = 32;

    private HubChannelBudget() {}

    /**
     * Channels for the summed controller units: 32 per unit and capacity factor, saturated to int.
     * Infinite mode has a factor of 0, so it is flagged and gives {@link Integer#MAX_VALUE}. No
     * units give 0.
     */
    public static int capacity(long units, int cableCapacityFactor, boolean infinite) {
        if (units <= 0L) {
            return 0;
        }
        if (infinite) {
            return Integer.MAX_VALUE;
        }
        if (cableCapacityFactor <= 0) {
            return 0;
        }
        long perUnit = (long) CHANNELS_PER_UNIT * cableCapacityFactor;
        // Compares against MAX_VALUE / perUnit before multiplying, so the product cannot overflow;
        // e.g. 12 units at factor 2 give 12 * 64 = 768.
        return units > Integer.MAX_VALUE / perUnit ? Integer.MAX_VALUE : (int) (units * perUnit);
    }
}
