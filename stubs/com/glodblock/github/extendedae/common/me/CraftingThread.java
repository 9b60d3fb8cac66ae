// Stand-in for ExtendedAE's CraftingThread: one crafting thread of an extended molecular assembler; takes a pushed crafting job, crafts it on its next tick and pushes the result out of its host block.
package com.glodblock.github.extendedae.common.me;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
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
    @Nullable
    private Direction pushDirection;
    private ItemStack output = ItemStack.EMPTY;

    public CraftingThread(AEBaseBlockEntity host) {
        this.host = host;
    }

    public void setPattern(ItemStack pattern) {
        myPattern = pattern.copy();
    }

    public boolean isBusy() {
        return myPlan != null || !output.isEmpty();
    }

    public boolean acceptJob(IPatternDetails patternDetails, KeyCounter[] table, Direction ejectionDirection) {
        if (isBusy()) {
            return false;
        }
        myPlan = patternDetails;
        pushDirection = ejectionDirection;
        return true;
    }

    public void tick() {
        if (myPlan != null) {
            GenericStack result = myPlan.getPrimaryOutput();
            myPlan = null;
            if (result.what() instanceof AEItemKey item) {
                output = item.toStack((int) result.amount());
            }
        }
        if (output.isEmpty()) {
            return;
        }
        if (pushDirection == null) {
            for (Direction d : Direction.values()) {
                output = pushTo(output, d);
            }
        } else {
            output = pushTo(output, pushDirection);
        }
        host.saveChanges();
    }

    public ItemStack getOutput() {
        return output;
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
