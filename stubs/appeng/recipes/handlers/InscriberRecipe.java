// Stand-in for AE2's InscriberRecipe: a middle input, optional top and bottom inputs, and an output.
package appeng.recipes.handlers;

import appeng.recipes.AERecipeTypes;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Unlike AE2's InscriberRecipe, this stub has no getTopOptional, getBottomOptional, getMiddleInput
 * or getProcessType, so its parts can only be read back through getIngredients and the codec.
 */
public class InscriberRecipe implements Recipe<RecipeInput> {
    /** The JSON form: {ingredients: {top, middle, bottom}, result, mode}. */
    public static final MapCodec<InscriberRecipe> CODEC = MapCodec.of(recipe -> {
        JsonObject ingredients = new JsonObject();
        if (!recipe.topOptional.isEmpty()) {
            ingredients.add("top", Ingredient.CODEC.encode(recipe.topOptional));
        }
        ingredients.add("middle", Ingredient.CODEC_NONEMPTY.encode(recipe.middleInput));
        if (!recipe.bottomOptional.isEmpty()) {
            ingredients.add("bottom", Ingredient.CODEC.encode(recipe.bottomOptional));
        }
        JsonObject json = new JsonObject();
        json.add("ingredients", ingredients);
        json.add("result", ItemStack.STRICT_CODEC.encode(recipe.output));
        json.addProperty("mode", recipe.processType.name().toLowerCase(java.util.Locale.ROOT));
        return json;
    }, json -> {
        JsonObject ingredients = json.getAsJsonObject("ingredients");
        return new InscriberRecipe(Ingredient.CODEC_NONEMPTY.decode(ingredients.get("middle")),
                ItemStack.STRICT_CODEC.decode(json.get("result")),
                ingredients.has("top") ? Ingredient.CODEC.decode(ingredients.get("top")) : Ingredient.EMPTY,
                ingredients.has("bottom") ? Ingredient.CODEC.decode(ingredients.get("bottom")) : Ingredient.EMPTY,
                json.has("mode") ? InscriberProcessType.valueOf(json.get("mode").getAsString().toUpperCase(java.util.Locale.ROOT))
                        : InscriberProcessType.INSCRIBE);
    });

    private final Ingredient middleInput;
    private final Ingredient topOptional;
    private final Ingredient bottomOptional;
    private final ItemStack output;
    private final InscriberProcessType processType;

    public InscriberRecipe(Ingredient middleInput, ItemStack output, Ingredient topOptional, Ingredient bottomOptional,
            InscriberProcessType processType) {
        this.middleInput = middleInput;
        this.output = output;
        this.topOptional = topOptional;
        this.bottomOptional = bottomOptional;
        this.processType = processType;
    }

    /** Top, middle, bottom; the optional ones may be empty. */
    public List<Ingredient> getIngredients() {
        return List.of(topOptional, middleInput, bottomOptional);
    }

    /**
     * Takes no argument in this stub, while Minecraft's Recipe.getResultItem takes a
     * HolderLookup.Provider.
     */
    public ItemStack getResultItem() {
        return output;
    }

    @Override
    public RecipeType<?> getType() {
        return AERecipeTypes.INSCRIBER.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AERecipeTypes.INSCRIBER_SERIALIZER.get();
    }
}
