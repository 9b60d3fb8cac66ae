// Stand-in for JEI's IRecipeSlotView: one laid-out slot of a recipe.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotView {
}
