/*
 * Loads one recipe under the ae2lpt namespace into a real RecipeManager and checks two lookups.
 * byKey and lastRecipe, given an id in the ae2lightoptimizer namespace, find the same path under
 * ae2lpt. The typed lookup only does so when the recipe type matches, and ids in other namespaces
 * are not rewritten.
 */
package com.example.ae2lightoptimizer.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs on the woven RecipeManager, so the lookups go through the mixin. */
class LegacyRecipeLookupMixinTest {
    /**
     * The record component getType supplies Recipe.getType, which the typed lookup compares; the
     * serializer is not used by these lookups.
     */
    private record TestRecipe(RecipeType<?> getType) implements Recipe<RecipeInput> {
        @Override
        public RecipeSerializer<?> getSerializer() {
            return null;
        }
    }

    /**
     * Two separate type instances, so a SMELTING lookup cannot match the CRAFTING recipe.
     */
    private static final RecipeType<TestRecipe> CRAFTING = RecipeType.simple(id("minecraft:crafting"));
    private static final RecipeType<TestRecipe> SMELTING = RecipeType.simple(id("minecraft:smelting"));

    private final RecipeManager recipes = new RecipeManager();

    private static ResourceLocation id(String id) {
        return ResourceLocation.parse(id);
    }

    @BeforeEach
    void load() {
        // Runs before each test, so every test starts with the single recipe ae2lpt:x.
        recipes.replaceRecipes(List.of(new RecipeHolder<>(id("ae2lpt:x"), new TestRecipe(CRAFTING))));
    }

    @Test
    void oldNamespaceFallsBackToAe2lpt() {
        // ae2lightoptimizer:x resolves to ae2lpt:x; path y has no recipe under either namespace,
        // and minecraft ids get no fallback.
        assertEquals(Optional.of(id("ae2lpt:x")), recipes.byKey(id("ae2lightoptimizer:x")).map(RecipeHolder::id));
        assertTrue(recipes.byKey(id("ae2lightoptimizer:y")).isEmpty());
        assertTrue(recipes.byKey(id("minecraft:stick")).isEmpty());
    }

    @Test
    void typedLookupFallsBackOnlyForTheSameType() {
        assertEquals(id("ae2lpt:x"), recipes.lastRecipe(CRAFTING, id("ae2lightoptimizer:x")).id());
        // Same path, but the type differs, so there is no fallback and the result is null.
        assertNull(recipes.lastRecipe(SMELTING, id("ae2lightoptimizer:x")));
        // A null id gives null rather than throwing.
        assertNull(recipes.lastRecipe(CRAFTING, null));
    }
}
