/*
 * On every Hub tick, each member that is a quantum link chamber with no cluster and no ring or
 * link neighbour gets a QuantumCluster spanning only its own position. The cluster's centre and
 * every ring slot point at the chamber through a mixin accessor, and the cluster is recorded in an
 * identity map against the Hub. The status update runs inside AE2's modification marker. When a
 * Hub is removed, every cluster recorded for that exact instance is released and destroyed.
 */
package com.example.ae2lightoptimizer.hub.quantum;

import appeng.blockentity.qnb.QuantumBridgeBlockEntity;
import appeng.core.definitions.AEBlocks;
import appeng.me.cluster.MBCalculator;
import appeng.me.cluster.implementations.QuantumCluster;

import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;
import com.example.ae2lightoptimizer.mixin.HubQuantumClusterInvoker;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Lets an AE2 quantum link chamber inside a Hub form a lone bridge cluster without a physical
 * ring; the Hub stands in for the ring. A physical ring, or any other bridge part next to the
 * chamber, hands it back to AE2's own multiblock.
 */
public final class HubNativeQuantum {
    /** Lone clusters the Hub made, with the Hub holding their chamber. */
    private static final Map<QuantumCluster, HubStructure> lone = new IdentityHashMap<>();

    public static void register() {
        HubStructures.listen(new HubStructures.Listener() {
            @Override
            public void tick(ServerLevel level, HubStructure hub) {
                form(level, hub);
            }

            @Override
            public void removed(ServerLevel level, HubStructure hub, boolean unloaded) {
                // Iterates over a copy because release removes entries from lone; Hubs are matched
                // by identity against the stored instance.
                for (var entry : List.copyOf(lone.entrySet())) {
                    if (entry.getValue() == hub) release(entry.getKey(), true);
                }
            }
        });
    }

    /** Gives every idle, isolated link chamber of the Hub a lone cluster. */
    private static void form(ServerLevel level, HubStructure hub) {
        // Skips the whole tick while AE2 is already changing a multiblock, so the chamber is tried
        // again on a later tick.
        if (MBCalculator.isModificationInProgress()) return;
        for (BlockPos pos : hub.members()) {
            // The block state test narrows bridge block entities to the link block. A chamber
            // already in a cluster, or one with a ring or link neighbour, is left to AE2.
            if (!(level.getBlockEntity(pos) instanceof QuantumBridgeBlockEntity chamber)
                    || !chamber.getBlockState().is(AEBlocks.QUANTUM_LINK.block())
                    || chamber.getCluster() != null || !isolated(level, pos)) continue;
            // Both corners are the chamber's own position, so the cluster covers one block.
            var cluster = new QuantumCluster(pos, pos);
            var bridge = (HubQuantumClusterInvoker) cluster;
            bridge.ae2lpt$setCenter(chamber);
            // AE2's destroy() tells all 8 ring slots to leave; the chamber fills them, so none is null.
            Arrays.fill(bridge.ae2lpt$ring(), chamber);
            // Recorded before the status update, so isLoneCluster already returns true while the
            // updates below run.
            lone.put(cluster, hub);
            // Marks this cluster as the one being changed; the finally block clears the marker
            // even if an update throws.
            MBCalculator.setModificationInProgress(cluster);
            try {
                // 5: the flags AE2 gives a bridge's centre.
                chamber.updateStatus(cluster, (byte) 5, true);
                cluster.updateStatus(true);
            } finally {
                MBCalculator.setModificationInProgress(null);
            }
        }
    }

    /** Whether this is a cluster the Hub built for a chamber without a ring. */
    public static boolean isLoneCluster(@Nullable QuantumCluster cluster) {
        // Null, and any cluster this class did not record, both give false.
        return cluster != null && lone.containsKey(cluster);
    }

    /**
     * Whether nothing physical could form a native bridge around the chamber: it lies in a formed
     * Hub and none of the 26 blocks around it is a quantum ring or another link chamber. Unloaded
     * neighbours are not read.
     */
    public static boolean isolated(ServerLevel level, BlockPos chamber) {
        // A position outside every formed Hub is never isolated.
        if (HubStructures.find(level, chamber) == null) return false;
        for (BlockPos pos : BlockPos.betweenClosed(chamber.offset(-1, -1, -1), chamber.offset(1, 1, 1))) {
            // Unloaded neighbours count as empty, so a ring in an unloaded chunk does not stop the
            // lone cluster from forming.
            if (pos.equals(chamber) || !level.hasChunkAt(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (state.is(AEBlocks.QUANTUM_RING.block()) || state.is(AEBlocks.QUANTUM_LINK.block())) return false;
        }
        return true;
    }

    /** Gives the lone cluster up; with destroy it is also broken, freeing the chamber for AE2. */
    public static void release(QuantumCluster cluster, boolean destroy) {
        lone.remove(cluster);
        // Without destroy, the cluster stays intact but isLoneCluster no longer reports it; an
        // already destroyed cluster is not destroyed again.
        if (destroy && !cluster.isDestroyed()) cluster.destroy();
    }

    private HubNativeQuantum() {}
}
