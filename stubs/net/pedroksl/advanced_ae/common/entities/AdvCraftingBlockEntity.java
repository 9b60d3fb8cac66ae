// Stand-in for AdvancedAE's AdvCraftingBlockEntity: a quantum computer unit that joins the quantum computer of the cuboid it lies in; the core saves the computer's jobs.
package net.pedroksl.advanced_ae.common.entities;

import appeng.blockentity.grid.AENetworkedBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.pedroksl.advanced_ae.common.blocks.AAECraftingUnitBlock;
import net.pedroksl.advanced_ae.common.cluster.AdvCraftingCPUCalculator;
import net.pedroksl.advanced_ae.common.cluster.AdvCraftingCPUCluster;
import net.pedroksl.advanced_ae.common.definitions.AAEBlocks;

public class AdvCraftingBlockEntity extends AENetworkedBlockEntity {
    private final AdvCraftingCPUCalculator calc = new AdvCraftingCPUCalculator(this);
    private CompoundTag previousState;
    private boolean isCoreBlock;
    private AdvCraftingCPUCluster cluster;

    public AdvCraftingBlockEntity(BlockPos pos, BlockState blockState) {
        super(AAEBlocks.QUANTUM_COMPUTER.get(), pos, blockState);
    }

    /** Forms the multiblock once the block entity is ready. */
    @Override
    public void onReady() {
        super.onReady();
        if (level != null && !level.isClientSide()) {
            updateMultiBlock(worldPosition);
        }
    }

    public AAECraftingUnitBlock getUnitBlock() {
        return (AAECraftingUnitBlock) getBlockState().getBlock();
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

    public CompoundTag getPreviousState() {
        return previousState;
    }

    public void setPreviousState(CompoundTag previousState) {
        this.previousState = previousState;
    }

    public AdvCraftingCPUCluster getCluster() {
        return cluster;
    }

    /** Joins the given cluster (null leaves); a different old cluster is destroyed. */
    public void updateStatus(AdvCraftingCPUCluster c) {
        if (cluster != null && cluster != c) {
            cluster.destroy();
        }
        cluster = c;
    }

    /** Drops what the computer's jobs held here and destroys the computer. */
    public void breakCluster() {
        if (cluster == null) {
            return;
        }
        AdvCraftingCPUCluster broken = cluster;
        for (var inventory : broken.getInventories()) {
            for (var key : inventory.list.keySet()) {
                java.util.List<ItemStack> drops = new java.util.ArrayList<>();
                key.addDrops(inventory.list.get(key), drops, level, worldPosition);
                drops.forEach(drop -> Block.popResource(level, worldPosition, drop));
            }
            inventory.clear();
        }
        broken.destroy();
    }

    /** Leaves the computer, destroying it, as on removal or unload. */
    public void disconnect(boolean update) {
        if (cluster != null) {
            cluster.destroy();
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        disconnect(false);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        disconnect(false);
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
