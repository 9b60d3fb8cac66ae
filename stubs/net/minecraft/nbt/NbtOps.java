// Stand-in for Minecraft's NbtOps: the NBT data format for codecs (converted through JSON here).
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public JsonElement toJson(Tag value) {
        if (value instanceof CompoundTag compound) {
            JsonObject object = new JsonObject();
            for (String key : compound.getAllKeys()) {
                object.add(key, toJson(compound.get(key)));
            }
            return object;
        }
        if (value instanceof ListTag list) {
            JsonArray array = new JsonArray();
            list.forEach(tag -> array.add(toJson(tag)));
            return array;
        }
        if (value instanceof ValueTag v) {
            if (v.value() instanceof String s) {
                return new JsonPrimitive(s);
            }
            if (v.value() instanceof Number n) {
                return new JsonPrimitive(n);
            }
            if (v.value() instanceof int[] ints) {
                JsonArray array = new JsonArray();
                for (int i : ints) {
                    array.add(i);
                }
                return array;
            }
        }
        throw new IllegalArgumentException("Cannot convert tag " + value);
    }

    @Override
    public Tag fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag compound = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(e -> compound.put(e.getKey(), fromJson(e.getValue())));
            return compound;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(element -> list.add(fromJson(element)));
            return list;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isString()) {
            return new ValueTag(Tag.TAG_STRING, primitive.getAsString());
        }
        if (primitive.isBoolean()) {
            return new ValueTag(Tag.TAG_BYTE, (byte) (primitive.getAsBoolean() ? 1 : 0));
        }
        double number = primitive.getAsDouble();
        // A whole double such as 2.0 comes back as an int tag, and a boolean as a byte; the game's
        // NbtOps works on tags directly, so a DoubleTag stays a DoubleTag.
        if (number == Math.rint(number) && Math.abs(number) <= Integer.MAX_VALUE) {
            return new ValueTag(Tag.TAG_INT, primitive.getAsInt());
        }
        if (number == Math.rint(number)) {
            return new ValueTag(Tag.TAG_LONG, primitive.getAsLong());
        }
        return new ValueTag(Tag.TAG_DOUBLE, number);
    }
}
