/*
 * JEI plugin that shows this mod's own storage-cell disassembly, inscriber and explosion-transform
 * recipes in three simple categories. registerRecipes scans the client level's recipe manager and
 * keeps recipes in the ae2lpt namespace. It turns each match into a Display that holds the
 * alternative stacks for each input slot and the output stacks. The shared Category class lays
 * these out as a row of inputs, an arrow and a row of outputs. The inscriber block and TNT are
 * registered as catalysts, and disassembly has none.
 */
package com.example.ae2lightoptimizer.client;

import appeng.core.definitions.AEBlocks;
import appeng.recipes.game.StorageCellDisassemblyRecipe;
import appeng.recipes.handlers.InscriberRecipe;
import appeng.recipes.transform.TransformRecipe;

import com.example.ae2lightoptimizer.item.ModItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

@JeiPlugin
public final class LoopRecipeJeiPlugin implements IModPlugin {
    /**
     * Each type is a single instance, which lets Category compare against it by reference.
     */
    private static final RecipeType<Display> DISASSEMBLY = RecipeType.create(
            "ae2lpt", "cell_disassembly", Display.class);
    private static final RecipeType<Display> INSCRIBER = RecipeType.create(
            "ae2lpt", "inscriber", Display.class);
    private static final RecipeType<Display> EXPLOSION = RecipeType.create(
            "ae2lpt", "explosion", Display.class);

    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("ae2lpt", "loop_recipes");
    }

    @Override
    public void registerCategories(
            IRecipeCategoryRegistration registration) {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(new Category(DISASSEMBLY, "cell_disassembly",
                ModItems.INFINITE_LOOP_STORAGE_CELL.get().getDefaultInstance(), gui));
        registration.addRecipeCategories(
                new Category(INSCRIBER, "inscriber", AEBlocks.INSCRIBER.stack(), gui),
                new Category(EXPLOSION, "explosion", new ItemStack(Items.TNT), gui));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        ClientLevel level = Minecraft.getInstance().level;
        // Without a client level there is no recipe manager to read, so no category receives any
        // recipes.
        if (level == null) {
            return;
        }
        List<Display> disassembly = new ArrayList<>();
        List<Display> inscriber = new ArrayList<>();
        List<Display> explosion = new ArrayList<>();
        for (RecipeHolder<?> holder : level.getRecipeManager().getRecipes()) {
            ResourceLocation id = holder.id();
            if (!id.getNamespace().equals("ae2lpt")) {
                continue;
            }
            // When a guard fails the recipe falls to default. Disassembly recipes that cannot
            // disassemble and transforms not caused by an explosion are therefore skipped.
            switch (holder.value()) {
                // The input is one slot holding the cell's default stack; the outputs are the
                // items the cell breaks into.
                case StorageCellDisassemblyRecipe recipe when recipe.canDisassemble() ->
                        disassembly.add(new Display(id,
                                List.of(List.of(recipe.getStorageCell().getDefaultInstance())),
                                recipe.getCellDisassemblyItems()));
                // Empty ingredients are dropped so the remaining inputs pack to the left without
                // blank slots. Each ingredient becomes one slot that cycles through its matching
                // items.
                case InscriberRecipe recipe -> inscriber.add(new Display(id,
                        recipe.getIngredients().stream()
                                .filter(ingredient -> !ingredient.isEmpty())
                                .map(ingredient -> List.of(ingredient.getItems()))
                                .toList(),
                        List.of(recipe.getResultItem())));
                case TransformRecipe recipe
                        when recipe.getCircumstance().isExplosion() ->
                        explosion.add(new Display(id,
                                stackRepeatedIngredients(recipe),
                                List.of(recipe.getResultItem())));
                default -> {
                }
            }
        }
        registration.addRecipes(DISASSEMBLY, disassembly);
        registration.addRecipes(INSCRIBER, inscriber);
        registration.addRecipes(EXPLOSION, explosion);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(AEBlocks.INSCRIBER.stack(), INSCRIBER);
        registration.addRecipeCatalyst(new ItemStack(Items.TNT), EXPLOSION);
    }

    /**
     * Merges identical ingredients into one slot whose stacks carry the repeat count. Ingredients
     * are keyed by their item list using list equality, and the LinkedHashMap keeps first-seen
     * order. Example: [A], [A], [B or C] gives slots [A x2] and [B x1, C x1]. The same items in a
     * different order count as different keys. The rebuilt stacks are plain item stacks with only
     * a count.
     */
    private static List<List<ItemStack>> stackRepeatedIngredients(
            TransformRecipe recipe) {
        LinkedHashMap<List<Item>, Integer> counts = new LinkedHashMap<>();
        for (Ingredient ingredient : recipe.getIngredients()) {
            List<Item> items = Arrays.stream(ingredient.getItems())
                    .map(ItemStack::getItem)
                    .toList();
            counts.merge(items, 1, Integer::sum);
        }
        return counts.entrySet().stream()
                .map(entry -> entry.getKey().stream()
                        .map(item -> new ItemStack(item, entry.getValue()))
                        .toList())
                .toList();
    }

    /**
     * inputs holds one list per slot, and each list holds the alternatives that slot cycles
     * through.
     */
    private record Display(ResourceLocation id,
                           List<List<ItemStack>> inputs,
                           List<ItemStack> outputs) {
    }

    /**
     * One class serves all three categories; only the type, title and icon differ, and the layout
     * is shared.
     */
    private static final class Category implements IRecipeCategory<Display> {
        private final RecipeType<Display> type;
        private final Component title;
        private final IDrawable icon;
        private final IDrawable arrow;

        private Category(RecipeType<Display> type,
                         String name,
                         ItemStack icon,
                         IGuiHelper gui) {
            this.type = type;
            // The title key is jei.ae2lpt.<name>, for example jei.ae2lpt.inscriber.
            this.title = Component.translatable("jei.ae2lpt." + name);
            this.icon = gui.createDrawableItemStack(icon);
            this.arrow = gui.getRecipeArrow();
        }

        @Override
        public RecipeType<Display> getRecipeType() {
            return type;
        }

        @Override
        public Component getTitle() {
            return title;
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public int getWidth() {
            // 152 x 22 holds a single row of input slots, the arrow and the output slots.
            return 152;
        }

        @Override
        public int getHeight() {
            return 22;
        }

        @Override
        public ResourceLocation getRegistryName(Display recipe) {
            // Each display is identified by its recipe id.
            return recipe.id();
        }

        @Override
        public void draw(Display recipe,
                         IRecipeSlotsView slots,
                         GuiGraphics graphics,
                         double mouseX,
                         double mouseY) {
            // Inputs start at x 2 and outputs at x 81 (see setRecipe), and the arrow sits between
            // them at x 57.
            arrow.draw(graphics, 57, 5);
        }

        @Override
        public void setRecipe(
                IRecipeLayoutBuilder builder,
                Display recipe,
                IFocusGroup focuses) {
            for (int i = 0; i < recipe.inputs().size(); i++) {
                // Input slots step 18 px, so the first three sit at x 2, 20 and 38.
                IRecipeSlotBuilder slot = builder.addInputSlot(2 + 18 * i, 3);
                slot.setStandardSlotBackground().addItemStacks(recipe.inputs().get(i));
                // Only disassembly inputs get the extra hint tooltip.
                if (type == DISASSEMBLY) {
                    slot.addRichTooltipCallback((view, tooltip) ->
                            tooltip.add(Component.translatable(
                                    "jei.ae2lpt.cell_disassembly.hint")));
                }
            }
            for (int i = 0; i < recipe.outputs().size(); i++) {
                // Outputs step the same 18 px from x 81: four outputs sit at 81, 99, 117 and 135.
                builder.addOutputSlot(81 + 18 * i, 3)
                        .setStandardSlotBackground()
                        .addItemStack(recipe.outputs().get(i));
            }
        }
    }
}
