// Stand-in for Minecraft's DataComponentMap: data components by kind, and the Builder settings are exported into.
package net.minecraft.core.component;

import org.jetbrains.annotations.Nullable;

public interface DataComponentMap {
    @Nullable <T> T get(DataComponentType<? extends T> type);

    final class Builder {
        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            // Type and value are dropped here; the game's builder stores the component.
            return this;
        }
    }
}
