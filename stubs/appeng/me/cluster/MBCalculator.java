// Stand-in for AE2's MBCalculator: finds the cuboid of multiblock parts around a changed position, checks it, and forms or breaks the cluster (a formed cluster whose bounds did not change is kept); also the global "modification in progress" flag.
package appeng.me.cluster;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class MBCalculator<T extends BlockEntity, C extends IAECluster> {
    private static IAECluster modificationInProgress;

    protected final T target;

    protected MBCalculator(T target) {
        this.target = target;
    }

    public static boolean isModificationInProgress() {
        return modificationInProgress != null;
    }

    public static void setModificationInProgress(IAECluster cluster) {
        modificationInProgress = cluster;
    }

    /** Whether the block entity is a part of this kind of multiblock. */
    protected abstract boolean isValidBlockEntity(BlockEntity be);

    /** Whether the cuboid min..max (all parts) makes a valid multiblock. */
    protected abstract boolean verifyInternalStructure(Level level, BlockPos min, BlockPos max);

    protected abstract boolean checkMultiblockScale(BlockPos min, BlockPos max);

    protected abstract C createCluster(Level level, BlockPos min, BlockPos max);

    /** Adds every part in min..max to the new cluster and finishes it. */
    protected abstract void updateBlockEntities(C cluster, Level level, BlockPos min, BlockPos max);

    protected abstract C getCluster(T be);

    /**
     * Re-forms the multiblock around the target: keeps its cluster if the valid cuboid it lies in has the cluster's
     * bounds, else breaks what it was part of and forms the cuboid it now lies in.
     */
    public void calculateMultiblock(Level level, BlockPos changed) {
        if (level.isClientSide() || isModificationInProgress()) {
            return;
        }
        BlockPos min = target.getBlockPos();
        BlockPos max = min;
        // Grows the box one face at a time while the next layer is all parts.
        boolean grown = true;
        while (grown) {
            grown = false;
            if (layerValid(level, min.offset(-1, 0, 0), new BlockPos(min.getX() - 1, max.getY(), max.getZ()))) {
                min = min.offset(-1, 0, 0);
                grown = true;
            }
            if (layerValid(level, new BlockPos(max.getX() + 1, min.getY(), min.getZ()), max.offset(1, 0, 0))) {
                max = max.offset(1, 0, 0);
                grown = true;
            }
            if (layerValid(level, min.offset(0, -1, 0), new BlockPos(max.getX(), min.getY() - 1, max.getZ()))) {
                min = min.offset(0, -1, 0);
                grown = true;
            }
            if (layerValid(level, new BlockPos(min.getX(), max.getY() + 1, min.getZ()), max.offset(0, 1, 0))) {
                max = max.offset(0, 1, 0);
                grown = true;
            }
            if (layerValid(level, min.offset(0, 0, -1), new BlockPos(max.getX(), max.getY(), min.getZ() - 1))) {
                min = min.offset(0, 0, -1);
                grown = true;
            }
            if (layerValid(level, new BlockPos(min.getX(), min.getY(), max.getZ() + 1), max.offset(0, 0, 1))) {
                max = max.offset(0, 0, 1);
                grown = true;
            }
        }
        C old = getCluster(target);
        boolean valid = checkMultiblockScale(min, max) && verifyInternalStructure(level, min, max);
        if (valid && old != null && old.getBoundsMin().equals(min) && old.getBoundsMax().equals(max)) {
            old.updateStatus(false);
            return;
        }
        List<IAECluster> stale = new ArrayList<>();
        if (old != null) {
            stale.add(old);
        }
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null && isValidBlockEntity(be)) {
                @SuppressWarnings("unchecked")
                C other = getCluster((T) be);
                if (other != null && !stale.contains(other)) {
                    stale.add(other);
                }
            }
        }
        for (IAECluster cluster : stale) {
            cluster.destroy();
        }
        if (!valid) {
            return;
        }
        C cluster = createCluster(level, min, max);
        setModificationInProgress(cluster);
        try {
            updateBlockEntities(cluster, level, min, max);
        } finally {
            setModificationInProgress(null);
        }
    }

    private boolean layerValid(Level level, BlockPos from, BlockPos to) {
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            if (!level.hasChunkAt(pos)) {
                return false;
            }
            BlockEntity be = level.getBlockEntity(pos);
            if (be == null || be.isRemoved() || !isValidBlockEntity(be)) {
                return false;
            }
        }
        return true;
    }
}
