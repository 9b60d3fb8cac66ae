// Stand-in for AE2's CraftingUnitType: the crafting unit kinds with their bytes and co-processor threads.
package appeng.block.crafting;

import appeng.core.definitions.AEBlocks;
import net.minecraft.world.item.Item;

/**
 * Only four kinds exist in this stub; AE2 also has 4k, 16k and 256k storage units and the crafting
 * monitor.
 */
public enum CraftingUnitType implements ICraftingUnitType {
    UNIT(0, 0),
    ACCELERATOR(0, 1),
    STORAGE_1K(1024, 0),
    STORAGE_64K(65536, 0);

    private final long storageBytes;
    private final int acceleratorThreads;

    CraftingUnitType(long storageBytes, int acceleratorThreads) {
        this.storageBytes = storageBytes;
        this.acceleratorThreads = acceleratorThreads;
    }

    @Override
    public long getStorageBytes() {
        return storageBytes;
    }

    @Override
    public int getAcceleratorThreads() {
        return acceleratorThreads;
    }

    @Override
    public Item getItemFromType() {
        return switch (this) {
            case UNIT -> AEBlocks.CRAFTING_UNIT.asItem();
            case ACCELERATOR -> AEBlocks.CRAFTING_ACCELERATOR.asItem();
            case STORAGE_1K -> AEBlocks.CRAFTING_STORAGE_1K.asItem();
            case STORAGE_64K -> AEBlocks.CRAFTING_STORAGE_64K.asItem();
        };
    }
}
