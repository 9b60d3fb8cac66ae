// Stand-in for AE2's IUpgradeInventory: the card slots of an upgradable machine.
package appeng.api.upgrades;

import appeng.api.inventories.InternalInventory;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

public interface IUpgradeInventory extends InternalInventory {
    ItemLike getUpgradableItem();

    int getInstalledUpgrades(ItemLike card);

    int getMaxInstalled(ItemLike card);

    default boolean isInstalled(ItemLike card) {
        return getInstalledUpgrades(card) > 0;
    }

    void readFromNBT(CompoundTag data, String name, HolderLookup.Provider registries);

    void writeToNBT(CompoundTag data, String name, HolderLookup.Provider registries);
}
