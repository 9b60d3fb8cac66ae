/*
 * Lets HubTianshu cancel the Tianshu controller's setMemberFormed call for a chosen position
 * before any of its native code runs.
 */
package com.example.ae2lightoptimizer.mixin.tianshu;

import com.example.ae2lightoptimizer.hub.addon.tianshu.HubTianshu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.moakiee.ae2lt.blockentity.TianshuSupercomputerControllerBlockEntity",
        remap = false)
abstract class HubTianshuPaintMixin {
    @Inject(method = "setMemberFormed", at = @At("HEAD"), cancellable = true)
    private void avoidForeignBlockState(BlockPos position, boolean formed, CallbackInfo callback) {
        // When skipNativePaint answers true, the whole native method body is skipped for that
        // position. Otherwise it runs as usual.
        if (HubTianshu.skipNativePaint((BlockEntity) (Object) this, position)) {
            callback.cancel();
        }
    }
}
