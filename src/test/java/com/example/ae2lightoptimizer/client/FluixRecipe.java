/*
 * Puts AE2's fluix transform recipe into the host's recipes, for the tests that need a real recipe
 * to run or to show. Its id is the one that the viewer tests look up.
 */
package com.example.ae2lightoptimizer.client;

import appeng.core.definitions.AEItems;
import appeng.recipes.transform.TransformCircumstance;
import appeng.recipes.transform.TransformRecipe;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.loading.StandInHost;

/** AE2's fluix recipe on the server: charged certus, redstone and quartz thrown into water give 2 fluix. */
final class FluixRecipe {
    private FluixRecipe() {
    }

    static void install() {
        // A fluid tag key for water; TransformCircumstance.fluid makes the recipe need its items
        // thrown into a fluid of that tag.
        var water = TagKey.create(Registries.FLUID, ResourceLocation.parse("minecraft:water"));
        // The recipe gives a single stack of 2 fluix crystals from one of each of the three
        // inputs.
        StandInHost.get().recipes(List.of(new RecipeHolder<>(ResourceLocation.parse("ae2:transform/fluix_crystals"),
                new TransformRecipe(List.of(Ingredient.of(AEItems.CERTUS_QUARTZ_CRYSTAL_CHARGED),
                        Ingredient.of(Items.REDSTONE), Ingredient.of(Items.QUARTZ)),
                        AEItems.FLUIX_CRYSTAL.stack(2), TransformCircumstance.fluid(water)))));
    }
}
