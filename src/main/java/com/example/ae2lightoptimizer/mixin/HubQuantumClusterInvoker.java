package com.example.ae2lightoptimizer.mixin;

import appeng.blockentity.qnb.QuantumBridgeBlockEntity;
import appeng.me.cluster.implementations.QuantumCluster;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Opens the package-private bridge assembly steps so a hub can give a chamber a bridge without a ring. */
@Mixin(value = QuantumCluster.class, remap = false)
public interface HubQuantumClusterInvoker {
    /** Makes the chamber the bridge's centre. */
    @Invoker("setCenter")
    void ae2lpt$setCenter(QuantumBridgeBlockEntity center);

    /** The bridge's 8 ring slots, each of which destroy() tells to leave. */
    @Invoker("getRing")
    QuantumBridgeBlockEntity[] ae2lpt$ring();
}
