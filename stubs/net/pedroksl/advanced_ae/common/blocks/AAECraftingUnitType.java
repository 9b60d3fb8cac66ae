// Stand-in for AdvancedAE's AAECraftingUnitType: the quantum computer's unit kinds, with the bytes and threads each adds (numbers guessed).
package net.pedroksl.advanced_ae.common.blocks;

public enum AAECraftingUnitType {
    QUANTUM_UNIT(0L, 0), QUANTUM_CORE(128L << 20, 8), QUANTUM_STORAGE_128M(128L << 20, 0),
    QUANTUM_STORAGE_256M(256L << 20, 0), QUANTUM_ACCELERATOR(0L, 8), STORAGE_MULTIPLIER(0L, 0), MULTI_THREADER(0L, 0);

    private final long storageBytes;
    private final int acceleratorThreads;

    AAECraftingUnitType(long storageBytes, int acceleratorThreads) {
        this.storageBytes = storageBytes;
        this.acceleratorThreads = acceleratorThreads;
    }

    public long getStorageBytes() {
        return storageBytes;
    }

    public int getAcceleratorThreads() {
        return acceleratorThreads;
    }
}
