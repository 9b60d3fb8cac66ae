// Stand-in for DataFixerUpper's Codec: converts a value to and from a data format (here through JSON).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.function.Function;

public interface Codec<A> {
    JsonElement encode(A value);

    A decode(JsonElement json);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            return DataResult.success(ops.fromJson(encode(value)));
        } catch (RuntimeException e) {
            return DataResult.error(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Any RuntimeException from decode becomes an error result here, while the library's parse
     * catches nothing, so a throwing decoder propagates.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(decode(ops.toJson(input)));
        } catch (RuntimeException e) {
            return DataResult.error(String.valueOf(e.getMessage()));
        }
    }

    Codec<String> STRING = of(com.google.gson.JsonPrimitive::new, JsonElement::getAsString);
    Codec<Long> LONG = of(com.google.gson.JsonPrimitive::new, JsonElement::getAsLong);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(value -> encode(from.apply(value)), json -> to.apply(decode(json)));
    }

    default Codec<java.util.List<A>> listOf() {
        return of(list -> {
            com.google.gson.JsonArray array = new com.google.gson.JsonArray();
            list.forEach(value -> array.add(encode(value)));
            return array;
        }, json -> {
            java.util.List<A> list = new java.util.ArrayList<>();
            json.getAsJsonArray().forEach(element -> list.add(decode(element)));
            return java.util.List.copyOf(list);
        });
    }

    /** The value under one key of an object; decoding fails when the key is missing. */
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(value -> {
            com.google.gson.JsonObject object = new com.google.gson.JsonObject();
            object.add(name, encode(value));
            return object;
        }, object -> {
            if (!object.has(name)) {
                throw new IllegalArgumentException("No key " + name);
            }
            return decode(object.get(name));
        });
    }

    /** The value under one key of an object, or the default when the key is missing. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // This always writes the key, while the library's optionalFieldOf leaves it out when the
        // value equals the default.
        return MapCodec.of(value -> {
            com.google.gson.JsonObject object = new com.google.gson.JsonObject();
            object.add(name, encode(value));
            return object;
        }, object -> object.has(name) && !object.get(name).isJsonNull() ? decode(object.get(name)) : defaultValue);
    }

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }
}
