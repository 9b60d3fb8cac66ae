/*
 * Both hooks are static HEAD injections into the scanner. Each asks HubTianshu first and cancels
 * the native method only on a non-null answer, so a null leaves AE2LT's own logic in charge.
 */
package com.example.ae2lightoptimizer.mixin.tianshu;

import com.example.ae2lightoptimizer.hub.addon.tianshu.HubTianshu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the hub override AE2LT's Tianshu structure scan and its chunk-loaded check.
 */
@Pseudo
@Mixin(targets = "com.moakiee.ae2lt.logic.tianshu.TianshuMultiblockScanner", remap = false)
abstract class HubTianshuScanMixin {

    /**
     * The full descriptor pins the three-argument scan overload. The return value is typed as
     * Object here, so the object the hub returns must be the scan attempt type that callers
     * expect.
     */
    @Inject(method = "scan(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;"
            + "Lnet/minecraft/core/Direction;)Lcom/moakiee/ae2lt/logic/tianshu/"
            + "TianshuMultiblockScanAttempt;",
            at = @At("HEAD"), cancellable = true)
    private static void hubScan(Level level, BlockPos controller, Direction facing,
            CallbackInfoReturnable<Object> callback) {
        Object attempt = HubTianshu.scanOverride(level, controller, facing);
        if (attempt != null) {
            callback.setReturnValue(attempt);
        }
    }

    @Inject(method = "areRequiredChunksLoaded(Lnet/minecraft/world/level/Level;"
            + "Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;)Z",
            at = @At("HEAD"), cancellable = true)
    private static void hubLoaded(Level level, BlockPos controller, Direction facing,
            CallbackInfoReturnable<Boolean> callback) {
        // Only level and controller are passed on, and facing is not. A Boolean false is a real
        // answer and still cancels the native check, unlike null.
        Boolean loaded = HubTianshu.loadedOverride(level, controller);
        if (loaded != null) {
            callback.setReturnValue(loaded);
        }
    }
}
