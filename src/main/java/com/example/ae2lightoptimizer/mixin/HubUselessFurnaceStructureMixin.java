/*
 * Replaces a static structure check of another mod's furnace whenever HubUselessFurnace has an
 * answer for the core position and facing. The target is pseudo and the hook optional, so the
 * furnace mod may be absent. The return type is taken as Object because the native result type is
 * not referenced here.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.addon.useless.HubUselessFurnace;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets a furnace core leased by an Integration Hub validate from the lease instead of the fixed
 * furnace geometry.
 */
@Pseudo
@Mixin(targets = "com.sorrowmist.useless.content.blocks.multiblock.OmniversalAlloyFurnaceStructure", remap = false)
abstract class HubUselessFurnaceStructureMixin {
    /**
     * A non-null lease result replaces the native one; null (no lease, or the native check itself
     * running under the adapter's guard) lets the native validation run.
     */
    @Inject(method = "validate", at = @At("HEAD"), cancellable = true, require = 0)
    private static void ae2lpt$validateLease(LevelReader level, BlockPos core, Direction facing,
                                             CallbackInfoReturnable<Object> callback) {
        Object result = HubUselessFurnace.overrideValidate(level, core, facing);
        // Setting a return value at HEAD cancels the native validate, so the fixed geometry check
        // never runs for that call.
        if (result != null) callback.setReturnValue(result);
    }
}
