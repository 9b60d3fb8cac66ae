/*
 * Makes two cooperating changes to AE2's pattern access terminal menu. Every packet sent from
 * either update method passes through sendInChunks, which diverts oversized pattern-access packets
 * to RipperPatternAccessPacket. After each full update the pattern inventory size of every shown
 * container is recorded. Each incremental update first compares those sizes; on any change it
 * empties AE2's tracking map and skips the incremental pass.
 */
package com.example.ae2lightoptimizer.mixin;

import appeng.api.networking.IGrid;
import appeng.core.network.ClientboundPacket;
import appeng.core.network.clientbound.PatternAccessTerminalPacket;
import appeng.helpers.patternprovider.PatternContainer;
import appeng.menu.implementations.PatternAccessTermMenu;

import com.example.ae2lightoptimizer.menu.RipperPatternAccessPacket;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A pattern access terminal update of more slots than AE2's own packet carries (a crafting
 * ripper's whole sparse inventory) goes out through the ripper's chunked packet instead. AE2
 * compares a container against a copy of the size its inventory had when it was tracked, so a
 * ripper whose inventory grew or shrank since is sent again in full.
 */
@Mixin(value = PatternAccessTermMenu.class, remap = false)
abstract class RipperPatternAccessTermMenuMixin {
    /**
     * AE2's map of containers currently shown; its key set is what the recorded sizes are taken
     * from.
     */
    @Shadow @Final private Map<PatternContainer, ?> diList;
    /**
     * Keyed by identity, so containers that compare equal are still recorded separately; cleared
     * and refilled on every full update.
     */
    @Unique private final Map<PatternContainer, Integer> ae2lpt$trackedSizes = new IdentityHashMap<>();

    @WrapOperation(method = {"sendFullUpdate", "sendIncrementalUpdate"}, at = @At(value = "INVOKE", target =
            "Lappeng/menu/implementations/PatternAccessTermMenu;sendPacketToClient(Lappeng/core/network/ClientboundPacket;)V"))
    private void ae2lpt$sendInChunks(PatternAccessTermMenu menu, ClientboundPacket packet, Operation<Void> original) {
        // All three conditions must hold for the packet to be diverted; a small update, another
        // packet type or a non-server player goes through the native send.
        if (packet instanceof PatternAccessTerminalPacket update
                && update.slots().size() > RipperPatternAccessPacket.MAX_ENTRIES
                && menu.getPlayer() instanceof ServerPlayer player) {
            RipperPatternAccessPacket.send(player, update);
        } else {
            original.call(menu, packet);
        }
    }

    @Inject(method = "sendFullUpdate", at = @At("TAIL"))
    private void ae2lpt$trackSizes(IGrid grid, CallbackInfo ci) {
        ae2lpt$trackedSizes.clear();
        for (var container : diList.keySet()) {
            ae2lpt$trackedSizes.put(container, container.getTerminalPatternInventory().size());
        }
    }

    /** Dropping every tracked container makes the next broadcast a full update. */
    @Inject(method = "sendIncrementalUpdate", at = @At("HEAD"), cancellable = true)
    private void ae2lpt$resendResized(CallbackInfo ci) {
        for (var tracked : ae2lpt$trackedSizes.entrySet()) {
            // Example: a container recorded at 36 slots that now reports 45 triggers the resend;
            // the stored Integer is unboxed for this comparison.
            if (tracked.getKey().getTerminalPatternInventory().size() != tracked.getValue()) {
                diList.clear();
                ci.cancel();
                return;
            }
        }
    }
}
