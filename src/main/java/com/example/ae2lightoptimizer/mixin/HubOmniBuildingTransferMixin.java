/*
 * Rejects a building transfer seal when the controller's blueprint is owned by a hub. Any other
 * controller, and a null one, goes through the native seal.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.addon.HubOmniSequence;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses to seal controllers whose blueprint is owned by a hub, so hub members stay in place.
 */
@Pseudo
@Mixin(targets = "com.atir.molecularmanipulator.building.BuildingTransfer", remap = false)
abstract class HubOmniBuildingTransferMixin {
    @Inject(method = "seal(Lnet/minecraft/server/level/ServerPlayer;"
            + "Lnet/minecraft/world/level/block/entity/BlockEntity;)Z",
            at = @At("HEAD"), cancellable = true, require = 0)
    private static void ae2lpt$keepHubMembersInPlace(ServerPlayer player, BlockEntity controller,
                                                     CallbackInfoReturnable<Boolean> callback) {
        // The null check comes before the hub lookup. Setting false cancels the seal before it
        // runs and reports it as not performed.
        if (controller != null && HubOmniSequence.ownsBlueprint(controller))
            callback.setReturnValue(false);
    }
}
