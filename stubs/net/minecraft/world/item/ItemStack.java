// Stand-in for Minecraft's ItemStack: an item with a count (the count may exceed the stack size, as in vanilla) and custom data.
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** Ids and counts from 1 to 99, as vanilla's strict codec allows. */
    public static final Codec<ItemStack> STRICT_CODEC = Codec.of(ItemStack::toJson, json -> fromJson(json, true));
    /**
     * Takes any count and air here; the real CODEC already rejects air and counts outside 1 to 99.
     */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::toJson, json -> fromJson(json, false));
    /** A stack or the empty stack on a packet buffer: its count, then its saved form. */
    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            net.minecraft.network.codec.StreamCodec.of((buffer, stack) -> {
                buffer.writeVarInt(stack.isEmpty() ? 0 : stack.getCount());
                if (!stack.isEmpty()) {
                    // Writes JSON text without custom data; the real codec writes the item's
                    // registry id and component patch.
                    buffer.writeUtf(CODEC.encode(stack).toString());
                }
            }, buffer -> buffer.readVarInt() == 0 ? EMPTY
                    : CODEC.decode(com.google.gson.JsonParser.parseString(buffer.readUtf())));

    private final Item item;
    private int count;
    private CompoundTag customData;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.customData = customData == null ? null : customData.copy();
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.isInTag(getItem(), tag);
    }

    /** Custom data of this stack, standing in for its data components. */
    public CompoundTag getOrCreateCustomData() {
        if (customData == null) {
            customData = new CompoundTag();
        }
        return customData;
    }

    /** Data components; custom data is kept as this stack's custom data tag, other kinds are not held. */
    @SuppressWarnings("unchecked")
    public <T> T get(net.minecraft.core.component.DataComponentType<? extends T> type) {
        if (type == net.minecraft.core.component.DataComponents.CUSTOM_DATA && customData != null) {
            return (T) net.minecraft.world.item.component.CustomData.of(customData);
        }
        // Other component types give null here, even ones the real stack has by default, such as
        // its max stack size.
        return null;
    }

    public <T> T getOrDefault(net.minecraft.core.component.DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public <T> T set(net.minecraft.core.component.DataComponentType<? super T> type, T value) {
        if (type != net.minecraft.core.component.DataComponents.CUSTOM_DATA) {
            // The real stack accepts any component type.
            throw new UnsupportedOperationException("Component not held by the stand-in: " + type);
        }
        var old = get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        customData = value == null ? null : ((net.minecraft.world.item.component.CustomData) value).copyTag();
        @SuppressWarnings("unchecked") T previous = (T) old;
        return previous;
    }

    public CompoundTag getCustomData() {
        return customData;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        return a.isEmpty() && b.isEmpty() || Objects.equals(data(a), data(b));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    private static CompoundTag data(ItemStack stack) {
        return stack.customData == null || stack.customData.isEmpty() ? null : stack.customData;
    }

    public Component getHoverName() {
        // Always the translated item name; the real stack shows a custom name component first.
        return Component.translatable(getItem().getDescriptionId());
    }

    /** Saves the stack; counts above 99 fail in vanilla's codec, as they do here. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        if (count > 99) {
            throw new IllegalStateException("Item stack count out of range [1;99]: " + count);
        }
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        if (data(this) != null) {
            // Custom data is the whole components tag here; the real stack nests it under the
            // minecraft:custom_data key.
            tag.put("components", customData.copy());
        }
        return tag;
    }

    /** Saves the stack into the given tag (its other keys are kept) and returns it. */
    public Tag save(HolderLookup.Provider registries, Tag outputTag) {
        CompoundTag out = (CompoundTag) outputTag;
        CompoundTag saved = (CompoundTag) save(registries);
        for (String key : saved.getAllKeys()) {
            out.put(key, saved.get(key));
        }
        return out;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound) || !compound.contains("id")) {
            return Optional.empty();
        }
        ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null) {
            return Optional.empty();
        }
        // Any count is kept here, zero or above 99 included; the real parse fails outside 1 to 99.
        ItemStack stack = new ItemStack(item, compound.contains("count") ? compound.getInt("count") : 1);
        if (compound.contains("components")) {
            stack.customData = compound.getCompound("components").copy();
        }
        return Optional.of(stack);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    private static JsonObject toJson(ItemStack stack) {
        // Custom data is not written here, unlike the real codec's components.
        JsonObject json = new JsonObject();
        json.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        json.addProperty("count", stack.getCount());
        return json;
    }

    private static ItemStack fromJson(com.google.gson.JsonElement json, boolean strict) {
        JsonObject object = json.getAsJsonObject();
        Item item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(object.get("id").getAsString()))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item " + object.get("id")));
        int count = object.has("count") ? object.get("count").getAsInt() : 1;
        if (strict && (item == Items.AIR || count < 1 || count > 99)) {
            throw new IllegalArgumentException("Invalid item stack " + json);
        }
        return new ItemStack(item, count);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
