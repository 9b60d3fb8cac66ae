// Stand-in for AE2's CondenserBlockEntity: destroys what it is fed, stores the power up to its component's capacity and makes matter balls or singularities.
package appeng.blockentity.misc;

import appeng.api.config.CondenserOutput;
import appeng.api.implementations.items.IStorageComponent;
import appeng.api.inventories.InternalInventory;
import appeng.blockentity.AEBaseInvBlockEntity;
import appeng.core.definitions.AEItems;
import appeng.util.inv.AppEngInternalInventory;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Only items are taken here; AE2's condenser also voids fluids and accepts input as ME storage.
 */
public class CondenserBlockEntity extends AEBaseInvBlockEntity {
    public static final int BYTE_MULTIPLIER = 8;

    private final AppEngInternalInventory outputSlot = new AppEngInternalInventory(this, 1);
    private final AppEngInternalInventory storageSlot = new AppEngInternalInventory(this, 1, 1);
    private final InternalInventory inv = new InternalInventory() {
        @Override
        public int size() {
            return 2;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return slot == 0 ? outputSlot.getStackInSlot(0) : storageSlot.getStackInSlot(0);
        }

        @Override
        public void setItemDirect(int slot, ItemStack stack) {
            (slot == 0 ? outputSlot : storageSlot).setItemDirect(0, stack);
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot == 0 ? outputSlot.getSlotLimit(0) : storageSlot.getSlotLimit(0);
        }
    };
    /** AE2 keeps this in its config manager as Settings.CONDENSER_OUTPUT. */
    private CondenserOutput outputMode = CondenserOutput.TRASH;
    private double storedPower;

    public CondenserBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void setOutputMode(CondenserOutput outputMode) {
        this.outputMode = outputMode;
        addPower(0);
    }

    public double getStoredPower() {
        return storedPower;
    }

    /** The power it can hold: eight per byte of the storage component, 0 without one. */
    public double getStorage() {
        ItemStack component = storageSlot.getStackInSlot(0);
        if (!component.isEmpty() && component.getItem() instanceof IStorageComponent storage
                && storage.isStorageComponent(component)) {
            return storage.getBytes(component) * (double) BYTE_MULTIPLIER;
        }
        return 0;
    }

    /** Stores the power (capped by getStorage), then turns it into output while the output slot has room. */
    public void addPower(double rawPower) {
        storedPower = Math.max(0.0, Math.min(getStorage(), storedPower + rawPower));
        double required = outputMode.requiredPower;
        ItemStack output = switch (outputMode) {
            case MATTER_BALLS -> AEItems.MATTER_BALL.stack(1);
            case SINGULARITY -> AEItems.SINGULARITY.stack(1);
            case TRASH -> ItemStack.EMPTY;
        };
        while (required > 0 && required <= storedPower && !output.isEmpty()) {
            if (!outputSlot.insertItem(0, output, true).isEmpty()) {
                break;
            }
            storedPower -= required;
            outputSlot.insertItem(0, output, false);
        }
    }

    /** What it is fed is destroyed: items give 1 power each. */
    public ItemStack insertForCondensing(ItemStack stack) {
        addPower(stack.getCount());
        return ItemStack.EMPTY;
    }

    /**
     * What pipes see: slot 0 takes anything and condenses it (destroyed for power) and gives out
     * the output; slot 1 is the storage component.
     */
    @Override
    public IItemHandler getExposedItemHandler(Direction side) {
        IItemHandler inner = inv.toItemHandler();
        return new IItemHandler() {
            @Override
            public int getSlots() {
                return 2;
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return inner.getStackInSlot(slot);
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                if (slot != 0 || stack.isEmpty()) {
                    return slot == 1 ? inner.insertItem(slot, stack, simulate) : stack;
                }
                return simulate ? ItemStack.EMPTY : insertForCondensing(stack);
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                return slot == 0 ? inner.extractItem(0, amount, simulate) : ItemStack.EMPTY;
            }

            @Override
            public int getSlotLimit(int slot) {
                return inner.getSlotLimit(slot);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return slot == 0 || inner.isItemValid(slot, stack);
            }
        };
    }

    @Override
    public InternalInventory getInternalInventory() {
        return inv;
    }

    @Override
    public void onChangeInventory(AppEngInternalInventory inventory, int slot) {
        if (inventory == outputSlot) {
            addPower(0);
        }
    }

    @Override
    public void saveAdditional(CompoundTag data, HolderLookup.Provider registries) {
        super.saveAdditional(data, registries);
        data.putDouble("storedPower", storedPower);
        data.putString("outputMode", outputMode.name());
    }

    @Override
    public void loadTag(CompoundTag data, HolderLookup.Provider registries) {
        super.loadTag(data, registries);
        storedPower = data.getDouble("storedPower");
        if (data.contains("outputMode")) {
            outputMode = CondenserOutput.valueOf(data.getString("outputMode"));
        }
    }
}
