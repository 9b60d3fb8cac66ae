/*
 * Answers OMNI computation structure queries from hub data when the hub covers the controller
 * position. Inspection is swapped for the hub result, and the dismantlable block count becomes
 * zero for hub controllers. Both are static HEAD hooks that fall back to the native method when
 * the hub has no answer.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.addon.HubOmniSequence;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Supplies hub inspection results for OMNI computation structures and reports
 * nothing to dismantle for hub controllers.
 */
@Pseudo
@Mixin(targets = "com.atir.molecularmanipulator.blockentity.OmniComputationStructure",
       remap = false)
abstract class HubOmniComputationStructureMixin {
    @Inject(method = "inspect", at = @At("HEAD"),
            cancellable = true, require = 0)
    private static void ae2lpt$inspect(Level level, BlockPos controller, Direction facing,
            CallbackInfoReturnable<Object> callback) {
        // Only the controller position is used, so the facing does not change the hub result. A
        // null result runs the native inspection.
        Object result = HubOmniSequence.inspectComputation(level, controller);
        if (result != null) callback.setReturnValue(result);
    }

    @Inject(method = "countDismantlableBlocks", at = @At("HEAD"),
            cancellable = true, require = 0)
    private static void ae2lpt$omitNativeBlueprintRecovery(Level level, BlockPos controller,
                                                         Direction facing,
                                                         @Coerce Object layout,
                                                         CallbackInfoReturnable<Integer> callback) {
        // Returning zero means no blocks are counted as recoverable for a hub controller. The
        // layout and facing arguments are ignored for hub positions.
        if (HubOmniSequence.hasComputationController(level, controller))
            callback.setReturnValue(0);
    }
}
