// Stand-in for AE2's UpgradeInventories: the upgrade card slots of a machine, one card per slot, limited per card by Upgrades.
package appeng.api.upgrades;

import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.InternalInventoryHost;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class UpgradeInventories {
    private UpgradeInventories() {
    }

    public static IUpgradeInventory forMachine(ItemLike machine, int maxUpgrades, MachineUpgradesChanged changeListener) {
        return new MachineUpgradeInventory(machine, maxUpgrades, changeListener);
    }

    private static final class MachineUpgradeInventory extends AppEngInternalInventory implements IUpgradeInventory {
        private final ItemLike machine;

        MachineUpgradeInventory(ItemLike machine, int slots, MachineUpgradesChanged listener) {
            super(new InternalInventoryHost() {
                @Override
                public void saveChanges() {
                }

                @Override
                public void onChangeInventory(AppEngInternalInventory inventory, int slot) {
                    listener.onUpgradesChanged();
                }
            }, slots, 1);
            this.machine = machine;
        }

        @Override
        public ItemLike getUpgradableItem() {
            return machine;
        }

        @Override
        public int getInstalledUpgrades(ItemLike card) {
            int count = 0;
            for (ItemStack stack : this) {
                if (stack.is(card.asItem())) {
                    count += stack.getCount();
                }
            }
            return count;
        }

        @Override
        public int getMaxInstalled(ItemLike card) {
            return Upgrades.getMaxInstallable(card, machine);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The card in this slot itself does not count against its own limit.
            int installed = getInstalledUpgrades(stack.getItem()) - (getStackInSlot(slot).is(stack.getItem()) ? 1 : 0);
            return installed < getMaxInstalled(stack.getItem());
        }
    }
}
