// Stand-in for AdvancedAE's AdvCraftingCPUCluster: a quantum computer made of units; sums bytes and threads, applies the entangler and multi-threader multipliers, runs several jobs at once and saves them as "cpuList".
package net.pedroksl.advanced_ae.common.cluster;

import appeng.api.networking.IGridNode;
import appeng.crafting.inv.ListCraftingInventory;
import appeng.me.cluster.IAECluster;
import appeng.me.cluster.MBCalculator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.pedroksl.advanced_ae.common.blocks.AAECraftingUnitType;
import net.pedroksl.advanced_ae.common.entities.AdvCraftingBlockEntity;

public class AdvCraftingCPUCluster implements IAECluster {
    private final BlockPos boundsMin;
    private final BlockPos boundsMax;
    private final List<AdvCraftingBlockEntity> blockEntities = new ArrayList<>();
    private final List<AdvCraftingCPU> activeCpus = new ArrayList<>();
    private AdvCraftingBlockEntity core;
    private long storage;
    private long storageMultiplier = 1;
    private int accelerator;
    private int acceleratorMultiplier = 1;
    private long remainingStorage;
    private boolean isDestroyed;

    public AdvCraftingCPUCluster(BlockPos boundsMin, BlockPos boundsMax) {
        this.boundsMin = boundsMin.immutable();
        this.boundsMax = boundsMax.immutable();
    }

    public BlockPos getBoundsMin() {
        return boundsMin;
    }

    public BlockPos getBoundsMax() {
        return boundsMax;
    }

    /** The unit flagged as core becomes the core; each unit adds its bytes and threads, entanglers and multi-threaders one multiplier step. */
    void addBlockEntity(AdvCraftingBlockEntity te) {
        if (core == null || te.isCoreBlock()) {
            core = te;
        }
        te.setCoreBlock(false);
        te.saveChanges();
        blockEntities.add(te);
        AAECraftingUnitType type = te.getUnitBlock().type;
        storage += type.getStorageBytes();
        accelerator += type.getAcceleratorThreads();
        if (type == AAECraftingUnitType.STORAGE_MULTIPLIER) {
            storageMultiplier++;
        } else if (type == AAECraftingUnitType.MULTI_THREADER) {
            acceleratorMultiplier++;
        }
    }

    /** Marks the core, restores the core's previous state (saved jobs) and works out the free bytes. */
    void done() {
        if (core != null) {
            core.setCoreBlock(true);
            if (core.getPreviousState() != null) {
                readFromNBT(core.getPreviousState(), core.getLevel().registryAccess());
                core.setPreviousState(null);
            }
        }
        recalculateRemainingStorage();
    }

    /** Free bytes: bytes times the entangler multiplier (saturating), less the running jobs' bytes. */
    public void recalculateRemainingStorage() {
        long used = 0L;
        for (AdvCraftingCPU cpu : activeCpus) {
            used += cpu.bytes();
        }
        remainingStorage = (storage > Long.MAX_VALUE / storageMultiplier ? Long.MAX_VALUE
                : storage * storageMultiplier) - used;
    }

    /** The free bytes. */
    public long getAvailableStorage() {
        return remainingStorage;
    }

    /** Threads times the multi-threader multiplier, saturating. */
    public int getCoProcessors() {
        return (int) Math.min(Integer.MAX_VALUE, (long) accelerator * acceleratorMultiplier);
    }

    public boolean isActive() {
        IGridNode node = core == null ? null : core.getActionableNode();
        return node != null && node.isActive();
    }

    public Collection<AdvCraftingCPU> getActiveCPUs() {
        return List.copyOf(activeCpus);
    }

    public Collection<ListCraftingInventory> getInventories() {
        List<ListCraftingInventory> inventories = new ArrayList<>();
        for (AdvCraftingCPU cpu : activeCpus) {
            inventories.add(cpu.inventory);
        }
        return inventories;
    }

    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (AdvCraftingCPU cpu : activeCpus) {
            list.add(cpu.job.copy());
        }
        data.put("cpuList", list);
    }

    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        activeCpus.clear();
        ListTag list = data.getList("cpuList", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            activeCpus.add(new AdvCraftingCPU(list.getCompound(i)));
        }
        recalculateRemainingStorage();
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    /** Detaches every unit; the jobs stay with this (now dead) cluster object. */
    @Override
    public void destroy() {
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;
        boolean own = !MBCalculator.isModificationInProgress();
        if (own) {
            MBCalculator.setModificationInProgress(this);
        }
        try {
            for (AdvCraftingBlockEntity te : blockEntities) {
                if (te.getCluster() == this) {
                    te.updateStatus(null);
                }
            }
        } finally {
            if (own) {
                MBCalculator.setModificationInProgress(null);
            }
        }
    }

    @Override
    public void updateStatus(boolean updateGrid) {
        for (AdvCraftingBlockEntity te : blockEntities) {
            te.updateStatus(this);
        }
    }

    @Override
    public Iterator<AdvCraftingBlockEntity> getBlockEntities() {
        return List.copyOf(blockEntities).iterator();
    }
}
