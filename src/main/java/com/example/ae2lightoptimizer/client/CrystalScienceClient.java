/*
 * Registers an "ae2cs:age" item property on the crystal seed item whose value is the seed's growth
 * progress for that stack.
 */
package com.example.ae2lightoptimizer.client;

import com.example.ae2lightoptimizer.compat.CrystalScienceCompat;

import io.github.lounode.ae2cs.common.item.CrystalSeedItem;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;

final class CrystalScienceClient {
    private CrystalScienceClient() {}

    static void registerSeedAge() {
        CrystalSeedItem seed = CrystalScienceCompat.SEED.get();
        // The property is read each time a seed stack is rendered.
        ItemProperties.register(seed,
                ResourceLocation.fromNamespaceAndPath("ae2cs", "age"),
                (stack, level, holder, seedValue) -> seed.getGrowProcess(stack));
    }
}
