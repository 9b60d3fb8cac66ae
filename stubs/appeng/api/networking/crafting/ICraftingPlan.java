// Stand-in for AE2's ICraftingPlan: a calculated crafting job, here only the bytes it needs on a CPU.
package appeng.api.networking.crafting;

public interface ICraftingPlan {
    long bytes();
}
