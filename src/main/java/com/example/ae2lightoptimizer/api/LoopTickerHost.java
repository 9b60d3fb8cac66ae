package com.example.ae2lightoptimizer.api;

import appeng.api.upgrades.IUpgradeableObject;

/**
 * What the loop ticker menu needs from its host, the ticker block entity or the ticker part: the
 * upgrade cards and the chosen rate.
 */
public interface LoopTickerHost extends IUpgradeableObject {
    /** Extra ticks given to the target per server tick. */
    int rate();

    /** The highest rate the installed cards allow. */
    int maxRate();

    /** Chooses a rate; values outside 1..maxRate are clamped. */
    void setRate(int value);

    /** Persists the chosen rate. */
    void saveRate();
}
