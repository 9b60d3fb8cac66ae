// Stand-in for Lightning Tech's (ae2lt) TianshuSupercomputerControllerBlockEntity: scans its Tianshu, forms or deforms it and binds its port and storages; holds its time-wheel CPU pool.
package com.moakiee.ae2lt.blockentity;

import com.moakiee.ae2lt.block.LightningMachines;
import com.moakiee.ae2lt.block.MachinePartBlock;
import com.moakiee.ae2lt.crafting.timewheel.TimeWheelCraftingCpuPool;
import com.moakiee.ae2lt.logic.tianshu.TianshuMultiblockScanAttempt;
import com.moakiee.ae2lt.logic.tianshu.TianshuMultiblockScanResult;
import com.moakiee.ae2lt.logic.tianshu.TianshuMultiblockScanner;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class TianshuSupercomputerControllerBlockEntity extends BlockEntity {
    private final TimeWheelCraftingCpuPool timeWheelCraftingCpuPool = new TimeWheelCraftingCpuPool();
    private boolean formed;
    private boolean persistedFormed;
    private TianshuMultiblockScanResult structure;

    public TianshuSupercomputerControllerBlockEntity(BlockPos pos, BlockState state) {
        super(LightningMachines.TIANSHU_CONTROLLER_BE.get(), pos, state);
    }

    public boolean isFormed() {
        return formed;
    }

    /** A controller placed in a level owns its machine's runtime state. */
    public boolean isPersistentStateOwner() {
        return level != null && !isRemoved();
    }

    public TimeWheelCraftingCpuPool getTimeWheelCraftingCpuPool() {
        return timeWheelCraftingCpuPool;
    }

    public void scanNow() {
        if (level == null || level.isClientSide()) {
            return;
        }
        Direction facing = getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        if (!TianshuMultiblockScanner.areRequiredChunksLoaded(level, worldPosition, facing)) {
            suspendForUnloadedChunks();
            return;
        }
        TianshuMultiblockScanAttempt attempt = TianshuMultiblockScanner.scan(level, worldPosition, facing);
        if (!attempt.formed()) {
            deform();
            return;
        }
        if (structure != null) {
            unbind(structure);
        }
        structure = attempt.result();
        formed = true;
        for (BlockPos pos : structure.components()) {
            setMemberFormed(pos, true);
        }
        if (level.getBlockEntity(structure.portPos()) instanceof TianshuSupercomputerPortBlockEntity port) {
            port.setControllerPos(worldPosition);
        }
        for (BlockPos pos : structure.patternStorages()) {
            if (level.getBlockEntity(pos) instanceof TianshuPatternStorageBlockEntity storage) {
                storage.setPortPos(structure.portPos());
            }
        }
        for (BlockPos pos : structure.seedStorages()) {
            if (level.getBlockEntity(pos) instanceof TianshuSeedStorageBlockEntity storage) {
                storage.setPortPos(structure.portPos());
            }
        }
    }

    public void persistRuntimeStateIfChanged() {
        if (persistedFormed != formed) {
            persistedFormed = formed;
            setChanged();
        }
    }

    private void setMemberFormed(BlockPos pos, boolean formed) {
        MachinePartBlock.paint(level, pos, formed);
    }

    /** Stops the machine but keeps its structure and bindings, to resume when the chunks load. */
    private void suspendForUnloadedChunks() {
        formed = false;
    }

    private void deform() {
        if (structure != null) {
            for (BlockPos pos : structure.components()) {
                if (level.hasChunkAt(pos)) {
                    setMemberFormed(pos, false);
                }
            }
            unbind(structure);
            structure = null;
        }
        formed = false;
    }

    private void unbind(TianshuMultiblockScanResult old) {
        if (level.getBlockEntity(old.portPos()) instanceof TianshuSupercomputerPortBlockEntity port
                && worldPosition.equals(port.getControllerPos())) {
            port.setControllerPos(null);
        }
        for (BlockPos pos : old.patternStorages()) {
            if (level.getBlockEntity(pos) instanceof TianshuPatternStorageBlockEntity storage
                    && old.portPos().equals(storage.getPortPos())) {
                storage.setPortPos(null);
            }
        }
        for (BlockPos pos : old.seedStorages()) {
            if (level.getBlockEntity(pos) instanceof TianshuSeedStorageBlockEntity storage
                    && old.portPos().equals(storage.getPortPos())) {
                storage.setPortPos(null);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("formed", persistedFormed);
    }
}
