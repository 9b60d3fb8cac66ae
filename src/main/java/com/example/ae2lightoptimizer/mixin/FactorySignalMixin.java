/*
 * Hooks the start of every neighbour-signal query. When FactoryServer reports the position as
 * powered, the answer is forced to true and the normal redstone checks on each side are skipped;
 * otherwise the vanilla lookup runs unchanged.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.factory.FactoryServer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.SignalGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A block next to a powered factory provider has a neighbour signal.
 */
@Mixin(SignalGetter.class)
interface FactorySignalMixin {
    @Inject(method = "hasNeighborSignal", at = @At("HEAD"), cancellable = true)
    private void ae2lpt$factoryOutput(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        if (FactoryServer.powered((SignalGetter) this, pos)) {
            cir.setReturnValue(true);
        }
    }
}
