// Stand-in for AE2's EnergyService: the grid's power is what its power storages (e.g. controllers) hold.
package appeng.me.service;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IAEPowerStorage;
import appeng.api.networking.energy.IEnergyService;
import appeng.me.Grid;
import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here draws power over time, unlike AE2's service, which takes the grid's idle usage out
 * of storage on every server tick.
 */
public class EnergyService implements IEnergyService {
    private final Grid grid;

    public EnergyService(Grid grid) {
        this.grid = grid;
    }

    /**
     * Every node owner that is an IAEPowerStorage counts here, in node order, whereas AE2's
     * service keeps only public power storages and extracts from or injects into each one only as
     * its power flow allows.
     */
    private List<IAEPowerStorage> storages() {
        List<IAEPowerStorage> out = new ArrayList<>();
        for (IGridNode n : grid.getNodes()) {
            if (n.getOwner() instanceof IAEPowerStorage s) {
                out.add(s);
            }
        }
        return out;
    }

    @Override
    public boolean isNetworkPowered() {
        return getStoredPower() > 0;
    }

    @Override
    public double extractAEPower(double amt, Actionable mode, PowerMultiplier usePowerMultiplier) {
        boolean was = isNetworkPowered();
        double wanted = usePowerMultiplier.multiply(amt);
        double taken = 0;
        for (IAEPowerStorage s : storages()) {
            if (taken >= wanted) {
                break;
            }
            taken += s.extractAEPower(wanted - taken, mode);
        }
        if (mode == Actionable.MODULATE && was != isNetworkPowered()) {
            grid.update();
        }
        return usePowerMultiplier.divide(taken);
    }

    @Override
    public double injectPower(double amt, Actionable mode) {
        boolean was = isNetworkPowered();
        double left = amt;
        for (IAEPowerStorage s : storages()) {
            if (left <= 0) {
                break;
            }
            left = s.injectAEPower(left, mode);
        }
        if (mode == Actionable.MODULATE && was != isNetworkPowered()) {
            grid.update();
        }
        return left;
    }

    @Override
    public double getStoredPower() {
        double sum = 0;
        for (IAEPowerStorage s : storages()) {
            sum += s.getAECurrentPower();
        }
        return sum;
    }
}
