// Stand-in for DataFixerUpper's MapCodec: a codec whose form is a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import java.util.function.Function;

public final class MapCodec<A> {
    private final Codec<A> codec;

    private MapCodec(Codec<A> codec) {
        this.codec = codec;
    }

    /**
     * DataFixerUpper's MapCodec.of takes a MapEncoder and MapDecoder instead.
     */
    public static <A> MapCodec<A> of(Function<A, JsonObject> encoder, Function<JsonObject, A> decoder) {
        return new MapCodec<>(Codec.of(encoder::apply, json -> decoder.apply(json.getAsJsonObject())));
    }

    /** A codec that writes nothing and always decodes to a new value from the supplier. */
    public static <A> MapCodec<A> unit(java.util.function.Supplier<A> value) {
        return of(ignored -> new JsonObject(), ignored -> value.get());
    }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return new MapCodec<>(codec.xmap(to, from));
    }

    /** This field of a record codec, read from the record with the getter. */
    public <O> com.mojang.serialization.codecs.RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new com.mojang.serialization.codecs.RecordCodecBuilder<>(this, getter);
    }

    public JsonObject encodeObject(A value) {
        return codec.encode(value).getAsJsonObject();
    }

    /**
     * Returns the value; DataFixerUpper decodes to a DataResult, which can fail.
     */
    public A decodeObject(JsonObject object) {
        return codec.decode(object);
    }

    public Codec<A> codec() {
        return codec;
    }
}
