// Stand-in for Lightning Tech's (ae2lt) mysterious cell item (package guessed): initializeOuterCell marks a new cell as set up.
package com.moakiee.ae2lt.item;

import java.util.UUID;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class MysteriousCellItem extends Item {
    public MysteriousCellItem(Properties properties) {
        super(properties);
    }

    public static void initializeOuterCell(ItemStack stack) {
        stack.getOrCreateCustomData().putString("outer_cell", UUID.randomUUID().toString());
    }
}
