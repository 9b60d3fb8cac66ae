// Stand-in for AE2's CraftingUnitBlock: the plain crafting unit, storage and co-processor blocks.
package appeng.block.crafting;

import appeng.blockentity.crafting.CraftingBlockEntity;

public class CraftingUnitBlock extends AbstractCraftingUnitBlock<CraftingBlockEntity> {
    public CraftingUnitBlock(Properties props, ICraftingUnitType type) {
        super(props, type);
    }
}
