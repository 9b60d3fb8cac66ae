// Stand-in for AE2's ItemDefinition: one of AE2's items, by id, reachable once registered.
package appeng.core.definitions;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredItem;

public class ItemDefinition<T extends Item> implements ItemLike {
    private final DeferredItem<T> item;

    public ItemDefinition(DeferredItem<T> item) {
        this.item = item;
    }

    @Override
    public T asItem() {
        return item.get();
    }

    public boolean is(ItemStack stack) {
        return stack.is(asItem());
    }

    public ItemStack stack() {
        return stack(1);
    }

    public ItemStack stack(int count) {
        return new ItemStack(asItem(), count);
    }
}
