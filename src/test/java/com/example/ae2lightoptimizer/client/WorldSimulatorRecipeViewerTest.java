/*
 * Checks that the world simulator's recipe pages in JEI and EMI show the fluix recipe that
 * FluixRecipe installs. Each test reads the category's title, its id and its workstation item. It
 * then reads the slot positions of the layout: item inputs, the water input, and two outputs
 * because the water comes back. In EMI, every slot position is one pixel left of and above the
 * matching JEI position.
 */
package com.example.ae2lightoptimizer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.core.definitions.AEItems;
import com.example.ae2lightoptimizer.item.ModItems;
import com.example.ae2lightoptimizer.world.WorldRecipeCatalog.Display;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.FillingArrowWidget;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.runtime.EmiRuntime;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorldSimulatorRecipeViewerTest {
    /**
     * The three fluix inputs, compared as a set because the test does not fix which slot holds
     * which item.
     */
    private static Set<Item> fluixInputs;

    @BeforeAll
    static void recipes() {
        StandInHost.get();
        fluixInputs = Set.of(AEItems.CERTUS_QUARTZ_CRYSTAL_CHARGED.asItem(), Items.REDSTONE, Items.QUARTZ);
        // Installed before either runtime starts, so both viewers find the recipe when they load.
        FluixRecipe.install();
    }

    @Test
    void jeiPageListsTheImportedRecipe() {
        JeiRuntime jei = JeiRuntime.start();
        // A recipe type built on the Display record from WorldRecipeCatalog, under the ae2lpt
        // namespace.
        RecipeType<Display> type = RecipeType.create("ae2lpt", "world_simulator", Display.class);
        // The page lists the fluix recipe (besides Lightning Tech's built-in one, as ae2lt is present).
        Display fluixDisplay = jei.getRecipes(type).stream()
                .filter(d -> d.id().equals(ResourceLocation.parse("ae2:transform/fluix_crystals"))).findFirst().orElseThrow();
        var category = jei.category(type);
        assertEquals("Loop World Simulator", category.getTitle().getString());
        // The registry name is world_simulator/ followed by the recipe's own namespace and path.
        assertEquals(ResourceLocation.parse("ae2lpt:world_simulator/ae2/transform/fluix_crystals"),
                category.getRegistryName(fluixDisplay));
        assertTrue(jei.getCatalysts(type).getFirst().is(ModItems.WORLD_SIMULATOR.get()));

        var slots = jei.layout(type, fluixDisplay);
        // x below 60 keeps the item inputs and leaves out the fluid slot at x 65.
        var items = slots.stream().filter(s -> s.role == RecipeIngredientRole.INPUT && s.x < 60).toList();
        // Three item inputs, 18 pixels apart.
        assertEquals(List.of(3, 21, 39), items.stream().map(s -> s.x).toList());
        assertEquals(fluixInputs, items.stream().map(s -> ((ItemStack) s.ingredients.getFirst()).getItem())
                .collect(Collectors.toSet()));
        // The water input is found by its position, at (65, 20).
        var fluid = slots.stream().filter(s -> s.x == 65 && s.y == 20).findFirst().orElseThrow();
        assertEquals(List.of(new JeiRuntime.FluidAmount(Fluids.WATER, 1000)), fluid.ingredients);
        // The water comes back, so the item output moves up and the fluid output sits below it.
        var output = slots.stream().filter(s -> s.role == RecipeIngredientRole.OUTPUT).toList();
        assertEquals(2, output.size());
        // The item output is at y 11 and the water output 18 pixels lower, at y 29, both at x 119.
        assertEquals(List.of(119, 11), List.of(output.getFirst().x, output.getFirst().y));
        assertEquals(List.of(119, 29), List.of(output.get(1).x, output.get(1).y));
        assertEquals(List.of(new JeiRuntime.FluidAmount(Fluids.WATER, 1000)), output.get(1).ingredients);
        ItemStack fluix = (ItemStack) output.getFirst().ingredients.getFirst();
        // The recipe's stack of 2 fluix comes through unchanged.
        assertEquals(2, fluix.getCount());
        assertTrue(fluix.is(AEItems.FLUIX_CRYSTAL.asItem()));
    }

    @Test
    void emiPageListsTheImportedRecipe() {
        EmiRuntime emi = EmiRuntime.start();
        var category = emi.getCategories().stream()
                .filter(c -> c.getId().equals(ResourceLocation.parse("ae2lpt:world_simulator"))).findFirst().orElseThrow();
        assertEquals("Loop World Simulator", category.getName().getString());
        assertEquals(List.of(EmiStack.of(ModItems.WORLD_SIMULATOR.get())), emi.getWorkstations(category));
        // EMI's id for the recipe is written with a slash after the namespace, unlike the JEI
        // registry name.
        var recipe = emi.getRecipes(category).stream().filter(r -> r.getId()
                .equals(ResourceLocation.parse("ae2lpt:/world_simulator/ae2/transform/fluix_crystals"))).findFirst()
                .orElseThrow();
        // Three items and the water go in; two fluix and the water come out.
        assertEquals(4, recipe.getInputs().size());
        assertEquals(List.of(EmiStack.of(AEItems.FLUIX_CRYSTAL.stack(2)), EmiStack.of(Fluids.WATER, 1000)),
                recipe.getOutputs());
        // Amounts are longs: 2 crystals and 1000 mB of water.
        assertEquals(List.of(2L, 1000L), recipe.getOutputs().stream().map(EmiStack::getAmount).toList());

        var widgets = EmiRuntime.widgets(recipe);
        var slots = widgets.stream().filter(w -> w instanceof SlotWidget).map(w -> (SlotWidget) w).toList();
        // In order: three item inputs, the water input at (64, 19), and outputs at (118, 10) and
        // (118, 28).
        assertEquals(List.of(2, 20, 38, 64, 118, 118), slots.stream().map(s -> s.x).toList());
        assertEquals(List.of(1, 1, 1, 19, 10, 28), slots.stream().map(s -> s.y).toList());
        assertEquals(fluixInputs, slots.subList(0, 3).stream()
                .map(s -> s.getStack().getEmiStacks().getFirst().getKey()).collect(Collectors.toSet()));
        assertEquals(List.of(EmiStack.of(Fluids.WATER, 1000)), slots.get(3).getStack().getEmiStacks());
        assertEquals(1000, slots.get(3).getStack().getAmount());
        // The fifth slot, the item output, is tied to the recipe.
        assertEquals(recipe, slots.get(4).getRecipe());
        assertEquals(List.of(EmiStack.of(Fluids.WATER, 1000)), slots.get(5).getStack().getEmiStacks());
        var arrow = widgets.stream().filter(w -> w instanceof FillingArrowWidget).map(w -> (FillingArrowWidget) w)
                .findFirst().orElseThrow();
        // The arrow's position and its time of 1000.
        assertEquals(List.of(88, 20, 1000), List.of(arrow.x, arrow.y, arrow.time));
    }
}
