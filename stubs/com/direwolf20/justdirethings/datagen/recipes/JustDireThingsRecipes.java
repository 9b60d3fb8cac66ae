// Stand-in for Just Dire Things' mod entry and recipe registration (@Mod("justdirethings"), package guessed): only the fluid drop recipe.
package com.direwolf20.justdirethings.datagen.recipes;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("justdirethings")
public class JustDireThingsRecipes {
    public static final DeferredRegister<RecipeType<?>> TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, "justdirethings");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "justdirethings");
    public static final DeferredHolder<RecipeType<?>, RecipeType<FluidDropRecipe>> FLUID_DROP =
            TYPES.register("fluiddroprecipe", () -> RecipeType.simple(ResourceLocation.parse("justdirethings:fluiddroprecipe")));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<FluidDropRecipe>> FLUID_DROP_SERIALIZER =
            SERIALIZERS.register("fluiddroprecipe", () -> () -> FluidDropRecipe.CODEC);

    public JustDireThingsRecipes(IEventBus modBus) {
        TYPES.register(modBus);
        SERIALIZERS.register(modBus);
    }
}
