/*
 * Holds up to twenty storage cells in a crafting CPU unit and turns their byte capacities into the
 * unit's item storage and a separate fluid figure. Capacity is recomputed from the cell inventory
 * on every slot change and after loading, since only the cells themselves are saved under
 * cpuCells. Loop cells and certain external universal cells count toward both the item and fluid
 * totals, while basic storage cells count toward the total for their key type. Cells are dropped
 * as copies when the block breaks and are cleared with the rest of its contents.
 */
package com.example.ae2lightoptimizer.block;

import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.AEKeyType;
import appeng.api.storage.cells.IBasicCellItem;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.util.inv.AppEngInternalInventory;

import com.example.ae2lightoptimizer.hub.cpu.HubCpu;
import com.example.ae2lightoptimizer.storage.LoopStorageCellItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class LoopIntegratedCpuBlockEntity extends CraftingBlockEntity {
    /**
     * Slot count for the cell inventory; each slot holds at most one cell.
     */
    public static final int CELL_SLOTS = 20;

    /**
     * Twenty slots holding one cell each; every change recomputes capacity, and saving and
     * re-forming the CPU cluster (which sums its units' bytes when it forms) happen only on the
     * server. AE2 keeps a cluster whose bounds did not change, so the cluster is broken first; a
     * hub rebuilds the CPU it owns itself.
     */
    private final AppEngInternalInventory cells = new AppEngInternalInventory(null, CELL_SLOTS, 1) {
        @Override
        protected void onContentsChanged(int slot) {
            updateCapacity();
            if (getLevel() != null && !getLevel().isClientSide()) {
                saveChanges();
                if (!HubCpu.owns(LoopIntegratedCpuBlockEntity.this)) {
                    breakCluster();
                }
                updateMultiBlock(getBlockPos());
            }
        }
    };
    /**
     * Item capacity in bytes, returned by getStorageBytes; it saturates at Long.MAX_VALUE instead
     * of overflowing.
     */
    private long storageBytes;
    /**
     * Fluid capacity in bytes, exposed only through fluidBytes.
     */
    private long fluidBytes;

    public LoopIntegratedCpuBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LOOP_INTEGRATED_CPU.get(), pos, state);
    }

    public InternalInventory cells() {
        return cells;
    }

    /**
     * Sums from zero over all slots, so empty slots and basic cells of other key types add
     * nothing, and negative basic-cell byte counts are clamped to zero.
     */
    private void updateCapacity() {
        long items = 0L;
        long fluids = 0L;
        for (var stack : cells) {
            long universalBytes = universalCellBytes(stack);
            if (universalBytes > 0L) {
                items = addCapacity(items, universalBytes);
                fluids = addCapacity(fluids, universalBytes);
            } else if (stack.getItem() instanceof IBasicCellItem basicCell && basicCell.isStorageCell(stack)) {
                long bytes = Math.max(0, basicCell.getBytes(stack));
                if (basicCell.getKeyType() == AEKeyType.items()) {
                    items = addCapacity(items, bytes);
                } else if (basicCell.getKeyType() == AEKeyType.fluids()) {
                    fluids = addCapacity(fluids, bytes);
                }
            }
        }
        storageBytes = items;
        fluidBytes = fluids;
    }

    /**
     * Returns a positive byte count only for loop cells and matching external cells, otherwise 0,
     * which sends the caller on to the basic-cell check.
     */
    private static long universalCellBytes(ItemStack stack) {
        Item item = stack.getItem();
        if (item instanceof LoopStorageCellItem loopCell) {
            return loopCell.tier().singleTypeCapacityBytes();
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (!id.getNamespace().equals("ae2omnicells") || !id.getPath().startsWith("quantum_omni_cell_")) {
            return 0L;
        }
        // Optional integration: the capacity is read reflectively, -1 is treated as unlimited
        try {
            // If the method is missing, inaccessible or throws, the catch below counts the cell as
            // 0 bytes.
            long bytes = ((Number) item.getClass().getMethod("getTotalBytes").invoke(item)).longValue();
            return bytes == -1L ? Long.MAX_VALUE : Math.max(0L, bytes);
        } catch (ReflectiveOperationException ex) {
            return 0L;
        }
    }

    /**
     * Saturating add for non-negative inputs: the addend is capped at the remaining headroom, so
     * current = Long.MAX_VALUE - 10 with additional = 100 adds only 10 and gives Long.MAX_VALUE.
     */
    public static long addCapacity(long current, long additional) {
        return current + Math.min(Long.MAX_VALUE - current, additional);
    }

    @Override
    public long getStorageBytes() {
        return storageBytes;
    }

    public long fluidBytes() {
        return fluidBytes;
    }

    @Override
    public void addAdditionalDrops(Level level, BlockPos pos, List<ItemStack> drops) {
        super.addAdditionalDrops(level, pos, drops);
        // Each non-empty cell is dropped as a copy in addition to the base drops.
        for (var stack : cells) {
            if (!stack.isEmpty()) {
                drops.add(stack.copy());
            }
        }
    }

    @Override
    public void clearContent() {
        super.clearContent();
        cells.clear();
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        cells.writeToNBT(tag, "cpuCells", registries);
    }

    @Override
    public void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadTag(tag, registries);
        cells.readFromNBT(tag, "cpuCells", registries);
        // The capacity fields are not saved, so they are rebuilt from the loaded cells.
        updateCapacity();
    }
}
