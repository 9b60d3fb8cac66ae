/*
 * Cancels embedding and suspended-upgrade requests on singularity controllers that HubOmniExtras
 * reports as stationary.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.addon.HubOmniExtras;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ignores embedding and suspended-upgrade requests for stationary hub singularities.
 */
@Pseudo
@Mixin(targets = "com.atir.molecularmanipulator.blockentity.SingularityBlockEntity",
       remap = false)
abstract class HubSingularityControllerMixin {
    /**
     * Both requests take the same ServerPlayer argument, so one handler guards both. Cancelling at
     * HEAD means nothing from the native request runs for a stationary singularity.
     */
    @Inject(method = {"requestEmbedding", "requestSuspendedUpgrade"}, at = @At("HEAD"),
            cancellable = true, require = 0)
    private void ae2lpt$protectHubFromRelocation(ServerPlayer player, CallbackInfo callback) {
        if (HubOmniExtras.stationary((BlockEntity)(Object)this)) callback.cancel();
    }
}
