// Stand-in for AdvancedAE's AdvCraftingCPU: one job running in a quantum computer, with the bytes it takes and the items it holds.
package net.pedroksl.advanced_ae.common.cluster;

import appeng.crafting.inv.ListCraftingInventory;
import net.minecraft.nbt.CompoundTag;

public class AdvCraftingCPU {
    final CompoundTag job;
    final ListCraftingInventory inventory = new ListCraftingInventory();

    AdvCraftingCPU(CompoundTag job) {
        this.job = job.copy();
    }

    long bytes() {
        return Math.max(0L, job.getLong("bytes"));
    }
}
