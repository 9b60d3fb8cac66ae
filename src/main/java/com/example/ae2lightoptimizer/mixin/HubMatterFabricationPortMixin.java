/*
 * Makes matter fabrication ports and pattern assemblies report hub controllers instead of the
 * controllers the target classes would find themselves. Both handlers wrap the same getController
 * call. The HEAD handler answers for blocks that are hub members. The RETURN handler filters what
 * the native search produced.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.addon.HubOmniSequence;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Redirects matter-fabrication membership to the addon hub structure indexed by this service. */
@Pseudo
@Mixin(targets = {"com.atir.molecularmanipulator.blockentity.MatterFabricationPortBlockEntity",
                  "com.atir.molecularmanipulator.blockentity.MatterFabricationPatternAssemblyBlockEntity"},
      remap = false)
abstract class HubMatterFabricationPortMixin {
    // For a block inside a hub, the native search is skipped and the hub controller is returned in
    // its place.
    @Inject(method = "getController", at = @At("HEAD"), cancellable = true, require = 0)
    private void ae2lpt$findControllerInHub(CallbackInfoReturnable<Object> callback) {
        BlockEntity service = (BlockEntity)(Object)this;
        if (HubOmniSequence.inHub(service)) callback.setReturnValue(HubOmniSequence.controller(service));
    }

    // A controller that belongs to a hub is kept only when HubOmniSequence resolves this block to
    // that same object. Otherwise null is returned, so a nearby outside block cannot attach to a
    // hub controller.
    @Inject(method = "getController", at = @At("RETURN"), cancellable = true, require = 0)
    private void ae2lpt$requireSameHub(CallbackInfoReturnable<Object> callback) {
        if (callback.getReturnValue() instanceof BlockEntity controller
                && HubOmniSequence.inHub(controller)
                && HubOmniSequence.controller((BlockEntity)(Object)this) != controller)
            callback.setReturnValue(null);
    }
}
