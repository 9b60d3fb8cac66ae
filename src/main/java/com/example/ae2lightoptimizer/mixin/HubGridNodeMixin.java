package com.example.ae2lightoptimizer.mixin;

import appeng.api.networking.IGrid;
import appeng.me.GridNode;

import com.example.ae2lightoptimizer.hub.network.HubNetwork;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Lets the hub network ask an AE2 node for the grid it is still on, so an unbound member re-posts
 * its channel requirement there.
 */
@Mixin(value = GridNode.class, remap = false)
abstract class HubGridNodeMixin implements HubNetwork.LiveGrid {
    @Override
    public @Nullable IGrid hub$liveGrid() {
        return ((GridNode) (Object) this).getGrid();
    }
}
