/*
 * Narrows AE2's crafting-cluster activity check after it returns. The native result is combined
 * with HubCpu.clusterConnected by a short-circuit AND, so that check runs only for active clusters
 * and can only take activity away, never grant it.
 */
package com.example.ae2lightoptimizer.mixin;

import appeng.me.cluster.implementations.CraftingCPUCluster;

import com.example.ae2lightoptimizer.hub.cpu.HubCpu;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** A hub-built CPU counts as active only while the hub reports it connected. */
@Mixin(value = CraftingCPUCluster.class, remap = false)
abstract class HubCpuActiveMixin {
    @ModifyReturnValue(method = "isActive", at = @At("RETURN"))
    private boolean ae2lpt$activeWhileConnected(boolean active) {
        return active && HubCpu.clusterConnected((CraftingCPUCluster) (Object) this);
    }
}
