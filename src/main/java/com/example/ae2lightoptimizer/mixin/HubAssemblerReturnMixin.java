/*
 * On a successful pushPattern, records HubCrafting.sender() as a packed block position in the
 * assembler's persistent data, or removes the entry when there is no sender. Later pushTo calls
 * made while the pattern inventory is empty go to HubCrafting.returnTo with that position, and its
 * result replaces the native push.
 */
package com.example.ae2lightoptimizer.mixin;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;
import appeng.blockentity.crafting.MolecularAssemblerBlockEntity;
import appeng.util.inv.AppEngInternalInventory;

import com.example.ae2lightoptimizer.hub.crafting.HubCrafting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Remembers the sender of a pushed pattern in the assembler's persistent data so outputs return to it. */
@Mixin(value = MolecularAssemblerBlockEntity.class, remap = false)
abstract class HubAssemblerReturnMixin {
    @Shadow @Final private AppEngInternalInventory patternInv;

    @Inject(method = "pushPattern", at = @At("RETURN"))
    private void ae2lpt$bind(IPatternDetails pattern, KeyCounter[] keys, Direction side,
            CallbackInfoReturnable<Boolean> ci) {
        // A failed push leaves any earlier binding in place.
        if (!ci.getReturnValueZ()) return;
        var self = (MolecularAssemblerBlockEntity) (Object) this;
        var src = HubCrafting.sender();
        // Removing the key on a null sender stops an older Hub binding from redirecting output
        // from a job that did not come from the Hub.
        if (src == null) self.getPersistentData().remove("ae2lpt_hub_return");
        else self.getPersistentData().putLong("ae2lpt_hub_return", src.asLong());
        // Marks the entity changed so the new binding is saved with it.
        self.setChanged();
    }

    @Inject(method = "pushTo", at = @At("HEAD"), cancellable = true)
    private void ae2lpt$return(ItemStack stack, Direction side, CallbackInfoReturnable<ItemStack> ci) {
        var self = (MolecularAssemblerBlockEntity) (Object) this;
        var data = self.getPersistentData();
        // Both conditions must hold, otherwise the native pushTo runs unchanged.
        if (patternInv.isEmpty() && data.contains("ae2lpt_hub_return")) {
            ci.setReturnValue(HubCrafting.returnTo(self, data.getLong("ae2lpt_hub_return"), stack));
        }
    }
}
