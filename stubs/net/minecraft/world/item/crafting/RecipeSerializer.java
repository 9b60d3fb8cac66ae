// Stand-in for Minecraft's RecipeSerializer: reads and writes a recipe through its codec.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

public interface RecipeSerializer<T extends Recipe<?>> {
    MapCodec<T> codec();
}
