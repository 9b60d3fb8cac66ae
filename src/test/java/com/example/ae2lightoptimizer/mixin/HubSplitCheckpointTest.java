/*
 * Builds a single-unit crafting CPU cluster through the HubCpuClusterInvoker mixin and splits a
 * child CPU from it with AE2Split. It then checkpoints the parent to NBT and checks how
 * HubSplitGuard treats the children. A checkpoint teardown keeps the child's job, and restoring
 * onto a rebuilt cluster brings back the job id and the reserved bytes. An ordinary destroy
 * cancels the job, and a checkpoint that repeats one craft id is refused.
 */
package com.example.ae2lightoptimizer.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.core.definitions.AEBlocks;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import cn.furina.ae2split.split.SplitCpuManager;
import com.example.ae2lightoptimizer.hub.cpu.HubSplitGuard;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

/** Split CPU children across a Hub checkpoint: kept running while checkpointed, restored and verified. */
class HubSplitCheckpointTest {
    /**
     * Nests the craft id as logic → job → link → craftId, the shape the child's readFromNBT is
     * given here to hold a job.
     */
    private static CompoundTag job(UUID id) {
        var link = new CompoundTag();
        link.putUUID("craftId", id);
        var job = new CompoundTag();
        job.put("link", link);
        var logic = new CompoundTag();
        logic.put("job", job);
        return logic;
    }

    /**
     * Spans the cluster over the single unit's own position, then adds the unit and finishes the
     * CPU through the mixin invoker, the same way each time, so that before and after match.
     */
    private static CraftingCPUCluster cluster(CraftingBlockEntity unit) {
        var cluster = new CraftingCPUCluster(unit.getBlockPos(), unit.getBlockPos());
        ((HubCpuClusterInvoker) (Object) cluster).ae2lpt$addHubMember(unit);
        ((HubCpuClusterInvoker) (Object) cluster).ae2lpt$finishHubCpu();
        return cluster;
    }

    @Test
    void childJobsSurviveTheCheckpointAndComeBackVerified() {
        var host = StandInHost.get();
        BlockPos pos = new BlockPos(-3000, 64, 0);
        host.place(pos, AEBlocks.CRAFTING_STORAGE_64K.block().defaultBlockState());
        // Two ticks after placing let the block entity be read back as a CraftingBlockEntity.
        host.tick(2);
        var unit = (CraftingBlockEntity) host.level().getBlockEntity(pos);
        var regs = host.level().registryAccess();

        var before = cluster(unit);
        UUID craft = UUID.randomUUID();
        // Reserves 4096 bytes for the child, the amount reservedBytes later reports after the
        // restore.
        var child = SplitCpuManager.split(before, 4096, 0);
        // Loading the job tag gives the child a running job with this craft id.
        child.readFromNBT(job(craft), regs);
        assertTrue(HubSplitGuard.active(before));
        var checkpoint = new CompoundTag();
        // Writing the parent is what records the children, so isSplitCheckpoint must see them in
        // this tag.
        before.writeToNBT(checkpoint, regs);
        assertTrue(HubSplitGuard.isSplitCheckpoint(checkpoint));

        // The Hub's checkpoint teardown leaves the child's job alone.
        HubSplitGuard.destroyCheckpointed(before);
        assertTrue(child.hasJob());

        // A second cluster over the same unit plays the rebuilt CPU that the checkpoint is
        // restored onto.
        var after = cluster(unit);
        assertTrue(HubSplitGuard.restore(after, checkpoint, regs));
        var restored = SplitCpuManager.children(after);
        assertEquals(1, restored.size());
        assertEquals(craft, restored.getFirst().logic().getJobId());
        assertEquals(4096L, SplitCpuManager.reservedBytes(after));

        // An ordinary teardown cancels the children as AE2Split does.
        var running = restored.getFirst().logic();
        // destroy here is the plain path, not destroyCheckpointed, so the restored child's job is
        // cancelled.
        after.destroy();
        assertFalse(running.hasJob());
    }

    @Test
    void aCheckpointWithARepeatedJobIsNotRestored() {
        var host = StandInHost.get();
        BlockPos pos = new BlockPos(-3000, 64, 8);
        host.place(pos, AEBlocks.CRAFTING_STORAGE_64K.block().defaultBlockState());
        host.tick(2);
        var unit = (CraftingBlockEntity) host.level().getBlockEntity(pos);
        var regs = host.level().registryAccess();
        UUID craft = UUID.randomUUID();
        // Two child entries share one craftId, each with an empty inventory, 1024 bytes and 0
        // threads, under the ae2split_children key the checkpoint uses.
        var children = new ListTag();
        for (int i = 0; i < 2; i++) {
            var child = new CompoundTag();
            child.put("Logic", job(craft));
            child.getCompound("Logic").put("inventory", new ListTag());
            child.putLong("Bytes", 1024L);
            child.putInt("Threads", 0);
            children.add(child);
        }
        var checkpoint = new CompoundTag();
        checkpoint.put("ae2split_children", children);
        assertFalse(HubSplitGuard.restore(cluster(unit), checkpoint, regs));
    }
}
