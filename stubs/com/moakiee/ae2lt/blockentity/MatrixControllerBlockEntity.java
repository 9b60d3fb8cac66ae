// Stand-in for Lightning Tech's (ae2lt) MatrixControllerBlockEntity: scans its Matter Matrix, forms or deforms it and binds its port and pattern storages.
package com.moakiee.ae2lt.blockentity;

import com.moakiee.ae2lt.block.LightningMachines;
import com.moakiee.ae2lt.block.MachinePartBlock;
import com.moakiee.ae2lt.logic.craft.MatrixMultiblockMember;
import com.moakiee.ae2lt.logic.craft.MatrixMultiblockScanAttempt;
import com.moakiee.ae2lt.logic.craft.MatrixMultiblockScanResult;
import com.moakiee.ae2lt.logic.craft.MatrixMultiblockScanner;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class MatrixControllerBlockEntity extends BlockEntity {
    private boolean formed;
    private boolean persistedFormed;
    private boolean suspended;
    private String primaryScanIssue;
    private MatrixMultiblockScanResult structure;

    public MatrixControllerBlockEntity(BlockPos pos, BlockState state) {
        super(LightningMachines.MATRIX_CONTROLLER_BE.get(), pos, state);
    }

    public Direction getOrientation() {
        return getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
    }

    public boolean isFormed() {
        return formed;
    }

    /** A controller placed in a level owns its machine's runtime state. */
    public boolean isPersistentStateOwner() {
        return level != null && !isRemoved();
    }

    public void persistRuntimeStateIfChanged() {
        if (persistedFormed != formed) {
            persistedFormed = formed;
            setChanged();
        }
    }

    private void refreshStructure() {
        if (level == null || level.isClientSide() || !ensureStructureChunksLoaded()) {
            return;
        }
        MatrixMultiblockScanAttempt attempt = scanCurrent();
        if (!attempt.formed()) {
            primaryScanIssue = attempt.issues().isEmpty() ? "not formed" : attempt.issues().getFirst();
            deform();
            return;
        }
        if (structure != null) {
            unbind(structure);
        }
        structure = attempt.result();
        formed = true;
        suspended = false;
        for (MatrixMultiblockMember member : structure.members()) {
            setConnectedTextureFormed(member.pos(), true);
        }
        if (level.getBlockEntity(structure.portPos()) instanceof MatrixPortBlockEntity port) {
            port.setControllerPos(worldPosition);
        }
        for (MatrixMultiblockMember member : structure.patternBays()) {
            if (level.getBlockEntity(member.pos()) instanceof MatrixPatternStorageBlockEntity storage) {
                storage.setControllerPos(worldPosition);
            }
        }
    }

    private MatrixMultiblockScanAttempt scanCurrent() {
        return MatrixMultiblockScanner.scan(level, worldPosition, getOrientation());
    }

    /** Suspends the matrix when a chunk it spans is not loaded. */
    private boolean ensureStructureChunksLoaded() {
        boolean loaded = structure == null || level.hasChunkAt(structure.portPos());
        if (!loaded) {
            suspendForUnloadedChunks();
        }
        return loaded;
    }

    private void setConnectedTextureFormed(BlockPos pos, boolean formed) {
        MachinePartBlock.paint(level, pos, formed);
    }

    private void deform() {
        if (structure != null) {
            for (MatrixMultiblockMember member : structure.members()) {
                if (level.hasChunkAt(member.pos())) {
                    setConnectedTextureFormed(member.pos(), false);
                }
            }
            unbind(structure);
            structure = null;
        }
        formed = false;
        suspended = false;
    }

    /** Stops the matrix but keeps its structure and bindings, to resume when the chunks load. */
    private void suspendForUnloadedChunks() {
        formed = false;
        suspended = true;
    }

    private void unbind(MatrixMultiblockScanResult old) {
        if (level.getBlockEntity(old.portPos()) instanceof MatrixPortBlockEntity port
                && worldPosition.equals(port.getControllerPos())) {
            port.setControllerPos(null);
        }
        for (MatrixMultiblockMember member : old.patternBays()) {
            if (level.getBlockEntity(member.pos()) instanceof MatrixPatternStorageBlockEntity storage
                    && worldPosition.equals(storage.getControllerPos())) {
                storage.setControllerPos(null);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("formed", persistedFormed);
        tag.putBoolean("suspended", suspended);
    }
}
