// Stand-in for Minecraft's Recipe: a recipe knows its type and serializer.
package net.minecraft.world.item.crafting;

public interface Recipe<T extends RecipeInput> {
    RecipeType<?> getType();

    RecipeSerializer<?> getSerializer();
}
