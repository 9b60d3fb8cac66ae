// Stand-in for AE2's AEKey: a kind of resource (item or fluid) without an amount.
package appeng.api.stacks;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AEKey {
    /** Adds what amount of this key drops as when its holder is broken. */
    public abstract void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos pos);

    public abstract Component getDisplayName();
}
