// Stand-in for Minecraft's RegistryOps: serialization ops made with the registries.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    public RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        // The registries argument is ignored here; Minecraft's RegistryOps resolves registry
        // entries through it.
        this.delegate = delegate;
    }

    @Override
    public JsonElement toJson(T value) {
        return delegate.toJson(value);
    }

    @Override
    public T fromJson(JsonElement json) {
        return delegate.fromJson(json);
    }
}
