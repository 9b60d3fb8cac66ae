// Stand-in for AE2's TransformRecipe: items thrown into a fluid or an explosion become the output.
package appeng.recipes.transform;

import appeng.recipes.AERecipeTypes;
import com.google.gson.JsonArray;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

public class TransformRecipe implements Recipe<RecipeInput> {
    /** The JSON form: {ingredients: [...], result: {id, count}, circumstance: {type, tag}}. */
    public static final MapCodec<TransformRecipe> CODEC = MapCodec.of(recipe -> {
        var json = new com.google.gson.JsonObject();
        var ingredients = new JsonArray();
        recipe.ingredients.forEach(i -> ingredients.add(Ingredient.CODEC_NONEMPTY.encode(i)));
        json.add("ingredients", ingredients);
        json.add("result", ItemStack.STRICT_CODEC.encode(recipe.output));
        json.add("circumstance", recipe.circumstance.toJson());
        return json;
    }, json -> {
        var ingredients = new ArrayList<Ingredient>();
        json.getAsJsonArray("ingredients").forEach(i -> ingredients.add(Ingredient.CODEC_NONEMPTY.decode(i)));
        return new TransformRecipe(ingredients, ItemStack.STRICT_CODEC.decode(json.get("result")),
                TransformCircumstance.fromJson(json.getAsJsonObject("circumstance")));
    });

    public final List<Ingredient> ingredients;
    public final ItemStack output;
    public final TransformCircumstance circumstance;

    public TransformRecipe(List<Ingredient> ingredients, ItemStack output, TransformCircumstance circumstance) {
        this.ingredients = List.copyOf(ingredients);
        this.output = output;
        this.circumstance = circumstance;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    /**
     * Takes no argument in this stub, while Minecraft's Recipe.getResultItem takes a
     * HolderLookup.Provider.
     */
    public ItemStack getResultItem() {
        return output;
    }

    public TransformCircumstance getCircumstance() {
        return circumstance;
    }

    @Override
    public RecipeType<?> getType() {
        return AERecipeTypes.TRANSFORM.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AERecipeTypes.TRANSFORM_SERIALIZER.get();
    }
}
