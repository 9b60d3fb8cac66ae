// Stand-in for AE2's IAEPowerStorage: a node owner that stores AE power for its grid.
package appeng.api.networking.energy;

import appeng.api.config.Actionable;

public interface IAEPowerStorage {
    /** Returns the amount that did not fit. */
    double injectAEPower(double amt, Actionable mode);

    double extractAEPower(double amt, Actionable mode);

    double getAECurrentPower();

    double getAEMaxPower();
}
