// Stand-in for AE2's BlockDefinition: one of AE2's blocks with its block item, reachable once registered.
package appeng.core.definitions;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

public class BlockDefinition<T extends Block> extends ItemDefinition<BlockItem> {
    private final DeferredBlock<T> block;

    public BlockDefinition(DeferredBlock<T> block, DeferredItem<BlockItem> item) {
        super(item);
        this.block = block;
    }

    public T block() {
        return block.get();
    }
}
