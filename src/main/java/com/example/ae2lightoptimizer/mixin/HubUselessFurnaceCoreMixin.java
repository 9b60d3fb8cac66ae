/*
 * Adds two optional hooks on another mod's furnace core class, each handing the core block entity
 * to HubUselessFurnace: one after every structure check returns, one as the core starts its
 * removal. Neither hook cancels the native method; they only notify. The target is pseudo, so
 * nothing fails to load without that mod.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.addon.useless.HubUselessFurnace;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the parts of a hub-leased furnace linked to its core, and lets the leased passive hatch
 * prepare before the core goes away.
 */
@Pseudo
@Mixin(targets = "com.sorrowmist.useless.content.blockentities.multiblock.MultiblockAlloyFurnaceCoreBlockEntity",
       remap = false)
abstract class HubUselessFurnaceCoreMixin {
    // After every structure check, leased parts follow the core's formed state and generation.
    @Inject(method = "validateStructure", at = @At("RETURN"), require = 0)
    private void ae2lpt$syncLeaseLinks(CallbackInfo callback) {
        HubUselessFurnace.syncLeaseLinks((BlockEntity) (Object) this);
    }

    @Inject(method = "setRemoved", at = @At("HEAD"), require = 0)
    private void ae2lpt$prepareLeasedHatch(CallbackInfo callback) {
        // Injected at HEAD so the hatch is prepared before any of the core's own removal steps
        // run.
        HubUselessFurnace.onCoreRemoval((BlockEntity) (Object) this);
    }
}
