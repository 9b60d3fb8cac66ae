// Stand-in for AE2's recipe type and serializer registration (AERecipeTypes / AERecipeSerializers): ae2:transform, ae2:inscriber, ae2:storage_cell_disassembly.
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
    /**
     * The serializer lambda here hands out only the JSON CODEC, while AE2's own recipe serializers
     * also supply a stream codec, which Minecraft uses to send recipes to clients.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<TransformRecipe>> TRANSFORM_SERIALIZER =
            SERIALIZERS.register("transform", () -> () -> TransformRecipe.CODEC);

    public static final DeferredHolder<RecipeType<?>, RecipeType<appeng.recipes.handlers.InscriberRecipe>> INSCRIBER =
            DR.register("inscriber", () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("ae2", "inscriber")));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<appeng.recipes.handlers.InscriberRecipe>>
            INSCRIBER_SERIALIZER = SERIALIZERS.register("inscriber", () -> () -> appeng.recipes.handlers.InscriberRecipe.CODEC);
    public static final DeferredHolder<RecipeType<?>, RecipeType<appeng.recipes.game.StorageCellDisassemblyRecipe>>
            CELL_DISASSEMBLY = DR.register("storage_cell_disassembly",
                    () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("ae2", "storage_cell_disassembly")));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<appeng.recipes.game.StorageCellDisassemblyRecipe>>
            CELL_DISASSEMBLY_SERIALIZER = SERIALIZERS.register("storage_cell_disassembly",
                    () -> () -> appeng.recipes.game.StorageCellDisassemblyRecipe.CODEC);

    private AERecipeTypes() {
    }
}
