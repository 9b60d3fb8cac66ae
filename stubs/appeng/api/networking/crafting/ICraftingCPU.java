// Stand-in for AE2's ICraftingCPU: a crafting CPU as the crafting service lists it.
package appeng.api.networking.crafting;

public interface ICraftingCPU {
    boolean isBusy();

    long getAvailableStorage();

    int getCoProcessors();
}
