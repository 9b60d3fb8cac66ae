package com.example.ae2lightoptimizer.mixin;

import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Opens the package-private cluster assembly steps so a hub can build a CPU from scattered units. */
@Mixin(value = CraftingCPUCluster.class, remap = false)
public interface HubCpuClusterInvoker {
    /** Adds one unit's storage and threads; the unit flagged as core becomes the machine source. */
    @Invoker("addBlockEntity")
    void ae2lpt$addHubMember(CraftingBlockEntity te);

    /** Finishes the build: sets the core and restores the previous state into the cluster. */
    @Invoker("done")
    void ae2lpt$finishHubCpu();
}
