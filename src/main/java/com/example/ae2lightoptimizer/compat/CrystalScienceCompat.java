/*
 * Registers two items under the "ae2lpt" namespace: a plain purified crystal and a seed built on
 * Crystal Science's CrystalSeedItem that is handed the purified item's holder. It also lists both
 * items in a creative tab on request and adds a built-in client resource pack. register must be
 * given the event bus before the holders are resolved with get().
 */
package com.example.ae2lightoptimizer.compat;

import com.example.ae2lightoptimizer.LegacyNamespace;

import io.github.lounode.ae2cs.common.item.CrystalSeedItem;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CrystalScienceCompat {
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("ae2lpt");
    public static final DeferredItem<Item> PURE =
            ITEMS.registerSimpleItem("purified_loop_crystal");
    /**
     * The seed receives the PURE holder itself rather than a resolved item.
     */
    public static final DeferredItem<CrystalSeedItem> SEED = ITEMS.registerItem(
            "loop_crystal_seed", properties -> new CrystalSeedItem(properties, PURE));

    private CrystalScienceCompat() {
    }

    public static void register(IEventBus bus) {
        LegacyNamespace.bind(ITEMS, bus);
        bus.addListener(CrystalScienceCompat::addTextures);
    }

    /**
     * The seed is added to the tab ahead of the purified crystal, so it shows first.
     */
    public static void display(CreativeModeTab.Output output) {
        output.accept(SEED.get());
        output.accept(PURE.get());
    }

    /**
     * The true flag makes the pack always active, and Position.TOP puts it above other packs, so
     * its textures win over theirs.
     */
    private static void addTextures(AddPackFindersEvent event) {
        event.addPackFinders(
                ResourceLocation.fromNamespaceAndPath(
                        "ae2lpt", "resourcepacks/crystal_science"),
                PackType.CLIENT_RESOURCES,
                Component.literal("AE2LpT \u2022 Crystal Science"),
                PackSource.BUILT_IN,
                true,
                Pack.Position.TOP);
    }
}
