// Stand-in for AE2's MolecularAssemblerBlockEntity: accepts one crafting pattern push at a time, crafts it on its next server tick and pushes the result into a neighbouring inventory (the push side, or every side); what does not fit stays and is retried.
package appeng.blockentity.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.blockentity.grid.AENetworkedBlockEntity;
import appeng.crafting.pattern.AECraftingPattern;
import appeng.util.inv.AppEngInternalInventory;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

public class MolecularAssemblerBlockEntity extends AENetworkedBlockEntity implements ICraftingMachine {
    /** A pattern inserted by hand; with one present the assembler only runs that pattern. */
    private final AppEngInternalInventory patternInv = new AppEngInternalInventory(null, 1, 1);
    @Nullable
    private IPatternDetails myPlan;
    @Nullable
    private Direction pushDirection;
    private ItemStack output = ItemStack.EMPTY;

    public MolecularAssemblerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    public boolean isBusy() {
        return myPlan != null || !output.isEmpty();
    }

    /** Only when no pattern was inserted by hand. */
    @Override
    public boolean acceptsPlans() {
        return patternInv.isEmpty();
    }

    /** Takes a crafting pattern with its inputs when idle; the inputs are used up by the craft. */
    @Override
    public boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] table, Direction ejectionDirection) {
        // This stub never reads the input table, so the crafted result ignores the inputs given;
        // AE2 fills the assembler's crafting grid from it.
        if (isBusy() || !(patternDetails instanceof AECraftingPattern)) {
            return false;
        }
        myPlan = patternDetails;
        pushDirection = ejectionDirection;
        saveChanges();
        return true;
    }

    /**
     * This stub finishes the plan in one tick and needs no power, whereas AE2's assembler builds
     * up progress over many ticks, uses power and speeds up with acceleration cards.
     */
    public void serverTick() {
        if (myPlan != null) {
            GenericStack result = myPlan.getPrimaryOutput();
            myPlan = null;
            if (result.what() instanceof AEItemKey item) {
                output = item.toStack((int) result.amount());
            }
            saveChanges();
        }
        if (!output.isEmpty()) {
            pushOut(output);
        }
    }

    private void pushOut(ItemStack stack) {
        if (pushDirection == null) {
            for (Direction d : Direction.values()) {
                stack = pushTo(stack, d);
            }
        } else {
            stack = pushTo(stack, pushDirection);
        }
        output = stack;
        saveChanges();
    }

    /** Inserts into the inventory on side d; returns what did not fit. */
    private ItemStack pushTo(ItemStack output, Direction d) {
        if (output.isEmpty() || level == null) {
            return output;
        }
        BlockPos target = worldPosition.relative(d);
        if (!level.hasChunkAt(target)) {
            return output;
        }
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, target, d.getOpposite());
        if (handler == null) {
            return output;
        }
        for (int slot = 0; slot < handler.getSlots() && !output.isEmpty(); slot++) {
            output = handler.insertItem(slot, output, false);
        }
        return output;
    }

    public ItemStack getOutput() {
        return output;
    }

    @Override
    public void addAdditionalDrops(Level level, BlockPos pos, List<ItemStack> drops) {
        super.addAdditionalDrops(level, pos, drops);
        for (ItemStack stack : patternInv) {
            if (!stack.isEmpty()) {
                drops.add(stack.copy());
            }
        }
        if (!output.isEmpty()) {
            drops.add(output.copy());
        }
    }

    @Override
    public void saveAdditional(CompoundTag data, HolderLookup.Provider registries) {
        super.saveAdditional(data, registries);
        patternInv.writeToNBT(data, "pattern", registries);
        if (!output.isEmpty()) {
            data.put("output", output.save(registries));
        }
    }

    @Override
    public void loadTag(CompoundTag data, HolderLookup.Provider registries) {
        super.loadTag(data, registries);
        patternInv.readFromNBT(data, "pattern", registries);
        output = data.contains("output") ? ItemStack.parseOptional(registries, data.getCompound("output")) : ItemStack.EMPTY;
    }
}
