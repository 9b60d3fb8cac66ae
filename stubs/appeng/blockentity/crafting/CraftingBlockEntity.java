// Stand-in for AE2's CraftingBlockEntity: a crafting unit (storage, co-processor or plain unit) that joins the crafting CPU cluster of the cuboid it lies in and shows formed and powered in its block state; the core unit saves the cluster's job. Not final.
package appeng.blockentity.crafting;

import appeng.api.networking.IGridNodeListener;
import appeng.block.crafting.AbstractCraftingUnitBlock;
import appeng.blockentity.grid.AENetworkedBlockEntity;
import appeng.me.cluster.implementations.CraftingCPUCalculator;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class CraftingBlockEntity extends AENetworkedBlockEntity {
    private final CraftingCPUCalculator calc = new CraftingCPUCalculator(this);
    private CompoundTag previousState = null;
    private boolean isCoreBlock = false;
    private CraftingCPUCluster cluster;

    public CraftingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    /** Forms the multiblock once the block entity is ready, as AE2 does. */
    @Override
    public void onReady() {
        super.onReady();
        if (level != null && !level.isClientSide()) {
            updateMultiBlock(worldPosition);
        }
    }

    /** The unit's storage, from its block's unit type. */
    public long getStorageBytes() {
        return getBlockState().getBlock() instanceof AbstractCraftingUnitBlock<?> unit ? unit.type.getStorageBytes() : 0;
    }

    public int getAcceleratorThreads() {
        return getBlockState().getBlock() instanceof AbstractCraftingUnitBlock<?> unit
                ? unit.type.getAcceleratorThreads() : 0;
    }

    public void updateMultiBlock(BlockPos changedPos) {
        if (level != null) {
            calc.calculateMultiblock(level, changedPos);
        }
    }

    public boolean isCoreBlock() {
        return isCoreBlock;
    }

    public void setCoreBlock(boolean isCoreBlock) {
        this.isCoreBlock = isCoreBlock;
    }

    @Nullable
    public CompoundTag getPreviousState() {
        return previousState;
    }

    public void setPreviousState(@Nullable CompoundTag previousState) {
        this.previousState = previousState;
    }

    @Nullable
    public CraftingCPUCluster getCluster() {
        return cluster;
    }

    /** Joins the given cluster (null leaves); a different old cluster is destroyed. */
    public void updateStatus(@Nullable CraftingCPUCluster c) {
        if (cluster != null && cluster != c) {
            cluster.destroy();
        }
        cluster = c;
        updateSubType(true);
    }

    /**
     * Sets the block's FORMED and POWERED states from the cluster and the main node. With
     * updateFormed AE2 also re-exposes the node's sides, which the stand-in does not vary.
     */
    public void updateSubType(boolean updateFormed) {
        if (level == null || isRemoved()) {
            return;
        }
        BlockState current = level.getBlockState(worldPosition);
        // The unit may be updating while it is being replaced.
        if (current.getBlock() instanceof AbstractCraftingUnitBlock) {
            BlockState state = current.setValue(AbstractCraftingUnitBlock.POWERED, getMainNode().isOnline())
                    .setValue(AbstractCraftingUnitBlock.FORMED, isFormed());
            // Flag 2: to clients only, no neighbour updates that would re-form the multiblock.
            level.setBlock(worldPosition, state, 2);
        }
    }

    @Override
    public void onMainNodeStateChanged(IGridNodeListener.State reason) {
        if (reason != IGridNodeListener.State.GRID_BOOT) {
            updateSubType(false);
        }
    }

    public boolean isFormed() {
        return cluster != null;
    }

    public boolean isActive() {
        return getMainNode().isActive();
    }

    /** Cancels the cluster's job, drops what the CPU held here, and destroys the cluster. */
    public void breakCluster() {
        if (cluster == null) {
            return;
        }
        cluster.cancelJob();
        var inventory = cluster.craftingLogic.getInventory();
        if (level != null) {
            List<ItemStack> drops = new ArrayList<>();
            for (var key : inventory.list.keySet()) {
                key.addDrops(inventory.list.get(key), drops, level, worldPosition);
            }
            for (ItemStack drop : drops) {
                Block.popResource(level, worldPosition, drop);
            }
        }
        inventory.clear();
        cluster.destroy();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (cluster != null) {
            cluster.destroy();
        }
    }

    @Override
    public void saveAdditional(CompoundTag data, HolderLookup.Provider registries) {
        super.saveAdditional(data, registries);
        data.putBoolean("core", isCoreBlock());
        if (isCoreBlock() && cluster != null) {
            cluster.writeToNBT(data, registries);
        }
    }

    @Override
    public void loadTag(CompoundTag data, HolderLookup.Provider registries) {
        super.loadTag(data, registries);
        setCoreBlock(data.getBoolean("core"));
        if (isCoreBlock()) {
            if (cluster != null) {
                cluster.readFromNBT(data, registries);
            } else {
                setPreviousState(data.copy());
            }
        }
    }
}
