// Stand-in for EMI's BasicEmiRecipe: a recipe with a category, id and input/catalyst/output lists.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public abstract class BasicEmiRecipe implements EmiRecipe {
    protected EmiRecipeCategory category;
    protected ResourceLocation id;
    protected List<EmiIngredient> inputs = new ArrayList<>();
    protected List<EmiIngredient> catalysts = new ArrayList<>();
    protected List<EmiStack> outputs = new ArrayList<>();

    /**
     * Width and height are ignored here; EMI's BasicEmiRecipe keeps them as its display size.
     */
    public BasicEmiRecipe(EmiRecipeCategory category, ResourceLocation id, int width, int height) {
        this.category = category;
        this.id = id;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return category;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return inputs;
    }

    @Override
    public List<EmiIngredient> getCatalysts() {
        return catalysts;
    }

    @Override
    public List<EmiStack> getOutputs() {
        return outputs;
    }
}
