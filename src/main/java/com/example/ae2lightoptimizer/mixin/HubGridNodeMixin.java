/*
 * Makes AE2's grid node implement HubNetwork.LiveGrid and rewrites its channel limit.
 * getMaxChannels asks HubNetwork for a pool that owns this node's capacity; if one exists, that
 * pool's capacity for the node's current grid is returned instead of the native value.
 */
package com.example.ae2lightoptimizer.mixin;

import appeng.api.networking.IGrid;
import appeng.me.GridNode;

import com.example.ae2lightoptimizer.hub.network.HubNetwork;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets the hub network ask an AE2 node for the grid it is still on, so an unbound member re-posts
 * its channel requirement there; a node whose capacity a hub pool owns carries the pool's channels.
 */
@Mixin(value = GridNode.class, remap = false)
abstract class HubGridNodeMixin implements HubNetwork.LiveGrid {
    @Override
    public @Nullable IGrid hub$liveGrid() {
        return ((GridNode) (Object) this).getGrid();
    }

    @ModifyReturnValue(method = "getMaxChannels", at = @At("RETURN"))
    private int ae2lpt$poolCapacity(int original) {
        GridNode node = (GridNode) (Object) this;
        HubNetwork.Pool pool = HubNetwork.capacityOwner(node);
        // With no owning pool the native limit is kept untouched.
        return pool == null ? original : pool.capacity(node.getGrid());
    }
}
