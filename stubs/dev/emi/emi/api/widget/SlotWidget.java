// Stand-in for EMI's SlotWidget: a slot showing an ingredient, optionally a catalyst or a recipe output.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

public class SlotWidget extends Widget {
    private final EmiIngredient stack;
    private EmiRecipe recipe;

    public SlotWidget(EmiIngredient stack, int x, int y) {
        super(x, y);
        this.stack = stack;
    }

    public EmiIngredient getStack() {
        return stack;
    }

    /**
     * Ignores the flag; EMI marks and draws the slot as a catalyst.
     */
    public SlotWidget catalyst(boolean catalyst) {
        return this;
    }

    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipe = recipe;
        return this;
    }

    public EmiRecipe getRecipe() {
        return recipe;
    }
}
