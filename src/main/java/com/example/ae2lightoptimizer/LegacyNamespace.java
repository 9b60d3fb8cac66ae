/*
 * Gives every entry of a deferred register an alias from the old namespace to its current id, then
 * attaches the register to the mod bus.
 */
package com.example.ae2lightoptimizer;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers a deferred register on the mod bus and keeps the ids of worlds saved under the
 * mod's old namespace working: each "ae2lightoptimizer:path" resolves to "ae2lpt:path".
 */
public final class LegacyNamespace {
    public static final String LEGACY = "ae2lightoptimizer";

    private LegacyNamespace() {
    }

    public static <T> void bind(DeferredRegister<T> register, IEventBus bus) {
        for (var entry : register.getEntries()) {
            // Example: ae2lpt:crafting_ripper gets the alias ae2lightoptimizer:crafting_ripper;
            // only entries added to the register before this call get one.
            register.addAlias(ResourceLocation.fromNamespaceAndPath(LEGACY, entry.getId().getPath()), entry.getId());
        }
        register.register(bus);
    }
}
