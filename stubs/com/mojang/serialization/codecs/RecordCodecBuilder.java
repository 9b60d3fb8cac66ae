// Stand-in for DataFixerUpper's RecordCodecBuilder: builds an object codec from field codecs and a constructor.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    /** Encodes every field of the record into one object; decodes each field from it. */
    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return built.field.codec();
    }

    private JsonObject encodeFrom(O record) {
        return field.encodeObject(getter.apply(record));
    }

    private F decodeFrom(JsonObject object) {
        return field.decodeObject(object);
    }

    public static final class Instance<O> {
        private Instance() {
        }

        /**
         * Only groups of four fields exist here; DataFixerUpper's Instance.group takes from one to
         * sixteen.
         */
        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }
    }

    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> constructor) {
            MapCodec<O> record = MapCodec.of(value -> {
                JsonObject object = new JsonObject();
                for (RecordCodecBuilder<O, ?> field : java.util.List.of(f1, f2, f3, f4)) {
                    field.encodeFrom(value).entrySet().forEach(e -> object.add(e.getKey(), e.getValue()));
                }
                return object;
            }, object -> constructor.apply(f1.decodeFrom(object), f2.decodeFrom(object), f3.decodeFrom(object),
                    f4.decodeFrom(object)));
            return new RecordCodecBuilder<>(record, Function.identity());
        }
    }
}
