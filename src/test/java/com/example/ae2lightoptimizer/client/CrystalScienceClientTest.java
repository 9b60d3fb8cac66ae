/*
 * Checks, on the client side, how this mod's compat with the ae2cs seed item behaves. The item's
 * age property must follow the seed's growth. The JEI crystal growth page must list the seed and
 * show the pure crystal as its output. Booting the host once is all the shared setup.
 */
package com.example.ae2lightoptimizer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ae2lightoptimizer.compat.CrystalScienceCompat;
import io.github.lounode.ae2cs.common.item.CrystalSeedItem;
import io.github.lounode.ae2cs.integration.jei.AE2CSJeiPlugin;
import io.github.lounode.ae2cs.integration.jei.CrystalGrowthCategory;
import java.util.List;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CrystalScienceClientTest {
    @BeforeAll
    static void boot() {
        // Only the host's boot is needed; neither test keeps the returned value.
        StandInHost.get();
    }

    @Test
    void seedAgePropertyFollowsGrowth() {
        CrystalSeedItem seed = CrystalScienceCompat.SEED.get();
        ItemStack stack = new ItemStack(seed);
        // The property is looked up under the ae2cs namespace and path age, as registered for the
        // seed item.
        var age = ItemProperties.getProperty(stack, ResourceLocation.fromNamespaceAndPath("ae2cs", "age"));
        // A new stack has not grown, so its age is 0.
        assertEquals(0.0F, age.call(stack, null, null, 0));
        // Growing by half of GROWTH_TICKS should give half of the full age of 1, which is 0.5.
        seed.grow(stack, CrystalSeedItem.GROWTH_TICKS / 2);
        assertEquals(0.5F, age.call(stack, null, null, 0));
    }

    @Test
    void jeiShowsTheSeedOnTheCrystalGrowthPage() {
        // The stand-in JEI finds only this mod's plugins, so Crystal Science's own plugin (its category) is loaded first by hand.
        JeiRuntime jei = JeiRuntime.load(List.of(new AE2CSJeiPlugin(), new CrystalScienceJeiPlugin()));
        CrystalSeedItem seed = CrystalScienceCompat.SEED.get();
        // The growth page holds exactly one recipe, and that recipe is the seed item itself.
        assertEquals(List.of(seed), jei.getRecipes(CrystalGrowthCategory.RECIPE_TYPE));
        // Of the laid-out slots, the first one with the output role must hold the pure crystal
        // item.
        var output = jei.layout(CrystalGrowthCategory.RECIPE_TYPE, seed).stream()
                .filter(slot -> slot.role == RecipeIngredientRole.OUTPUT).findFirst().orElseThrow();
        assertTrue(((ItemStack) output.ingredients.getFirst()).is(CrystalScienceCompat.PURE.get()));
    }
}
