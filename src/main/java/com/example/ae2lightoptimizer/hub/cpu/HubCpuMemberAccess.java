/*
 * Lets hub code hold, take and drop a cluster checkpoint on a crafting block entity, and detach
 * the block entity from a cluster, through methods that HubCpu reaches by casting each member.
 */
package com.example.ae2lightoptimizer.hub.cpu;

import appeng.me.cluster.implementations.CraftingCPUCluster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public interface HubCpuMemberAccess {
    void ae2lpt$checkpointHubCpu(CraftingCPUCluster cluster, ServerLevel level);

    void ae2lpt$detachHubCpu(CraftingCPUCluster cluster);

    void ae2lpt$clearHubCheckpoint();

    boolean ae2lpt$holdsHubCheckpoint();

    @Nullable CompoundTag ae2lpt$getHubCheckpoint();

    void ae2lpt$retainHubCheckpoint(CompoundTag state);
}
