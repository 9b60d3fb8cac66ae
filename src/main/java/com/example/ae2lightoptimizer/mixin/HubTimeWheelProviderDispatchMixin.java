/*
 * Lets the hub crafting layer take a pattern push inside AE2LT's time-wheel crafting CPU before
 * the provider's own pushPattern runs. The hub makes every routing decision in
 * HubCrafting.dispatch. This mixin only chooses between the hub's answer and the original call.
 */
package com.example.ae2lightoptimizer.mixin;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.KeyCounter;

import com.example.ae2lightoptimizer.hub.crafting.HubCrafting;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.moakiee.ae2lt.crafting.timewheel.Ae2LtTimeWheelCraftingCpuLogic", remap = false)
abstract class HubTimeWheelProviderDispatchMixin {

    @WrapOperation(method = "tryPushPattern",
            at = @At(value = "INVOKE",
                    target = "Lappeng/api/networking/crafting/ICraftingProvider;pushPattern("
                            + "Lappeng/api/crafting/IPatternDetails;"
                            + "[Lappeng/api/stacks/KeyCounter;)Z"))
    private boolean ae2lpt$route(ICraftingProvider provider, IPatternDetails plan,
            KeyCounter[] inputs, Operation<Boolean> original) {
        // A null result means the hub declined the push, and only then does the wrapped
        // pushPattern run. A hub answer of true or false replaces the provider's call entirely.
        Boolean routed = HubCrafting.dispatch(provider, plan, inputs);
        return routed != null
                ? routed
                : original.call(provider, plan, inputs);
    }
}
