// Stand-in for AE2's AEItemKey: an item (with its components) as an AE2 key; drops as item stacks.
package appeng.api.stacks;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public final class AEItemKey extends AEKey {
    private final ItemStack template;

    private AEItemKey(ItemStack template) {
        this.template = template;
    }

    @Nullable
    public static AEItemKey of(ItemStack stack) {
        return stack.isEmpty() ? null : new AEItemKey(stack.copyWithCount(1));
    }

    public ItemStack toStack(int count) {
        return template.copyWithCount(count);
    }

    @Override
    public void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos pos) {
        while (amount > 0) {
            int count = (int) Math.min(amount, template.getMaxStackSize());
            drops.add(toStack(count));
            amount -= count;
        }
    }

    @Override
    public Component getDisplayName() {
        return template.getHoverName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEItemKey other && ItemStack.isSameItemSameComponents(template, other.template);
    }

    @Override
    public int hashCode() {
        // The hash covers only the item, so keys that differ only in components share a hash,
        // though equals still tells them apart; AE2's own key hashes the components too.
        return template.getItem() == null ? 0 : template.getItem().hashCode();
    }

    @Override
    public String toString() {
        return template.toString();
    }
}
