// Stand-in for JEI's IRecipeSlotsView: the laid-out slots of a drawn recipe.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
