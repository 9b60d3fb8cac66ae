// Stand-in for AE2's CraftingCPUCluster: a crafting CPU made of crafting units; sums its units' storage bytes and co-processor threads, runs one job, saves through its logic. Final, as in AE2 (the mod casts it to mixin interfaces through Object).
package appeng.me.cluster.implementations;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.crafting.execution.CraftingCpuLogic;
import appeng.me.cluster.IAECluster;
import appeng.me.cluster.MBCalculator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

public final class CraftingCPUCluster implements IAECluster, ICraftingCPU {
    private final BlockPos boundsMin;
    private final BlockPos boundsMax;
    private final List<CraftingBlockEntity> blockEntities = new ArrayList<>();
    public final CraftingCpuLogic craftingLogic = new CraftingCpuLogic(this);
    @Nullable
    private CraftingBlockEntity core;
    private long storage;
    private int accelerator;
    private boolean isDestroyed;

    public CraftingCPUCluster(BlockPos boundsMin, BlockPos boundsMax) {
        this.boundsMin = boundsMin.immutable();
        this.boundsMax = boundsMax.immutable();
    }

    @Override
    public BlockPos getBoundsMin() {
        return boundsMin;
    }

    @Override
    public BlockPos getBoundsMax() {
        return boundsMax;
    }

    /** The first unit, or the unit flagged as core, becomes the core; units' bytes and threads add up. */
    void addBlockEntity(CraftingBlockEntity te) {
        if (core == null || te.isCoreBlock()) {
            core = te;
        }
        te.setCoreBlock(false);
        te.saveChanges();
        blockEntities.add(te);
        storage += Math.max(0L, te.getStorageBytes());
        accelerator += Math.max(0, te.getAcceleratorThreads());
    }

    /** Marks the core and restores the core's previous state (a saved job) into the cluster. */
    void done() {
        CraftingBlockEntity coreBlock = getCore();
        if (coreBlock == null) {
            return;
        }
        coreBlock.setCoreBlock(true);
        if (coreBlock.getPreviousState() != null) {
            readFromNBT(coreBlock.getPreviousState(), coreBlock.getLevel().registryAccess());
            coreBlock.setPreviousState(null);
        }
    }

    @Nullable
    public CraftingBlockEntity getCore() {
        return core;
    }

    public long getAvailableStorage() {
        return storage;
    }

    public int getCoProcessors() {
        return accelerator;
    }

    public boolean isBusy() {
        return craftingLogic.hasJob();
    }

    public void cancelJob() {
        craftingLogic.cancel();
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    /** Detaches every unit; the job and inventory stay with this (now dead) cluster object. */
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
            for (CraftingBlockEntity te : blockEntities) {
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
        for (CraftingBlockEntity te : blockEntities) {
            te.updateStatus(this);
        }
    }

    @Override
    public Iterator<CraftingBlockEntity> getBlockEntities() {
        return List.copyOf(blockEntities).iterator();
    }

    /** The grid of the first unit that is on one. */
    @Nullable
    public IGrid getGrid() {
        for (CraftingBlockEntity te : blockEntities) {
            IGridNode node = te.getGridNode();
            if (node != null && node.getGrid() != null) {
                return node.getGrid();
            }
        }
        return null;
    }

    public boolean isActive() {
        CraftingBlockEntity coreBlock = getCore();
        IGridNode node = coreBlock == null ? null : coreBlock.getGridNode();
        return node != null && node.isActive();
    }

    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        craftingLogic.writeToNBT(data, registries);
    }

    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        craftingLogic.readFromNBT(data, registries);
    }
}
