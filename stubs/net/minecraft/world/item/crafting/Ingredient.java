// Stand-in for Minecraft's Ingredient: matches items by item id or tag ({"item": id}, {"tag": id}, or a list of those).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), List.of());
    public static final Codec<Ingredient> CODEC = Codec.of(Ingredient::toJson, json -> fromJson(json, true));
    public static final Codec<Ingredient> CODEC_NONEMPTY = Codec.of(Ingredient::toJson, json -> fromJson(json, false));

    private final List<Item> items;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = List.copyOf(items);
        this.tags = List.copyOf(tags);
    }

    public static Ingredient of(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike item : items) {
            // Air is kept here, whereas Minecraft drops empty stacks, so of(Items.AIR) there gives
            // an empty ingredient.
            list.add(item.asItem());
        }
        return new Ingredient(list, List.of());
    }

    @Override
    public boolean test(ItemStack stack) {
        // A null stack matches an empty ingredient here, whereas Minecraft returns false for null
        // whatever the ingredient.
        if (stack == null || stack.isEmpty()) {
            return isEmpty();
        }
        return items.contains(stack.getItem()) || tags.stream().anyMatch(stack::is);
    }

    public boolean isEmpty() {
        return items.isEmpty() && tags.isEmpty();
    }

    public ItemStack[] getItems() {
        List<ItemStack> stacks = new ArrayList<>();
        items.forEach(item -> stacks.add(new ItemStack(item)));
        tags.forEach(tag -> BuiltInRegistries.ITEM.getTag(tag).forEach(item -> stacks.add(new ItemStack(item))));
        return stacks.toArray(ItemStack[]::new);
    }

    private static JsonElement toJson(Ingredient ingredient) {
        JsonArray array = new JsonArray();
        ingredient.items.forEach(item -> {
            JsonObject json = new JsonObject();
            json.addProperty("item", BuiltInRegistries.ITEM.getKey(item).toString());
            array.add(json);
        });
        ingredient.tags.forEach(tag -> {
            JsonObject json = new JsonObject();
            json.addProperty("tag", tag.location().toString());
            array.add(json);
        });
        return array.size() == 1 ? array.get(0) : array;
    }

    private static Ingredient fromJson(JsonElement json, boolean allowEmpty) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        for (JsonElement element : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("tag")) {
                tags.add(TagKey.create(Registries.ITEM, ResourceLocation.parse(object.get("tag").getAsString())));
            } else {
                ResourceLocation id = ResourceLocation.parse(object.get("item").getAsString());
                items.add(BuiltInRegistries.ITEM.getOptional(id)
                        .orElseThrow(() -> new IllegalArgumentException("Unknown item " + id)));
            }
        }
        if (!allowEmpty && items.isEmpty() && tags.isEmpty()) {
            throw new IllegalArgumentException("Item array cannot be empty, at least one item must be defined");
        }
        return new Ingredient(items, tags);
    }
}
