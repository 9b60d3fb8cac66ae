/*
 * Gives a generated getter for the condenser's private storage slot inventory; code holding a
 * CondenserBlockEntity casts it to this interface to read that slot.
 */
package com.example.ae2lightoptimizer.mixin;

import appeng.blockentity.misc.CondenserBlockEntity;
import appeng.util.inv.AppEngInternalInventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads AE2's private storage-component slot of the condenser, so the loop condenser can report
 * a loop cell's capacity.
 */
@Mixin(value = CondenserBlockEntity.class, remap = false)
public interface CondenserStorageSlotAccessor {
    @Accessor("storageSlot")
    AppEngInternalInventory ae2lf$storageSlot();
}
