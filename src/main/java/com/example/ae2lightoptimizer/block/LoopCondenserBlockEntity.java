/*
 * Adds an ME grid node to the stock condenser and registers the entity with CondenserLoopService
 * while it is loaded on the server. The node is created in onReady only on the server, and both
 * chunk unload and removal unregister the entity and destroy the node. Node data is saved beside
 * the condenser's own fields, and a LoopStorageCellItem in the storage slot changes the reported
 * storage.
 */
package com.example.ae2lightoptimizer.block;

import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.blockentity.misc.CondenserBlockEntity;

import com.example.ae2lightoptimizer.integration.CondenserLoopService;
import com.example.ae2lightoptimizer.mixin.CondenserStorageSlotAccessor;
import com.example.ae2lightoptimizer.storage.LoopStorageCellItem;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class LoopCondenserBlockEntity extends CondenserBlockEntity implements IInWorldGridNodeHost {
    /**
     * Only forwards node save requests to saveChanges, so changes to the node are persisted with
     * the block entity.
     */
    private static final IGridNodeListener<LoopCondenserBlockEntity> NODE_LISTENER =
            new IGridNodeListener<>() {
                @Override
                public void onSaveChanges(LoopCondenserBlockEntity owner, IGridNode node) {
                    owner.saveChanges();
                }
            };

    /**
     * Needs a channel, connects on every side, has no idle power draw and stores its data under
     * the mainNode key.
     */
    private final IManagedGridNode mainNode = GridHelper.createManagedNode(this, NODE_LISTENER)
            .setFlags(GridFlags.REQUIRE_CHANNEL)
            .setExposedOnSides(EnumSet.allOf(Direction.class))
            .setIdlePowerUsage(0)
            .setInWorldNode(true)
            .setTagName("mainNode");

    public LoopCondenserBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LOOP_CONDENSER.get(), pos, state);
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        scheduleInit();
    }

    @Override
    public void onChunkUnloaded() {
        CondenserLoopService.unregister(this);
        mainNode.destroy();
        super.onChunkUnloaded();
    }

    @Override
    public void onReady() {
        super.onReady();
        // On the client no node is created and nothing is registered with the service.
        if (level != null && !level.isClientSide()) {
            this.mainNode.create(this.level, this.getBlockPos());
            CondenserLoopService.register(this);
        }
    }

    @Override
    public double getStorage() {
        // The accessor interface is applied by mixin, so the cast goes through Object
        var cell = ((CondenserStorageSlotAccessor) (Object) this).ae2lf$storageSlot().getStackInSlot(0);
        if (cell.getItem() instanceof LoopStorageCellItem loop) {
            // Tier capacity in bytes times 8, for example 1024 bytes gives 8192.0; any other
            // content in the slot falls back to the stock value.
            return loop.tier().capacityBytes() * 8.0D;
        }
        return super.getStorage();
    }

    @Override
    public void setRemoved() {
        // Same teardown as on chunk unload, done before the base class handles removal.
        CondenserLoopService.unregister(this);
        mainNode.destroy();
        super.setRemoved();
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Node data is written into the same tag as the condenser's fields and read back from it
        // in loadTag.
        this.mainNode.saveToNBT(tag);
    }

    @Override
    public void loadTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadTag(tag, registries);
        this.mainNode.loadFromNBT(tag);
    }

    public IManagedGridNode mainNode() {
        return this.mainNode;
    }

    @Override
    @Nullable
    public IGridNode getGridNode(Direction side) {
        // Every side gets the same node, matching the exposure on all directions; the result is
        // null until the node has been created.
        return this.mainNode.getNode();
    }
}
