/*
 * Checks that WorldRecipeCatalog turns the server's recipes from several mods into one ordered
 * list of world-simulator entries. It also checks that the list is cached per recipe set and
 * filtered by the ae2lpt-world-simulator.toml server config. Every test starts from the recipes
 * and easter-egg flag set in recipes() and reads the catalog through the host's server. After each
 * test the config file is written empty and reloaded, so later tests run with default rules.
 */
package com.example.ae2lightoptimizer.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.core.definitions.AEItems;
import appeng.recipes.transform.TransformCircumstance;
import appeng.recipes.transform.TransformRecipe;
import com.direwolf20.justdirethings.datagen.recipes.FluidDropRecipe;
import com.moakiee.ae2lt.config.AE2LTCommonConfig;
import com.moakiee.ae2lt.recipe.LightningRecipes;
import com.moakiee.ae2lt.recipe.LightningStrikeRecipe;
import com.moakiee.ae2lt.recipe.LightningTransformRecipe;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorldRecipeCatalogTest {
    /**
     * Shared test host that holds the recipes and the server config the catalog reads.
     */
    private StandInHost host;

    private static RecipeHolder<?> holder(String id, net.minecraft.world.item.crafting.Recipe<?> recipe) {
        return new RecipeHolder<>(ResourceLocation.parse(id), recipe);
    }

    @BeforeEach
    void recipes() {
        host = StandInHost.get();
        // Turned on here and off again in defaultConfig; the expected catalog holds an
        // ae2lt:overload_tnt_mysterious_cell entry that is not among the recipes registered below.
        AE2LTCommonConfig.easterEgg = true;
        var water = TagKey.create(Registries.FLUID, ResourceLocation.parse("minecraft:water"));
        // Replaces the whole recipe list. aWholeServerSyncRebuildsTheCatalog calls this method
        // again to get a fresh catalog. The ae2lt:too_big recipe, which needs 14256 diamonds for
        // one input, is expected to be left out.
        host.recipes(List.of(
                holder("justdirethings:water_to_lava", new FluidDropRecipe(Blocks.WATER.defaultBlockState(),
                        Blocks.LAVA.defaultBlockState(), ResourceLocation.parse("minecraft:diamond"))),
                holder("ae2lt:strike", new LightningStrikeRecipe(ResourceLocation.parse("minecraft:stone"),
                        List.of(new LightningStrikeRecipe.Requirement(ResourceLocation.parse("minecraft:tnt"), false)),
                        ResourceLocation.parse("minecraft:redstone_block"))),
                holder("ae2:transform/qes", new TransformRecipe(List.of(Ingredient.of(AEItems.SINGULARITY),
                        Ingredient.of(Items.DIAMOND)), AEItems.QUANTUM_ENTANGLED_SINGULARITY.stack(2),
                        TransformCircumstance.explosion())),
                holder("ae2:transform/fluix", new TransformRecipe(List.of(Ingredient.of(Items.REDSTONE),
                        Ingredient.of(Items.QUARTZ), Ingredient.of(AEItems.CERTUS_QUARTZ_CRYSTAL_CHARGED)),
                        AEItems.FLUIX_CRYSTAL.stack(2), TransformCircumstance.fluid(water))),
                holder("ae2lt:transform_diamond", new LightningTransformRecipe(List.of(
                        new LightningTransformRecipe.Input(Ingredient.of(Items.DIAMOND), 2)), 5, new ItemStack(Items.QUARTZ, 3))),
                holder("ae2lt:too_big", new LightningTransformRecipe(List.of(
                        new LightningTransformRecipe.Input(Ingredient.of(Items.DIAMOND), 14256)), 0, new ItemStack(Items.QUARTZ)))));
    }

    @AfterEach
    void defaultConfig() throws IOException {
        AE2LTCommonConfig.easterEgg = false;
        writeConfig("");
    }

    /**
     * Writes the whole config text and reloads the server configs, so the next entries() call
     * filters with the new rules.
     */
    private void writeConfig(String toml) throws IOException {
        Files.writeString(host.serverConfig("ae2lpt-world-simulator.toml"), toml);
        host.reloadServerConfigs();
    }

    private List<String> ids() {
        // Maps the current catalog to its recipe ids and keeps the catalog order.
        return WorldRecipeCatalog.entries(host.server()).stream().map(entry -> entry.id().toString()).toList();
    }

    @Test
    void importsEverySupportedTypeInPriorityOrder() {
        // Expected order: lightning transforms, then AE2 transforms, then lightning strikes, the
        // cell entry, and last the fluid-drop recipe.
        assertEquals(List.of("ae2lt:transform_diamond", "ae2:transform/fluix", "ae2:transform/qes", "ae2lt:strike",
                "ae2lt:overload_tnt_mysterious_cell", "justdirethings:water_to_lava"), ids());
        var entries = WorldRecipeCatalog.entries(host.server());
        var strike = entries.get(3);
        // The strike recipe lists one requirement, but its entry holds three, and only the first
        // is marked consumed.
        assertEquals(List.of(true, false, false), strike.requirements().stream().map(r -> r.consumed()).toList());
        var lava = entries.get(5);
        // The fluid-drop entry reads its blocks as fluids, with water as the input test and lava
        // as the output.
        assertTrue(lava.fluidInput().test(Fluids.WATER));
        assertEquals(Fluids.LAVA, lava.fluidOutput());
        // prepareResult works on a copy it is given. The QES entry stamps custom data on it, and
        // so does the cell entry below, while the fluix entry has no preparer at all.
        var qes = entries.get(2).result().copy();
        entries.get(2).prepareResult().accept(qes);
        assertNotNull(qes.getCustomData());
        var cell = entries.get(4);
        assertTrue(cell.result().is(LightningRecipes.MYSTERIOUS_CELL.get()));
        var made = cell.result().copy();
        cell.prepareResult().accept(made);
        assertNotNull(made.getCustomData());
        assertNull(entries.get(1).prepareResult());
    }

    @Test
    void aWholeServerSyncRebuildsTheCatalog() {
        var first = WorldRecipeCatalog.entries(host.server());
        // The same list object comes back while the recipes stay unchanged; registering them again
        // gives a new list.
        assertSame(first, WorldRecipeCatalog.entries(host.server()));
        recipes();
        assertNotSame(first, WorldRecipeCatalog.entries(host.server()));
    }

    @Test
    void denyWinsAndWildcardsMatchRecipeIds() throws IOException {
        // A deny rule alone leaves everything it does not match, so removing both ae2: transforms
        // keeps 4 of the 6 entries.
        writeConfig("deny = [\"ae2:*\"]\n");
        assertFalse(ids().stream().anyMatch(id -> id.startsWith("ae2:")));
        assertEquals(4, ids().size());
        // allow can name a recipe type as well as an id pattern. qes matches ae2:* in allow but is
        // denied, so only the lightning transform and fluix remain, and the strike, cell and lava
        // entries are not allowed at all.
        writeConfig("allow = [\"ae2lt:lightning_transform\", \"ae2:*\"]\ndeny = [\"ae2:transform/qes\"]\n");
        assertEquals(List.of("ae2lt:transform_diamond", "ae2:transform/fluix"), ids());
        // permits takes a recipe id and a type id; the id ae2lt:x passes through its type alone.
        assertTrue(WorldSimulatorContent.permits("ae2lt:x", "ae2lt:lightning_transform"));
        assertFalse(WorldSimulatorContent.permits("ae2lt:x", "ae2lt:lightning_strike"));
        // With automatic off, nothing is imported even though no allow or deny rule is set.
        writeConfig("automatic = false\n");
        assertEquals(List.of(), ids());
    }
}
