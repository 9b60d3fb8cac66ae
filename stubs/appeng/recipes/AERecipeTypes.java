// Stand-in for AE2's recipe type and serializer registration (AERecipeTypes / AERecipeSerializers): only ae2:transform.
package appeng.recipes;

import appeng.recipes.transform.TransformRecipe;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AERecipeTypes {
    public static final DeferredRegister<RecipeType<?>> DR = DeferredRegister.create(Registries.RECIPE_TYPE, "ae2");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "ae2");

    public static final DeferredHolder<RecipeType<?>, RecipeType<TransformRecipe>> TRANSFORM =
            DR.register("transform", () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("ae2", "transform")));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<TransformRecipe>> TRANSFORM_SERIALIZER =
            SERIALIZERS.register("transform", () -> () -> TransformRecipe.CODEC);

    private AERecipeTypes() {
    }
}
