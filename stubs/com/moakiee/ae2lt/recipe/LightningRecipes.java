// Stand-in for Lightning Tech's (ae2lt) registrations (package guessed): its recipe types, serializers and the items the simulator names.
package com.moakiee.ae2lt.recipe;

import com.moakiee.ae2lt.item.MysteriousCellItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LightningRecipes {
    public static final DeferredRegister<RecipeType<?>> TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, "ae2lt");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "ae2lt");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ae2lt");

    public static final DeferredHolder<RecipeType<?>, RecipeType<LightningStrikeRecipe>> LIGHTNING_STRIKE =
            TYPES.register("lightning_strike", () -> RecipeType.simple(ResourceLocation.parse("ae2lt:lightning_strike")));
    public static final DeferredHolder<RecipeType<?>, RecipeType<LightningTransformRecipe>> LIGHTNING_TRANSFORM =
            TYPES.register("lightning_transform", () -> RecipeType.simple(ResourceLocation.parse("ae2lt:lightning_transform")));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<LightningStrikeRecipe>> LIGHTNING_STRIKE_SERIALIZER =
            SERIALIZERS.register("lightning_strike", () -> () -> LightningStrikeRecipe.CODEC);
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<LightningTransformRecipe>> LIGHTNING_TRANSFORM_SERIALIZER =
            SERIALIZERS.register("lightning_transform", () -> () -> LightningTransformRecipe.CODEC);

    public static final DeferredItem<MysteriousCellItem> MYSTERIOUS_CELL =
            ITEMS.register("mysterious_cell", () -> new MysteriousCellItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> OVERLOAD_TNT = ITEMS.register("overload_tnt", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> LIGHTNING_COLLAPSE_MATRIX =
            ITEMS.register("lightning_collapse_matrix", () -> new Item(new Item.Properties()));

    private LightningRecipes() {
    }
}
