/*
 * Checks the optional Crystal Science integration after the host is booted. The seed item
 * registered under the ae2lpt namespace must be a CrystalSeedItem whose grown item is the very
 * purified crystal that CrystalScienceCompat.PURE holds. The built-in client pack must be required
 * and placed on top, must stay selected through an empty selection, and must be the source of the
 * seed's item model.
 */
package com.example.ae2lightoptimizer.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.lounode.ae2cs.common.item.CrystalSeedItem;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CrystalScienceCompatTest {
    private static final String PACK = "mod/ae2lpt:resourcepacks/crystal_science";

    @BeforeAll
    static void boot() {
        // Called once, before any test, only for its effect; the returned host is not kept, since
        // the tests read global registries and Minecraft.getInstance() directly.
        StandInHost.get();
    }

    @Test
    void seedRegisteredWithCrystalScienceGrowsIntoThePurifiedCrystal() {
        // Asserted first, so a missing ae2cs mod fails here with a plain message rather than at
        // the cast below.
        assertTrue(ModList.get().isLoaded("ae2cs"));
        Item pure = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ae2lpt", "purified_loop_crystal"));
        CrystalSeedItem seed = assertInstanceOf(CrystalSeedItem.class,
                BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ae2lpt", "loop_crystal_seed")));
        // assertSame checks identity: the registry entry and the compat holder must be one Item
        // object, not two equal ones.
        assertSame(CrystalScienceCompat.PURE.get(), pure);
        assertSame(pure, seed.getGrownItem());
    }

    @Test
    void builtInPackIsOfferedAlwaysOnAtTheTopAndServesTheSeedModel() throws IOException {
        var packs = Minecraft.getInstance().getResourcePackRepository();
        Pack pack = packs.getPack(PACK);
        assertEquals("AE2LpT \u2022 Crystal Science", pack.getTitle().getString());
        assertSame(PackSource.BUILT_IN, pack.getPackSource());
        assertSame(PackType.CLIENT_RESOURCES, pack.getPackType());
        assertTrue(pack.isRequired());
        assertSame(Pack.Position.TOP, pack.getDefaultPosition());
        // Always active: it stays selected, on top, even when the player selects nothing.
        packs.setSelected(List.of());
        // Selected packs are ordered lowest to highest priority, so getLast is the top pack; with
        // nothing chosen it must still be this one.
        assertEquals(PACK, List.copyOf(packs.getSelectedPacks()).getLast().getId());

        Resource model = Minecraft.getInstance().getResourceManager().getResource(
                ResourceLocation.fromNamespaceAndPath("ae2lpt", "models/item/loop_crystal_seed.json")).orElseThrow();
        // sourcePackId names the pack that won the lookup, which proves the model comes from this
        // pack and from no lower one.
        assertEquals(PACK, model.sourcePackId());
        try (InputStream in = model.open()) {
            // The JSON is not parsed; the test only checks that the quoted string appears in the
            // raw text.
            assertTrue(new String(in.readAllBytes()).contains("\"ae2cs:age\""));
        }
    }
}
