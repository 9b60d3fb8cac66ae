// Stand-in for Lightning Tech's (ae2lt) lightning strike recipe (package guessed): a centre block struck by lightning among required blocks.
package com.moakiee.ae2lt.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/** Block ids as written in the JSON: center_input, requirements[{block, consume}], center_output. */
public record LightningStrikeRecipe(ResourceLocation centerInput, List<Requirement> requirements,
        ResourceLocation centerOutput) implements Recipe<RecipeInput> {
    public record Requirement(ResourceLocation block, boolean consume) {
    }

    public static final MapCodec<LightningStrikeRecipe> CODEC = MapCodec.of(recipe -> {
        var json = new JsonObject();
        json.addProperty("center_input", recipe.centerInput.toString());
        var requirements = new JsonArray();
        for (var requirement : recipe.requirements) {
            var entry = new JsonObject();
            entry.addProperty("block", requirement.block.toString());
            entry.addProperty("consume", requirement.consume);
            requirements.add(entry);
        }
        json.add("requirements", requirements);
        json.addProperty("center_output", recipe.centerOutput.toString());
        return json;
    }, json -> {
        var requirements = new ArrayList<Requirement>();
        for (var element : json.getAsJsonArray("requirements")) {
            var entry = element.getAsJsonObject();
            requirements.add(new Requirement(ResourceLocation.parse(entry.get("block").getAsString()),
                    !entry.has("consume") || entry.get("consume").getAsBoolean()));
        }
        return new LightningStrikeRecipe(ResourceLocation.parse(json.get("center_input").getAsString()), requirements,
                ResourceLocation.parse(json.get("center_output").getAsString()));
    });

    @Override
    public RecipeType<?> getType() {
        return LightningRecipes.LIGHTNING_STRIKE.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return LightningRecipes.LIGHTNING_STRIKE_SERIALIZER.get();
    }
}
