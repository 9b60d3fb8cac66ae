/*
 * Both match and matchExact are intercepted at HEAD with the same hub query, so the hub answer is
 * identical whether or not an exact match was requested. The PARAMS and TAIL constants build both
 * method descriptors from shared argument types, keeping the two signatures in step.
 */
package com.example.ae2lightoptimizer.mixin.tianshu;

import com.example.ae2lightoptimizer.hub.addon.HubDataEnergistics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the hub supply the structure match result before Data Energistics' JSON matcher runs.
 */
@Pseudo
@Mixin(targets = "com.fish_dan_.data_energistics.common.multiblock.json.matching."
        + "JsonMultiBlockPatternMatcher", remap = false)
abstract class HubTrinityMatcherMixin {
    /**
     * This descriptor prefix is left without its closing parenthesis and lists the pattern, world
     * view, controller position and facing. Each injection appends its own remaining arguments.
     */
    private static final String PARAMS =
            "(Lcom/modularmc/mdl/api/multiblock/BlockPattern;"
                    + "Lcom/modularmc/mdl/api/multiblock/StructureWorldView;"
                    + "Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;";
    /**
     * Closes the descriptor with the structure name argument and the match result return type. The
     * matchExact descriptor inserts a boolean before it.
     */
    private static final String TAIL =
            "Ljava/lang/String;)Lcom/modularmc/mdl/api/multiblock/StructureMatchResult;";

    @Inject(method = "match" + PARAMS + TAIL, at = @At("HEAD"), cancellable = true)
    private static void ae2lpt$hubMatch(
            @Coerce Object pattern,
            @Coerce Object world,
            BlockPos controller,
            Direction facing,
            String structure,
            CallbackInfoReturnable<Object> cir) {
        // The pattern is not passed on, so the hub matches by world view, controller, facing and
        // structure name alone. A null result lets the JSON matcher run.
        Object result = HubDataEnergistics.match(world, controller, facing, structure);
        if (result != null) {
            cir.setReturnValue(result);
        }
    }

    @Inject(method = "matchExact(Lcom/modularmc/mdl/api/multiblock/BlockPattern;"
            + "Lcom/modularmc/mdl/api/multiblock/StructureWorldView;"
            + "Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;Z" + TAIL,
            at = @At("HEAD"), cancellable = true)
    private static void ae2lpt$hubExactMatch(
            @Coerce Object pattern,
            @Coerce Object world,
            BlockPos controller,
            Direction facing,
            boolean mirror,
            String structure,
            CallbackInfoReturnable<Object> cir) {
        // The mirror flag is not passed on, so the hub answer here is the same as in the plain
        // match hook.
        Object result = HubDataEnergistics.match(world, controller, facing, structure);
        if (result != null) {
            cir.setReturnValue(result);
        }
    }
}
