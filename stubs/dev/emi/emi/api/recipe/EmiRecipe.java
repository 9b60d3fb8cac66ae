// Stand-in for EMI's EmiRecipe.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike EMI's, it lacks getDisplayWidth and getDisplayHeight.
 */
public interface EmiRecipe {
    EmiRecipeCategory getCategory();

    ResourceLocation getId();

    List<EmiIngredient> getInputs();

    List<EmiStack> getOutputs();

    default List<EmiIngredient> getCatalysts() {
        return List.of();
    }

    void addWidgets(WidgetHolder widgets);
}
