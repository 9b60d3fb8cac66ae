/*
 * EMI plugin that adds a world simulator category, using the WORLD_SIMULATOR item as both icon and
 * workstation, and one recipe per entry from WorldSimulatorRecipeViews. View turns each catalog
 * display into EMI data: consumed items and fluids become inputs, retained items become catalysts,
 * and the item and fluid results become outputs. It then lays these out as a three-column item
 * grid, a fluid input slot, an arrow and stacked output slots.
 */
package com.example.ae2lightoptimizer.client;

import com.example.ae2lightoptimizer.item.ModItems;
import com.example.ae2lightoptimizer.world.WorldRecipeCatalog;
import com.mojang.logging.LogUtils;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidType;

@EmiEntrypoint
public final class WorldSimulatorEmiPlugin implements EmiPlugin {
    @Override
    public void register(EmiRegistry registry) {
        var machine = EmiStack.of(ModItems.WORLD_SIMULATOR.get());
        // Anonymous subclass only to name the category with the block's translation key.
        var category = new EmiRecipeCategory(ResourceLocation.parse("ae2lpt:world_simulator"), machine) {
            @Override
            public Component getName() {
                return Component.translatable("block.ae2lpt.loop_world_simulator");
            }
        };
        registry.addCategory(category);
        registry.addWorkstation(category, machine);
        var recipes = WorldSimulatorRecipeViews.get();
        for (var recipe : recipes) registry.addRecipe(new View(category, recipe));
        // Logs the recipe count only when at least one recipe was added.
        if (!recipes.isEmpty()) LogUtils.getLogger().debug("World simulator EMI recipes: {}", recipes.size());
    }

    private static final class View extends BasicEmiRecipe {
        /**
         * All item ingredients in display order for the layout; each one also goes to either
         * retained or the inherited inputs list.
         */
        private final List<EmiIngredient> itemSlots = new ArrayList<>();
        private final List<EmiIngredient> retained = new ArrayList<>();
        private final EmiIngredient fluidInput;
        private final EmiIngredient fluidOutput;
        private final EmiStack itemOutput;

        View(EmiRecipeCategory category, WorldRecipeCatalog.Display recipe) {
            // Synthetic id derived from the recipe id, with a leading slash in the path.
            super(category,
                    ResourceLocation.parse("ae2lpt:/world_simulator/" + recipe.id().getNamespace()
                            + "/" + recipe.id().getPath()), 138, 58);
            for (var input : recipe.items()) {
                // All alternatives form one ingredient with the input's count.
                var ingredient = EmiIngredient.of(input.alternatives().stream().map(EmiStack::of).toList(), input.count());
                itemSlots.add(ingredient);
                if (input.retained()) retained.add(ingredient);
                else inputs.add(ingredient);
            }
            // All fluid inputs are merged into one ingredient of one bucket each; an empty list
            // yields an empty ingredient, which is then skipped.
            fluidInput = EmiIngredient.of(recipe.fluidInputs().stream().map(fluid -> EmiStack.of(fluid, FluidType.BUCKET_VOLUME)).toList());
            if (!fluidInput.isEmpty()) inputs.add(fluidInput);
            itemOutput = EmiStack.of(recipe.output());
            if (!itemOutput.isEmpty()) outputs.add(itemOutput);
            // Each fluid output is listed as its own output, but all share one display slot.
            var fluids = recipe.fluidOutputs().stream().map(fluid -> EmiStack.of(fluid, FluidType.BUCKET_VOLUME)).toList();
            fluidOutput = EmiIngredient.of(fluids);
            outputs.addAll(fluids);
        }

        @Override
        public List<EmiIngredient> getCatalysts() {
            return retained;
        }

        @Override
        public void addWidgets(WidgetHolder widgets) {
            for (int i = 0; i < itemSlots.size(); i++) {
                var ingredient = itemSlots.get(i);
                // Three per row, 18 px apart: for example, i = 4 lands at (20, 19).
                var slot = widgets.addSlot(ingredient, 2 + 18 * (i % 3), 1 + 18 * (i / 3));
                if (retained.contains(ingredient)) slot.catalyst(true);
            }
            widgets.addFillingArrow(88, 20, 1000);
            if (!fluidInput.isEmpty()) widgets.addSlot(fluidInput, 64, 19);
            // A lone output sits centred at y 19; with both an item and a fluid output, the item
            // goes to y 10 and the fluid to y 28.
            if (!itemOutput.isEmpty()) widgets.addSlot(itemOutput, 118, fluidOutput.isEmpty() ? 19 : 10).recipeContext(this);
            if (!fluidOutput.isEmpty()) widgets.addSlot(fluidOutput, 118, itemOutput.isEmpty() ? 19 : 28).recipeContext(this);
        }
    }
}
