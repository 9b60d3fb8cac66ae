/*
 * Shows world simulator recipes in JEI. The plugin pulls Display entries from
 * WorldSimulatorRecipeViews, registers them under one recipe type, and registers the world
 * simulator item as that type's catalyst. The nested Category builds its drawables once from JEI's
 * GUI helper. It then lays out each Display on a 138x58 canvas: an item grid on the left, an
 * optional fluid input slot, the arrow, and stacked item and fluid outputs on the right. TYPE is
 * the link between the category, the recipe list and the catalyst, so all three must keep using
 * the same instance.
 */
package com.example.ae2lightoptimizer.client;

import com.example.ae2lightoptimizer.item.ModItems;
import com.example.ae2lightoptimizer.world.WorldRecipeCatalog.Display;
import com.example.ae2lightoptimizer.world.WorldRecipeCatalog.DisplayInput;
import com.mojang.logging.LogUtils;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidType;

@JeiPlugin
public final class WorldSimulatorJeiPlugin implements IModPlugin {
    /**
     * Category, recipes and catalyst are all keyed by this type; registering any of them under a
     * different type would leave them unconnected.
     */
    private static final RecipeType<Display> TYPE = RecipeType.create(
            "ae2lpt", "world_simulator", Display.class);

    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.parse("ae2lpt:world_simulator");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new Category(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<Display> displays = WorldSimulatorRecipeViews.get();
        registration.addRecipes(TYPE, displays);
        // Logs the count only when at least one display exists; an empty list is still registered.
        if (!displays.isEmpty()) {
            LogUtils.getLogger().debug("World simulator JEI recipes: {}", displays.size());
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Marks the world simulator's default stack as the catalyst, so looking it up in JEI lists
        // this category.
        registration.addRecipeCatalyst(ModItems.WORLD_SIMULATOR.get().getDefaultInstance(), TYPE);
    }

    private static final class Category implements IRecipeCategory<Display> {
        private final IDrawable icon;
        private final IDrawable arrow;
        private final IDrawable slotBackground;

        /**
         * Drawables are created once per category instance and shared by every recipe drawn.
         */
        Category(IGuiHelper gui) {
            icon = gui.createDrawableItemStack(ModItems.WORLD_SIMULATOR.get().getDefaultInstance());
            arrow = gui.getRecipeArrow();
            slotBackground = gui.getSlotDrawable();
        }

        @Override public RecipeType<Display> getRecipeType() { return TYPE; }
        @Override public Component getTitle() {
            return Component.translatable("block.ae2lpt.loop_world_simulator");
        }
        @Override public IDrawable getIcon() { return icon; }
        /**
         * The width fits outputs at x 119 plus an 18px frame; the height fits three grid rows,
         * with the last row starting at y 38 and ending at 56.
         */
        @Override public int getWidth() { return 138; }
        @Override public int getHeight() { return 58; }

        @Override
        public ResourceLocation getRegistryName(Display recipe) {
            // Builds one name per recipe by nesting the recipe id's namespace and path, so an id
            // of minecraft:stone becomes ae2lpt:world_simulator/minecraft/stone.
            return ResourceLocation.parse("ae2lpt:world_simulator/" + recipe.id().getNamespace() + "/" + recipe.id().getPath());
        }

        @Override
        public void draw(Display recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics graphics,
                double mouseX, double mouseY) {
            // The arrow sits between the fluid input slot at x 65 and the outputs at x 119.
            arrow.draw(graphics, 88, 21);
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder layout, Display recipe, IFocusGroup focus) {
            // Item inputs are laid out in a three-column grid of 18px slots.
            for (int i = 0; i < recipe.items().size(); i++) {
                DisplayInput input = recipe.items().get(i);
                // Retained inputs are shown as catalysts rather than consumed inputs. Position
                // example: i = 4 gives column 4 % 3 = 1 and row 4 / 3 = 1, so x = 21 and y = 20.
                IRecipeSlotBuilder slot = layout.addSlot(
                        input.retained() ? RecipeIngredientRole.CATALYST : RecipeIngredientRole.INPUT,
                        3 + (i % 3) * 18, 2 + (i / 3) * 18);
                // The -1 offset lets the 18px slot frame surround the 16px ingredient.
                slot.setBackground(slotBackground, -1, -1);
                // Each alternative item becomes a stack with the input's count, and JEI cycles
                // through them in the slot.
                slot.addItemStacks(input.alternatives().stream()
                        .map(item -> new ItemStack(item, input.count())).toList());
            }
            if (!recipe.fluidInputs().isEmpty()) {
                // All fluid inputs share this one slot as alternatives, each shown as one bucket.
                var slot = layout.addInputSlot(65, 20);
                slot.setBackground(slotBackground, -1, -1);
                // With the renderer's capacity set to one bucket, a one-bucket stack fills the
                // whole 16x16 area.
                slot.setFluidRenderer(FluidType.BUCKET_VOLUME, false, 16, 16);
                recipe.fluidInputs().forEach(fluid -> slot.addFluidStack(fluid, FluidType.BUCKET_VOLUME));
            }
            if (!recipe.output().isEmpty()) {
                // A lone item output is centred at y 20. With a fluid output as well, the item
                // moves to y 11 and the fluid to y 29, 18px apart.
                IRecipeSlotBuilder output = layout.addOutputSlot(
                        119, recipe.fluidOutputs().isEmpty() ? 20 : 11);
                output.setBackground(slotBackground, -1, -1);
                output.addItemStack(recipe.output());
            }
            if (!recipe.fluidOutputs().isEmpty()) {
                IRecipeSlotBuilder output = layout.addOutputSlot(
                        119, recipe.output().isEmpty() ? 20 : 29);
                output.setBackground(slotBackground, -1, -1);
                output.setFluidRenderer(FluidType.BUCKET_VOLUME, false, 16, 16);
                recipe.fluidOutputs().forEach(fluid -> output.addFluidStack(fluid, FluidType.BUCKET_VOLUME));
            }
        }
    }
}
