// Stand-in for Minecraft's RecipeManager: holds the loaded recipes by id.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> map = new LinkedHashMap<>();
        recipes.forEach(holder -> map.put(holder.id(), holder));
        byName = map;
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    /** The typed lookup used when a caller remembers the last recipe it matched; null on a miss. */
    public <T extends Recipe<?>> RecipeHolder<T> lastRecipe(RecipeType<T> type, ResourceLocation id) {
        @SuppressWarnings("unchecked")
        RecipeHolder<T> holder = (RecipeHolder<T>) byKeyTyped(type, id);
        return holder;
    }

    private <T extends Recipe<?>> RecipeHolder<?> byKeyTyped(RecipeType<T> type, ResourceLocation id) {
        RecipeHolder<?> holder = id == null ? null : byName.get(id);
        return holder != null && holder.value().getType() == type ? holder : null;
    }
}
