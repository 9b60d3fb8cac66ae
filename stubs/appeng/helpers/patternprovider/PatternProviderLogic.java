// Stand-in for AE2's PatternProviderLogic: encoded-pattern slots and a return inventory; a pushed pattern goes to the first neighbouring crafting machine that takes it; the pattern access terminal groups it by its block's name.
package appeng.helpers.patternprovider;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.KeyCounter;
import appeng.util.inv.AppEngInternalInventory;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PatternProviderLogic implements ICraftingProvider {
    private final BlockEntity host;
    private final AppEngInternalInventory patternInventory;
    /** Results coming back from machines, waiting to go to the network. */
    private final AppEngInternalInventory returnInv = new AppEngInternalInventory(null, 9);

    public PatternProviderLogic(BlockEntity host, int patternInventorySize) {
        this.host = host;
        this.patternInventory = new AppEngInternalInventory(null, patternInventorySize, 1);
    }

    public InternalInventory getPatternInv() {
        return patternInventory;
    }

    /** The pattern access terminal groups providers under their block's name. */
    public PatternContainerGroup getTerminalGroup() {
        return new PatternContainerGroup(null, Component.translatable(host.getBlockState().getBlock().getDescriptionId()),
                List.of());
    }

    public InternalInventory getReturnInv() {
        return returnInv;
    }

    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        patternInventory.writeToNBT(tag, "patterns", registries);
        returnInv.writeToNBT(tag, "returnInv", registries);
    }

    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries) {
        patternInventory.readFromNBT(tag, "patterns", registries);
        returnInv.readFromNBT(tag, "returnInv", registries);
    }

    @Override
    public List<IPatternDetails> getAvailablePatterns() {
        List<IPatternDetails> out = new ArrayList<>();
        if (host.getLevel() == null) {
            return out;
        }
        for (ItemStack stack : getPatternInv()) {
            IPatternDetails details = PatternDetailsHelper.decodePattern(stack, host.getLevel());
            if (details != null) {
                out.add(details);
            }
        }
        return out;
    }

    @Override
    public boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder) {
        if (host.getLevel() == null) {
            return false;
        }
        for (Direction side : Direction.values()) {
            if (host.getLevel().getBlockEntity(host.getBlockPos().relative(side)) instanceof ICraftingMachine machine
                    && machine.acceptsPlans() && machine.pushPattern(patternDetails, inputHolder, side.getOpposite())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isBusy() {
        // Never busy here, unlike AE2, whose provider stays busy while it still holds items it has
        // not yet sent out.
        return false;
    }
}
