/*
 * Defines an item that serves as an AE2 storage component, with its byte capacity fixed by the
 * Tier it is built with. AE2 reads the capacity only through getBytes, which clamps it to int
 * range. The full long capacities stay available through tier().
 */
package com.example.ae2lightoptimizer.storage;

import appeng.api.implementations.items.IStorageComponent;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Loop storage cell: a storage cell for the integrated CPU's cell slots that also works as a
 * condenser storage component. Its tier gives the capacity.
 */
public class LoopStorageCellItem extends Item implements IStorageComponent {
    /**
     * Total byte capacity and the capacity one key type may use; the integrated CPU counts the
     * latter for items and for fluids.
     */
    public record Tier(String name, long capacityBytes, long singleTypeCapacityBytes) {
        /**
         * Both capacities are Long.MAX_VALUE, so getBytes reports Integer.MAX_VALUE for this tier.
         */
        public static final Tier INFINITE = new Tier("infinite", Long.MAX_VALUE, Long.MAX_VALUE);
    }

    private final Tier tier;

    public LoopStorageCellItem(Item.Properties properties, Tier tier) {
        // Every instance stacks to one, whatever properties are passed in.
        super(properties.stacksTo(1));
        this.tier = tier;
    }

    public Tier tier() {
        return tier;
    }

    @Override
    public int getBytes(ItemStack is) {
        // AE2 reads components as int bytes; larger tiers report the int maximum.
        return (int) Math.min(Integer.MAX_VALUE, tier.capacityBytes());
    }

    @Override
    public boolean isStorageComponent(ItemStack is) {
        return true;
    }
}
