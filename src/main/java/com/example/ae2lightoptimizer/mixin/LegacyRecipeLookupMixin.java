/*
 * Gives recipe ids in the ae2lightoptimizer namespace a second chance. When RecipeManager's byKey
 * or byKeyTyped lookup finds nothing, the same path is retried under the ae2lpt namespace in the
 * shadowed byName map. Both hooks run at RETURN, so the normal result wins whenever it exists.
 */
package com.example.ae2lightoptimizer.mixin;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RecipeManager.class)
abstract class LegacyRecipeLookupMixin {
    @Shadow private Map<ResourceLocation, RecipeHolder<?>> byName;

    @Inject(method = "byKey", at = @At("RETURN"), cancellable = true)
    private void lookup(ResourceLocation id,
            CallbackInfoReturnable<Optional<RecipeHolder<?>>> result) {
        // Any other namespace, or a lookup that already succeeded, is left untouched. For example,
        // a missing ae2lightoptimizer:foo is retried as ae2lpt:foo.
        if (!"ae2lightoptimizer".equals(id.getNamespace())
                || result.getReturnValue().isPresent()) {
            return;
        }
        ResourceLocation fallback = ResourceLocation.fromNamespaceAndPath("ae2lpt", id.getPath());
        // If the fallback id is also absent, the result stays an empty Optional.
        result.setReturnValue(Optional.ofNullable(byName.get(fallback)));
    }

    @Inject(method = "byKeyTyped", at = @At("RETURN"), cancellable = true)
    private <T extends Recipe<?>> void lookupTyped(RecipeType<T> type, ResourceLocation id,
            CallbackInfoReturnable<RecipeHolder<?>> result) {
        // Here a missing result is null rather than an empty Optional. A null id is rejected
        // before getNamespace is called on it.
        if (id == null
                || !"ae2lightoptimizer".equals(id.getNamespace())
                || result.getReturnValue() != null) {
            return;
        }
        ResourceLocation fallback = ResourceLocation.fromNamespaceAndPath("ae2lpt", id.getPath());
        RecipeHolder<?> holder = byName.get(fallback);
        // The fallback is returned only when its recipe type is the requested one. A same-path
        // recipe of another type leaves the result null.
        if (holder != null && holder.value().getType() == type) {
            result.setReturnValue(holder);
        }
    }
}
