// Stand-in for NeoForge's IAttachmentHolder: something that carries attached data by attachment type; reading absent data attaches its default.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    <T> T getData(AttachmentType<T> type);

    <T> T setData(AttachmentType<T> type, T data);

    default boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return hasData(type.get());
    }

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    default <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }
}
