/*
 * Hooks an AdvancedAE crafting block entity into HubQuantum at five points. updateMultiBlock and
 * breakCluster are cancelled at their start whenever HubQuantum says so. disconnect always
 * notifies HubQuantum before the native code runs. Save and load carry a checkpoint compound under
 * "ae2lpt_hub_quantum".
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.addon.HubQuantum;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the Hub take over AdvancedAE crafting members: native geometry updates
 * and cluster breaks are skipped for Hub members, and active jobs are saved
 * as a Hub checkpoint.
 */
@Pseudo
@Mixin(targets = "net.pedroksl.advanced_ae.common.entities.AdvCraftingBlockEntity", remap = false)
public abstract class HubAdvancedQuantumMemberMixin {
    @Inject(method = "updateMultiBlock", at = @At("HEAD"), cancellable = true)
    private void ae2lpt$preserveHubGeometry(BlockPos changed, CallbackInfo ci) {
        // The native update runs unless skipGeometry is true.
        if (HubQuantum.skipGeometry((BlockEntity) (Object) this)) ci.cancel();
    }

    @Inject(method = "breakCluster", at = @At("HEAD"), cancellable = true)
    private void ae2lpt$detachWithoutNativeDrops(CallbackInfo ci) {
        // Cancelled only while HubQuantum reports this entity as detaching, so the native cluster
        // break does not run then.
        if (HubQuantum.detaching((BlockEntity) (Object) this)) ci.cancel();
    }

    @Inject(method = "disconnect", at = @At("HEAD"))
    private void ae2lpt$checkpointOnNativeUnload(boolean changed, CallbackInfo ci) {
        // This hook is not cancellable, so HubQuantum is called first and the native disconnect
        // still follows.
        HubQuantum.disconnect((BlockEntity) (Object) this);
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void ae2lpt$storeNativeActiveJobs(CompoundTag out, HolderLookup.Provider registries, CallbackInfo ci) {
        // At TAIL, so these edits apply on top of whatever the native save already wrote.
        var cp = HubQuantum.activeCheckpoint((BlockEntity) (Object) this);
        // With no checkpoint, the native tag is left exactly as written.
        if (cp == null) return;
        out.putBoolean("core", false);
        // The saved tag gets core false and no CPU list, so the active jobs are stored only in the
        // checkpoint.
        out.remove("cpuList");
        out.put("ae2lpt_hub_quantum", cp);
    }

    @Inject(method = "loadTag", at = @At("TAIL"))
    private void ae2lpt$loadParkedNativeJobs(CompoundTag in, HolderLookup.Provider registries, CallbackInfo ci) {
        // The instanceof test also covers a missing key, because get then yields null. The copy
        // keeps the parked data separate from the incoming tag.
        if (in.get("ae2lpt_hub_quantum") instanceof CompoundTag cp) {
            ((BlockEntity) (Object) this).getPersistentData().put("ae2lpt_hub_quantum", cp.copy());
        }
    }
}
