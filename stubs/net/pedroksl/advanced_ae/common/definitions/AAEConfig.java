// Stand-in for AdvancedAE's AAEConfig: the quantum computer's limits on data entanglers and multi-threaders (defaults guessed).
package net.pedroksl.advanced_ae.common.definitions;

public final class AAEConfig {
    private static final AAEConfig INSTANCE = new AAEConfig();

    private int quantumComputerMaxDataEntanglers = 1;
    private int quantumComputerMaxMultiThreaders = 1;

    public static AAEConfig instance() {
        return INSTANCE;
    }

    public int getQuantumComputermaxDataEntanglers() {
        return quantumComputerMaxDataEntanglers;
    }

    public int getQuantumComputerMaxMultiThreaders() {
        return quantumComputerMaxMultiThreaders;
    }
}
