// Stand-in for Crystal Science's (ae2cs) JEI crystal-growth category: a seed in, the item it grows into out; its recipes are the seed items.
package io.github.lounode.ae2cs.integration.jei;

import io.github.lounode.ae2cs.common.item.CrystalSeedItem;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class CrystalGrowthCategory implements IRecipeCategory<CrystalSeedItem> {
    public static final RecipeType<CrystalSeedItem> RECIPE_TYPE =
            RecipeType.create("ae2cs", "crystal_growth", CrystalSeedItem.class);

    private final IDrawable icon;

    public CrystalGrowthCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.getRecipeArrow();
    }

    @Override
    public RecipeType<CrystalSeedItem> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("ae2cs.jei.crystal_growth");
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        return 100;
    }

    @Override
    public int getHeight() {
        return 24;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, CrystalSeedItem seed, IFocusGroup focuses) {
        builder.addInputSlot(4, 4).addItemStack(new ItemStack(seed));
        builder.addOutputSlot(80, 4).addItemStack(new ItemStack(seed.getGrownItem()));
    }
}
