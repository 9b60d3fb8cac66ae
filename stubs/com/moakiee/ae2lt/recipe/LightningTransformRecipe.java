// Stand-in for Lightning Tech's (ae2lt) lightning transform recipe (package guessed): counted ingredients become a result.
package com.moakiee.ae2lt.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/** JSON: inputs[{ingredient, count}], priority, result. */
public record LightningTransformRecipe(List<Input> inputs, int priority, ItemStack result)
        implements Recipe<RecipeInput> {
    public record Input(Ingredient ingredient, int count) {
    }

    public static final MapCodec<LightningTransformRecipe> CODEC = MapCodec.of(recipe -> {
        var json = new JsonObject();
        var inputs = new JsonArray();
        for (var input : recipe.inputs) {
            var entry = new JsonObject();
            entry.add("ingredient", Ingredient.CODEC_NONEMPTY.encode(input.ingredient));
            entry.addProperty("count", input.count);
            inputs.add(entry);
        }
        json.add("inputs", inputs);
        json.addProperty("priority", recipe.priority);
        json.add("result", ItemStack.STRICT_CODEC.encode(recipe.result));
        return json;
    }, json -> {
        var inputs = new ArrayList<Input>();
        for (var element : json.getAsJsonArray("inputs")) {
            var entry = element.getAsJsonObject();
            inputs.add(new Input(Ingredient.CODEC_NONEMPTY.decode(entry.get("ingredient")), entry.get("count").getAsInt()));
        }
        return new LightningTransformRecipe(inputs, json.has("priority") ? json.get("priority").getAsInt() : 0,
                ItemStack.STRICT_CODEC.decode(json.get("result")));
    });

    @Override
    public RecipeType<?> getType() {
        return LightningRecipes.LIGHTNING_TRANSFORM.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return LightningRecipes.LIGHTNING_TRANSFORM_SERIALIZER.get();
    }
}
