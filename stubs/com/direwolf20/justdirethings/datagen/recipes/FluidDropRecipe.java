// Stand-in for Just Dire Things' fluid drop recipe (package guessed): a catalyst dropped into one fluid block turns it into another.
package com.direwolf20.justdirethings.datagen.recipes;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

/** JSON: input and output block states in the vanilla {Name, Properties} form, catalyst an item id. */
public record FluidDropRecipe(BlockState input, BlockState output, ResourceLocation catalyst)
        implements Recipe<RecipeInput> {
    public static final MapCodec<FluidDropRecipe> CODEC = MapCodec.of(recipe -> {
        var json = new JsonObject();
        json.add("input", BlockState.CODEC.encode(recipe.input));
        json.add("output", BlockState.CODEC.encode(recipe.output));
        json.addProperty("catalyst", recipe.catalyst.toString());
        return json;
    }, json -> new FluidDropRecipe(BlockState.CODEC.decode(json.get("input")), BlockState.CODEC.decode(json.get("output")),
            ResourceLocation.parse(json.get("catalyst").getAsString())));

    @Override
    public RecipeType<?> getType() {
        return JustDireThingsRecipes.FLUID_DROP.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return JustDireThingsRecipes.FLUID_DROP_SERIALIZER.get();
    }
}
