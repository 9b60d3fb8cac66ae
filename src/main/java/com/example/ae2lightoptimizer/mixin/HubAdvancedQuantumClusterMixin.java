/*
 * Adjusts three return values of a cluster class that may not be present when the game runs. Each
 * hook lets the original method finish, then passes the cluster and its result to HubQuantum,
 * which returns the value to use instead. The target is pseudo and every injection is optional, so
 * nothing fails to load when that addon is missing.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.addon.HubQuantum;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets a Hub-mounted AdvancedAE quantum computer report what the Hub gives it: it is online only
 * while its members stay in the Hub's pool, loop disks' fluid bytes add co-processors, and its free
 * bytes never go negative when leased units leave. Unmanaged clusters are left as they are.
 * The targets are inferred from the hook names, so each injection has require = 0.
 */
@Pseudo
@Mixin(targets = "net.pedroksl.advanced_ae.common.cluster.AdvCraftingCPUCluster", remap = false)
public abstract class HubAdvancedQuantumClusterMixin {
    @Inject(method = "isActive", at = @At("RETURN"), cancellable = true, require = 0)
    private void ae2lpt$onlineOnlyInPool(CallbackInfoReturnable<Boolean> cir) {
        // Only a true result can be overturned here; an inactive cluster stays inactive whatever
        // the pool check would say.
        if (cir.getReturnValueZ() && !HubQuantum.matchesOnlinePool(this)) cir.setReturnValue(false);
    }

    @Inject(method = "getCoProcessors", at = @At("RETURN"), cancellable = true, require = 0)
    private void ae2lpt$diskCoProcessors(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(HubQuantum.nativeCoWithDisks(this, cir.getReturnValue()));
    }

    @Inject(method = "getAvailableStorage", at = @At("RETURN"), cancellable = true, require = 0)
    private void ae2lpt$clampFreeBytes(CallbackInfoReturnable<Long> cir) {
        cir.setReturnValue(HubQuantum.usableStorage(this, cir.getReturnValue()));
    }
}
