/*
 * Stops neighbor updates from breaking up a quantum cluster that HubNativeQuantum reports as lone.
 * Such a cluster is handed back once a real quantum ring block appears next to it or the chamber
 * is no longer isolated. In every other case the update still runs the bridge's native
 * neighborUpdate.
 */
package com.example.ae2lightoptimizer.mixin;

import appeng.blockentity.qnb.QuantumBridgeBlockEntity;
import appeng.core.definitions.AEBlocks;
import appeng.me.cluster.MBCalculator;
import appeng.me.cluster.implementations.QuantumCluster;

import com.example.ae2lightoptimizer.hub.quantum.HubNativeQuantum;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps a lone hub quantum cluster intact on neighbor updates, releasing it once a
 * physical quantum ring appears next to it or the chamber is no longer isolated.
 */
@Mixin(value = QuantumBridgeBlockEntity.class, remap = false)
abstract class HubNativeQuantumBlockEntityMixin {
    @Inject(method = "neighborUpdate", at = @At("HEAD"), cancellable = true)
    private void ae2lpt$preferPhysicalQuantumRing(BlockPos changed, CallbackInfo callback) {
        QuantumBridgeBlockEntity chamber = (QuantumBridgeBlockEntity) (Object) this;
        QuantumCluster cluster = chamber.getCluster();
        // Clusters that HubNativeQuantum does not report as lone keep the native neighbor
        // handling.
        if (!HubNativeQuantum.isLoneCluster(cluster)) return;
        // Client levels and updates that arrive while MBCalculator is already changing a structure
        // also take the native path.
        if (!(chamber.getLevel() instanceof ServerLevel level)
            || MBCalculator.isModificationInProgress()) return;
        // The hasChunkAt check keeps the block state read from touching an unloaded chunk. A ring
        // block placed at the changed position, or loss of isolation, releases the cluster. The
        // method then returns without cancelling, so the native update can rebuild the structure.
        if ((level.hasChunkAt(changed) && level.getBlockState(changed).is(AEBlocks.QUANTUM_RING.block()))
            || !HubNativeQuantum.isolated(level, chamber.getBlockPos())) {
            HubNativeQuantum.release(cluster, true);
            return;
        }
        // Reached only for an isolated lone cluster whose changed neighbor is not a quantum ring.
        // Cancelling here keeps the native update from dissolving it.
        callback.cancel();
    }
}
