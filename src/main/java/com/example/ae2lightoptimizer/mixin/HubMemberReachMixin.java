/*
 * Intercepts the player's block-reach check before any distance maths. When HubMemberLease covers
 * the position for this player, the check succeeds at once and the passed distance is ignored;
 * otherwise the normal distance test decides.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.ui.HubMemberLease;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A member opened from the hub members screen stays within reach while its lease holds, so its
 * menu neither refuses to open nor closes for distance inside the sealed cube.
 */
@Mixin(Player.class)
abstract class HubMemberReachMixin {
    @Inject(method = "canInteractWithBlock", at = @At("HEAD"), cancellable = true)
    private void ae2lpt$hubMemberLease(BlockPos pos, double distance, CallbackInfoReturnable<Boolean> cir) {
        if (HubMemberLease.covers((Player) (Object) this, pos)) {
            cir.setReturnValue(true);
        }
    }
}
