/*
 * Applies one guard to five controller block entity types. When HubOmniSequence says the
 * controller's blueprint is owned by a hub, blueprint build and structure update requests are
 * cancelled, and the controller requests no chunk loading. Controllers the hub does not own behave
 * natively.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.addon.HubOmniSequence;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks blueprint builds and updates, and native chunk loading, for controllers owned by a hub.
 */
@Pseudo
@Mixin(targets = {"com.atir.molecularmanipulator.blockentity.MatterFabricationBlockEntity",
                  "com.atir.molecularmanipulator.blockentity.OmniComputationCoreBlockEntity",
                  "com.atir.molecularmanipulator.blockentity.MolecularCenterBlockEntity",
                  "com.atir.molecularmanipulator.blockentity.SingularityBlockEntity",
                  "com.atir.molecularmanipulator.blockentity.StarComputationEngineCoreBlockEntity"},
      remap = false)
abstract class HubOmniControllerMixin {
    // One handler covers both methods because each takes a single ServerPlayer argument. With
    // require = 0, a target that lacks one of them does not fail to load.
    @Inject(method = {"startBuild", "startStructureUpdate"}, at = @At("HEAD"),
            cancellable = true, require = 0)
    private void ae2lpt$protectHubFromBlueprintEdit(ServerPlayer player, CallbackInfo callback) {
        if (HubOmniSequence.ownsBlueprint((BlockEntity)(Object)this)) callback.cancel();
    }

    @Inject(method = "getChunkLoadingChunks", at = @At("HEAD"),
            cancellable = true, require = 0)
    private void ae2lpt$keepHubSimulationTicketOwnership(CallbackInfoReturnable<Set<ChunkPos>> callback) {
        // Controllers the hub does not own return their native chunk set.
        if (!HubOmniSequence.ownsBlueprint((BlockEntity)(Object)this)) return;
        // An empty immutable set means the controller asks for no chunks to be force-loaded.
        callback.setReturnValue(Set.of());
    }
}
