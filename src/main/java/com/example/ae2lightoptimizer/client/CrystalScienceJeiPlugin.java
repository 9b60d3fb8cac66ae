/*
 * JEI plugin that adds the crystal seed item to the ae2cs crystal growth recipe category, but only
 * when the ae2cs mod is loaded.
 */
package com.example.ae2lightoptimizer.client;

import com.example.ae2lightoptimizer.compat.CrystalScienceCompat;

import io.github.lounode.ae2cs.integration.jei.CrystalGrowthCategory;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

@JeiPlugin
public final class CrystalScienceJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        // The plugin identifier uses the "ae2lpt" namespace.
        return ResourceLocation.fromNamespaceAndPath("ae2lpt", "crystal_science");
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // When ae2cs is absent, no recipes are registered and the nested class is never used.
        if (ModList.get().isLoaded("ae2cs")) GrowthRecipes.register(registration);
    }

    /**
     * Keeps the ae2cs class references behind the ae2cs-presence check.
     */
    private static final class GrowthRecipes {
        static void register(IRecipeRegistration registration) {
            // The seed item itself is passed as the only recipe entry of the growth category.
            registration.addRecipes(CrystalGrowthCategory.RECIPE_TYPE,
                    List.of(CrystalScienceCompat.SEED.get()));
        }
    }
}
