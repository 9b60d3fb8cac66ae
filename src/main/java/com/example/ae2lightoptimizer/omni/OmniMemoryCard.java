/*
 * Writes a link id into an item stack's custom data under TAG, and reads it back. Other custom
 * data keys are kept. read returns an empty string when the card has no link stored.
 */
package com.example.ae2lightoptimizer.omni;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class OmniMemoryCard {
    public static final String TAG = "ae2lfOmniLink";
    private OmniMemoryCard() { }

    public static void write(ItemStack card, String link) {
        // copyTag gives a mutable copy, which is then written back with set, so existing keys are
        // kept.
        var tag = card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putString(TAG, link);
        card.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static String read(ItemStack card) {
        return card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString(TAG);
    }
}
