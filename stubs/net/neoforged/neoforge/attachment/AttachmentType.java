// Stand-in for NeoForge's AttachmentType: a kind of data attached to chunks, entities or block entities, with its default and its saved form.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValueSupplier;
    @Nullable
    private final Codec<T> serializer;

    private AttachmentType(Builder<T> builder) {
        this.defaultValueSupplier = builder.defaultValueSupplier;
        this.serializer = builder.serializer;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(defaultValueSupplier);
    }

    T createDefault() {
        return defaultValueSupplier.get();
    }

    @Nullable
    public Codec<T> serializer() {
        return serializer;
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValueSupplier;
        private Codec<T> serializer;

        private Builder(Supplier<T> defaultValueSupplier) {
            this.defaultValueSupplier = defaultValueSupplier;
        }

        /** The data is saved with its holder through this codec. */
        public Builder<T> serialize(Codec<T> codec) {
            this.serializer = codec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
