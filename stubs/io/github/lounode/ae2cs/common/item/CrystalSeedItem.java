// Stand-in for Crystal Science's (ae2cs) CrystalSeedItem: a seed that, lying in water, grows over GROWTH_TICKS into the item it was made with.
package io.github.lounode.ae2cs.common.item;

import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CrystalSeedItem extends Item {
    /** Ticks in water a seed takes to grow fully (this stand-in's figure). */
    public static final int GROWTH_TICKS = 600;
    private static final String GROWTH = "ae2cs:growth";

    private final Supplier<? extends Item> grownItem;

    public CrystalSeedItem(Item.Properties properties, Supplier<? extends Item> grownItem) {
        super(properties);
        this.grownItem = grownItem;
    }

    public Item getGrownItem() {
        return grownItem.get();
    }

    /** How far the seed has grown, 0 (new) to 1 (grown). */
    public float getGrowProcess(ItemStack stack) {
        CompoundTag data = stack.getCustomData();
        int ticks = data == null ? 0 : data.getInt(GROWTH);
        return Math.min(1.0F, ticks / (float) GROWTH_TICKS);
    }

    /** Ticks of growth of a seed stack lying in water: the seed with more growth, or the grown item once full. */
    public ItemStack grow(ItemStack stack, int ticks) {
        CompoundTag data = stack.getOrCreateCustomData();
        int total = data.getInt(GROWTH) + ticks;
        if (total >= GROWTH_TICKS) {
            return new ItemStack(getGrownItem(), stack.getCount());
        }
        data.putInt(GROWTH, total);
        return stack;
    }
}
