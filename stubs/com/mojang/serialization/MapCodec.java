// Stand-in for DataFixerUpper's MapCodec: a codec whose form is a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import java.util.function.Function;

public final class MapCodec<A> {
    private final Codec<A> codec;

    private MapCodec(Codec<A> codec) {
        this.codec = codec;
    }

    public static <A> MapCodec<A> of(Function<A, JsonObject> encoder, Function<JsonObject, A> decoder) {
        return new MapCodec<>(Codec.of(encoder::apply, json -> decoder.apply(json.getAsJsonObject())));
    }

    public Codec<A> codec() {
        return codec;
    }
}
