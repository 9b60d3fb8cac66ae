// Stand-in for NeoForge's IEnergyStorage: a block's FE buffer, as offered through Capabilities.EnergyStorage.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    /** Returns the FE accepted (or that would be, when simulating). */
    int receiveEnergy(int toReceive, boolean simulate);
}
