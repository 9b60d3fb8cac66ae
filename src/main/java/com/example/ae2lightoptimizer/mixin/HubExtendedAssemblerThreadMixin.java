/*
 * Binds an ExtendedAE crafting thread to the Hub sender when the thread accepts a job, and keeps
 * that position in a unique field. Once the thread's pattern is empty, pushTo goes to
 * HubCrafting.returnTo instead. The binding is saved and loaded through the thread's own writeNBT
 * and readNBT as a packed long under "ae2lpt_hub_return".
 */
package com.example.ae2lightoptimizer.mixin;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;
import appeng.blockentity.AEBaseBlockEntity;

import com.example.ae2lightoptimizer.hub.crafting.HubCrafting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Remembers the sender of a job in an ExtendedAE crafting thread so outputs return to it. */
@Pseudo
@Mixin(targets = "com.glodblock.github.extendedae.common.me.CraftingThread", remap = false)
abstract class HubExtendedAssemblerThreadMixin {
    /**
     * The host block entity is what returnTo receives as the origin of the returned stack.
     */
    @Shadow @Final protected AEBaseBlockEntity host;
    @Shadow private ItemStack myPattern;
    /**
     * Null means unbound, and pushTo then behaves natively.
     */
    @Unique private BlockPos ae2lpt$source;

    @Inject(method = "acceptJob", at = @At("RETURN"))
    private void ae2lpt$bind(IPatternDetails pattern, KeyCounter[] keys, Direction side,
            CallbackInfoReturnable<Boolean> ci) {
        // Only an accepted job rebinds, and a null sender is stored as null, which clears an
        // earlier binding.
        if (ci.getReturnValueZ()) ae2lpt$source = HubCrafting.sender();
    }

    @Inject(method = "pushTo", at = @At("HEAD"), cancellable = true)
    private void ae2lpt$return(ItemStack stack, Direction side, CallbackInfoReturnable<ItemStack> ci) {
        // Both the empty pattern and a bound source are required, otherwise the native push runs.
        if (myPattern.isEmpty() && ae2lpt$source != null)
            ci.setReturnValue(HubCrafting.returnTo(host, ae2lpt$source.asLong(), stack));
    }

    @Inject(method = "writeNBT", at = @At("RETURN"))
    private void ae2lpt$write(HolderLookup.Provider registries, CallbackInfoReturnable<CompoundTag> ci) {
        // At RETURN, the key is added to the tag the native method built. Nothing is written when
        // unbound.
        if (ae2lpt$source != null) ci.getReturnValue().putLong("ae2lpt_hub_return", ae2lpt$source.asLong());
    }

    @Inject(method = "readNBT", at = @At("RETURN"))
    private void ae2lpt$read(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        // A tag without the key resets the field to null, so no earlier binding survives a load.
        ae2lpt$source = tag.contains("ae2lpt_hub_return") ? BlockPos.of(tag.getLong("ae2lpt_hub_return")) : null;
    }
}
