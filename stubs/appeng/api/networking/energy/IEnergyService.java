// Stand-in for AE2's IEnergyService: the grid's stored AE power, drawn from and put into its power storages.
package appeng.api.networking.energy;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;

public interface IEnergyService {
    boolean isNetworkPowered();

    double extractAEPower(double amt, Actionable mode, PowerMultiplier usePowerMultiplier);

    /** Returns the amount that did not fit. */
    double injectPower(double amt, Actionable mode);

    double getStoredPower();
}
