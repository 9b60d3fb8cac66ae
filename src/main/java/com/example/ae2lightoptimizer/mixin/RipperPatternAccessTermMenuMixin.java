package com.example.ae2lightoptimizer.mixin;

import appeng.core.network.ClientboundPacket;
import appeng.core.network.clientbound.PatternAccessTerminalPacket;
import appeng.menu.implementations.PatternAccessTermMenu;

import com.example.ae2lightoptimizer.menu.RipperPatternAccessPacket;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * A pattern access terminal update of more slots than AE2's own packet carries (a crafting
 * ripper's whole sparse inventory) goes out through the ripper's chunked packet instead.
 */
@Mixin(value = PatternAccessTermMenu.class, remap = false)
abstract class RipperPatternAccessTermMenuMixin {
    @WrapOperation(method = {"sendFullUpdate", "sendIncrementalUpdate"}, at = @At(value = "INVOKE", target =
            "Lappeng/menu/implementations/PatternAccessTermMenu;sendPacketToClient(Lappeng/core/network/ClientboundPacket;)V"))
    private void ae2lpt$sendInChunks(PatternAccessTermMenu menu, ClientboundPacket packet, Operation<Void> original) {
        if (packet instanceof PatternAccessTerminalPacket update
                && update.slots().size() > RipperPatternAccessPacket.MAX_ENTRIES
                && menu.getPlayer() instanceof ServerPlayer player) {
            RipperPatternAccessPacket.send(player, update);
        } else {
            original.call(menu, packet);
        }
    }
}
