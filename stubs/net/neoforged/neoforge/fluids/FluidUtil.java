// Stand-in for NeoForge's FluidUtil: empties and fills held buckets against a fluid handler, stowing the swapped container.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

public final class FluidUtil {
    private FluidUtil() {
    }

    /** Pours a filled bucket (one of the stack) into destination; an empty bucket is left. */
    public static FluidActionResult tryEmptyContainer(ItemStack container, IFluidHandler destination, int maxAmount,
            Player player, boolean doDrain) {
        // Only bucket items and whole buckets are handled, and the player is ignored, so no sound
        // plays; NeoForge works through any item with a fluid handler, moves up to maxAmount and
        // plays the fluid's empty sound.
        if (!(container.getItem() instanceof BucketItem bucket) || bucket.content == Fluids.EMPTY
                || maxAmount < FluidType.BUCKET_VOLUME) {
            return FluidActionResult.FAILURE;
        }
        var fluid = new FluidStack(bucket.content, FluidType.BUCKET_VOLUME);
        if (destination.fill(fluid, IFluidHandler.FluidAction.SIMULATE) != FluidType.BUCKET_VOLUME) {
            return FluidActionResult.FAILURE;
        }
        if (doDrain) {
            destination.fill(fluid, IFluidHandler.FluidAction.EXECUTE);
        }
        return new FluidActionResult(new ItemStack(Items.BUCKET));
    }

    /** Fills an empty bucket (one of the stack) with a bucket of source's fluid. */
    public static FluidActionResult tryFillContainer(ItemStack container, IFluidHandler source, int maxAmount,
            Player player, boolean doFill) {
        // The same limits hold for filling: empty buckets only, whole buckets only, no fill sound.
        if (!container.is(Items.BUCKET) || maxAmount < FluidType.BUCKET_VOLUME) {
            return FluidActionResult.FAILURE;
        }
        FluidStack available = source.drain(FluidType.BUCKET_VOLUME, IFluidHandler.FluidAction.SIMULATE);
        if (available.getAmount() != FluidType.BUCKET_VOLUME || available.getFluid().getBucket() == Items.AIR) {
            return FluidActionResult.FAILURE;
        }
        if (doFill) {
            source.drain(available, IFluidHandler.FluidAction.EXECUTE);
        }
        return new FluidActionResult(new ItemStack(available.getFluid().getBucket()));
    }

    public static FluidActionResult tryEmptyContainerAndStow(ItemStack container, IFluidHandler destination,
            IItemHandler inventory, int maxAmount, Player player, boolean doDrain) {
        return andStow(container, inventory, player, doDrain,
                (single, execute) -> tryEmptyContainer(single, destination, maxAmount, player, execute));
    }

    public static FluidActionResult tryFillContainerAndStow(ItemStack container, IFluidHandler source,
            IItemHandler inventory, int maxAmount, Player player, boolean doFill) {
        return andStow(container, inventory, player, doFill,
                (single, execute) -> tryFillContainer(single, source, maxAmount, player, execute));
    }

    private interface Transfer {
        FluidActionResult run(ItemStack single, boolean execute);
    }

    /**
     * A single container is swapped in place; from a stack, one is used and the result goes to the
     * inventory (or to the player when it is full), the rest of the stack stays as the result.
     */
    private static FluidActionResult andStow(ItemStack container, IItemHandler inventory, Player player,
            boolean execute, Transfer transfer) {
        if (container.isEmpty()) {
            return FluidActionResult.FAILURE;
        }
        // This stub has no creative-mode case; in NeoForge a player in creative mode keeps the
        // container unchanged when the transfer works.
        if (container.getCount() == 1 || inventory == null) {
            return transfer.run(container.copyWithCount(1), execute);
        }
        FluidActionResult simulated = transfer.run(container.copyWithCount(1), false);
        if (!simulated.isSuccess()) {
            return FluidActionResult.FAILURE;
        }
        ItemStack leftover = insertStacked(inventory, simulated.getResult(), true);
        if (!leftover.isEmpty() && player == null) {
            return FluidActionResult.FAILURE;
        }
        if (execute) {
            FluidActionResult done = transfer.run(container.copyWithCount(1), true);
            leftover = insertStacked(inventory, done.getResult(), false);
            if (!leftover.isEmpty()) {
                player.getInventory().placeItemBackInInventory(leftover);
            }
        }
        return new FluidActionResult(container.copyWithCount(container.getCount() - 1));
    }

    private static ItemStack insertStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int slot = 0; slot < inventory.getSlots() && !stack.isEmpty(); slot++) {
                if (inventory.getStackInSlot(slot).isEmpty() == (pass == 1)) {
                    stack = inventory.insertItem(slot, stack, simulate);
                }
            }
        }
        return stack;
    }
}
