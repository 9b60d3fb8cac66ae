/*
 * Connects each hub block to the structure tracker through its lifecycle. Entering the world
 * schedules onReady, which reports the block as loaded. A chunk unload and a removal both report
 * it unloaded and differ only in the flag passed to HubStructures.unloaded. All three tracker
 * calls are made only on a server level, and neighbours asking for a grid node get whatever
 * HubNetwork.exposed returns for that side.
 */
package com.example.ae2lightoptimizer.hub;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.blockentity.AEBaseBlockEntity;

import com.example.ae2lightoptimizer.block.ModBlockEntities;
import com.example.ae2lightoptimizer.hub.network.HubNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The block entity shared by hub frames, glass and placeholders. It holds no data of its own: it
 * reports itself to the structure tracker and hands cables the hub network's port node for a side.
 */
public class HubBlockEntity extends AEBaseBlockEntity implements IInWorldGridNodeHost {
    public HubBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INTEGRATION_HUB.get(), pos, state);
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        // Queues onReady for each time the block entity enters the world.
        scheduleInit();
    }

    /**
     * Runs once the chunk ticks, so the tracker can test the position as ticking and take a frame
     * as a candidate anchor.
     */
    @Override
    public void onReady() {
        super.onReady();
        // Client levels skip this, so the tracker only ever receives server-side block entities.
        if (level instanceof ServerLevel server) HubStructures.loaded(server, this);
    }

    /**
     * A chunk unload keeps crafting jobs for the next formation.
     */
    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        if (level instanceof ServerLevel server) HubStructures.unloaded(server, this, true);
    }

    /**
     * A broken or replaced block tears its cube down. After a chunk unload this finds nothing left
     * to do.
     */
    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level instanceof ServerLevel server) HubStructures.unloaded(server, this, false);
    }

    @Override
    public @Nullable IGridNode getGridNode(Direction dir) {
        // The result may be null, as the annotation allows, and it depends only on this block and
        // the requested side.
        return HubNetwork.exposed(this, dir);
    }
}
