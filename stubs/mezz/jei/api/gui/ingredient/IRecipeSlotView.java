// Stand-in for JEI's IRecipeSlotView: one laid-out slot of a recipe.
package mezz.jei.api.gui.ingredient;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeSlotView {
    RecipeIngredientRole getRole();
}
