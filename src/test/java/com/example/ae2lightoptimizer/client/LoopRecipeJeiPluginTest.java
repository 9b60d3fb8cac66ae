/*
 * Checks the JEI plugin for this mod's own recipe types. Three recipes are installed: an explosion
 * recipe that lists the same input twice, an inscriber press with an empty top slot, and an
 * ae2-namespace inscriber recipe. The test loads only this plugin. It then checks the explosion
 * layout and catalyst, the filtering and slot count of the inscriber page, and that the cell
 * disassembly page has nothing. type builds each recipe type around the plugin's nested Display
 * class, which the test reaches by reflection.
 */
package com.example.ae2lightoptimizer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.recipes.handlers.InscriberProcessType;
import appeng.recipes.handlers.InscriberRecipe;
import appeng.recipes.transform.TransformCircumstance;
import appeng.recipes.transform.TransformRecipe;
import java.util.List;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class LoopRecipeJeiPluginTest {
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecipeType<Object> type(String path) throws ClassNotFoundException {
        // The nested class is found by its binary name with a dollar sign, and raw types let its
        // class serve as a RecipeType of Object.
        Class display = Class.forName(LoopRecipeJeiPlugin.class.getName() + "$Display");
        return RecipeType.create("ae2lpt", path, display);
    }

    @Test
    void onlyOwnRecipesAreListedAndRepeatedExplosionInputsMerge() throws Exception {
        // The explosion recipe lists stone twice and diamond once, which is how the merging of
        // repeated inputs is tested.
        StandInHost.get().recipes(List.of(
                new RecipeHolder<>(ResourceLocation.parse("ae2lpt:explosion/x"), new TransformRecipe(
                        List.of(Ingredient.of(Items.STONE), Ingredient.of(Items.STONE), Ingredient.of(Items.DIAMOND)),
                        new ItemStack(Items.QUARTZ), TransformCircumstance.explosion())),
                new RecipeHolder<>(ResourceLocation.parse("ae2lpt:inscriber/y"), new InscriberRecipe(
                        Ingredient.of(Items.QUARTZ), new ItemStack(Items.REDSTONE), Ingredient.EMPTY,
                        Ingredient.of(Items.STONE), InscriberProcessType.PRESS)),
                new RecipeHolder<>(ResourceLocation.parse("ae2:inscriber/z"), new InscriberRecipe(
                        Ingredient.of(Items.QUARTZ), new ItemStack(Items.DIAMOND), Ingredient.EMPTY, Ingredient.EMPTY,
                        InscriberProcessType.INSCRIBE))));
        JeiRuntime jei = JeiRuntime.load(List.of(new LoopRecipeJeiPlugin()));

        var explosion = type("explosion");
        // The layout is taken for the first, and only, explosion recipe listed.
        var slots = jei.layout(explosion, jei.getRecipes(explosion).getFirst());
        var inputs = slots.stream().filter(s -> s.role == RecipeIngredientRole.INPUT).toList();
        // The two stone inputs merge into one slot, so only two input slots remain, 18 pixels
        // apart at x 2 and 20.
        assertEquals(List.of(2, 20), inputs.stream().map(s -> s.x).toList());
        // The merged stone slot shows a count of 2.
        assertEquals(2, ((ItemStack) inputs.get(0).ingredients.getFirst()).getCount());
        assertTrue(((ItemStack) inputs.get(1).ingredients.getFirst()).is(Items.DIAMOND));
        // TNT is the first catalyst shown on the explosion page.
        assertTrue(jei.getCatalysts(explosion).getFirst().is(Items.TNT));

        // The ae2 namespace recipe is left out; the empty top input of the press is dropped.
        var inscriber = type("inscriber");
        // Only the ae2lpt press recipe is listed on the inscriber page.
        assertEquals(1, jei.getRecipes(inscriber).size());
        // The press has an empty top, quartz in the middle and stone at the bottom, so two input
        // slots remain.
        assertEquals(2, jei.layout(inscriber, jei.getRecipes(inscriber).getFirst()).stream()
                .filter(s -> s.role == RecipeIngredientRole.INPUT).count());
        // No cell disassembly recipe was installed, so that page lists none.
        assertTrue(jei.getRecipes(type("cell_disassembly")).isEmpty());
    }
}
