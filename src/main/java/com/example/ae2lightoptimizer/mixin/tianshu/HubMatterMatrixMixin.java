/*
 * Lets HubMatterMatrix take over three steps of AE2LT's matrix controller block entity: the
 * structure scan, the chunk-loaded check and the connected-texture paint. Each hook runs at the
 * method's HEAD and cancels only when the hub answers, so a null answer lets the native code run.
 * With require = 0, a missing target method does not stop the mixin from applying.
 */
package com.example.ae2lightoptimizer.mixin.tianshu;

import com.example.ae2lightoptimizer.hub.addon.matrix.HubMatterMatrix;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.moakiee.ae2lt.blockentity.MatrixControllerBlockEntity", remap = false)
abstract class HubMatterMatrixMixin {

    @Inject(method = "scanCurrent", at = @At("HEAD"), cancellable = true,
            require = 0)
    private void hub$scan(CallbackInfoReturnable<Object> cir) {
        Object attempt = HubMatterMatrix.attempt((BlockEntity) (Object) this);
        // A non-null attempt object is returned in place of the native scan result.
        if (attempt != null) {
            cir.setReturnValue(attempt);
        }
    }

    @Inject(method = "ensureStructureChunksLoaded", at = @At("HEAD"), cancellable = true,
            require = 0)
    private void hub$chunks(CallbackInfoReturnable<Boolean> cir) {
        BlockEntity be = (BlockEntity) (Object) this;
        Boolean loaded = HubMatterMatrix.loaded(be);
        if (loaded != null) {
            // When the hub reports the structure chunks as not loaded, the controller is suspended
            // before false is returned. A true answer returns without suspending.
            if (!loaded) {
                HubMatterMatrix.suspendWhenMissing(be);
            }
            cir.setReturnValue(loaded);
        }
    }

    /**
     * Skips the native connected-texture paint for positions the hub asks to leave alone.
     */
    @Inject(method = "setConnectedTextureFormed", at = @At("HEAD"), cancellable = true,
            require = 0)
    private void hub$paint(BlockPos pos, boolean formed, CallbackInfo ci) {
        if (HubMatterMatrix.skipPaint((BlockEntity) (Object) this, pos)) {
            ci.cancel();
        }
    }
}
