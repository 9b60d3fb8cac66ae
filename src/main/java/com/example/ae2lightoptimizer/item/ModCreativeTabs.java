/*
 * Registers one creative tab under the ae2lpt namespace. Its contents are rebuilt each time the
 * game fills the tab, listing the mod's items and, when present, the compat ones.
 */
package com.example.ae2lightoptimizer.item;

import com.example.ae2lightoptimizer.compat.CrystalScienceCompat;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's creative tab: every item of ModItems, in registration order, then the Crystal Science items.
 */
public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "ae2lpt");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ae2lpt"))
                    .icon(() -> new ItemStack(ModItems.HUB_FRAME.get()))
                    .displayItems((parameters, output) -> {
                        // getEntries follows registration order, so the field order in ModItems is
                        // the order shown in the tab.
                        ModItems.ITEMS.getEntries().forEach(item -> output.accept(item.get()));
                        // Crystal Science's seed and crystal follow when ae2cs is loaded.
                        if (ModList.get().isLoaded("ae2cs")) {
                            CrystalScienceCompat.display(output);
                        }
                    })
                    .build());

    private ModCreativeTabs() {
    }
}
