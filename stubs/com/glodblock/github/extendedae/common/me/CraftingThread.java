// Stand-in for ExtendedAE's CraftingThread: one crafting thread of an extended molecular assembler; takes a pushed crafting job and pushes results out of its host block.
package com.glodblock.github.extendedae.common.me;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;
import appeng.blockentity.AEBaseBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

public class CraftingThread {
    protected final AEBaseBlockEntity host;
    /** A pattern inserted by hand into this thread's slot. */
    private ItemStack myPattern = ItemStack.EMPTY;
    @Nullable
    private IPatternDetails myPlan;
    private ItemStack output = ItemStack.EMPTY;

    public CraftingThread(AEBaseBlockEntity host) {
        this.host = host;
    }

    public boolean isBusy() {
        return myPlan != null || !output.isEmpty();
    }

    /**
     * This stub keeps only the plan and ignores the input table and the ejection direction,
     * whereas ExtendedAE's thread fills its crafting grid from the table and ejects its result
     * toward the given direction.
     */
    public boolean acceptJob(IPatternDetails patternDetails, KeyCounter[] table, Direction ejectionDirection) {
        if (isBusy()) {
            return false;
        }
        myPlan = patternDetails;
        return true;
    }

    private ItemStack pushTo(ItemStack output, Direction d) {
        if (output.isEmpty() || host.getLevel() == null) {
            return output;
        }
        BlockPos target = host.getBlockPos().relative(d);
        IItemHandler handler = host.getLevel().hasChunkAt(target)
                ? host.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, target, d.getOpposite()) : null;
        for (int slot = 0; handler != null && slot < handler.getSlots() && !output.isEmpty(); slot++) {
            output = handler.insertItem(slot, output, false);
        }
        return output;
    }

    public CompoundTag writeNBT(HolderLookup.Provider registries) {
        CompoundTag data = new CompoundTag();
        if (!output.isEmpty()) {
            data.put("output", output.save(registries));
        }
        return data;
    }

    public void readNBT(CompoundTag data, HolderLookup.Provider registries) {
        output = data.contains("output") ? ItemStack.parseOptional(registries, data.getCompound("output")) : ItemStack.EMPTY;
    }
}
