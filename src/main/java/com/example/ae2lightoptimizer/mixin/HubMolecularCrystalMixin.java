/*
 * Lets a molecular center mounted in a hub read its crystals from hub members. Every handler first
 * checks molecularMounted and leaves unmounted centers to the native code. Crystal positions,
 * single crystal lookups and shell connection syncing are each answered or suppressed at method
 * entry.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.addon.HubOmniSequence;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Redirects crystal lookups of a hub-mounted molecular center to hub members without altering ordinary controllers. */
@Pseudo
@Mixin(targets = "com.atir.molecularmanipulator.blockentity.MolecularCenterBlockEntity",
       remap = false)
abstract class HubMolecularCrystalMixin {
    @Inject(method = "patternCrystalPositions", at = @At("HEAD"),
            cancellable = true, require = 0)
    private void ae2lpt$addressShards(CallbackInfoReturnable<BlockPos[]> callback) {
        BlockEntity owner = (BlockEntity)(Object)this;
        // Unmounted centers keep their native crystal positions.
        if (!HubOmniSequence.molecularMounted(owner)) return;
        BlockPos[] positions = HubOmniSequence.molecularPositions(owner);
        // When the hub has no positions, a one-element array holding the center's own position is
        // returned instead of null. Callers therefore always get at least one entry.
        callback.setReturnValue(positions != null ? positions : new BlockPos[]{owner.getBlockPos()});
    }

    @Inject(method = "crystalAt(Lcom/atir/molecularmanipulator/blockentity/MolecularCenterStructure$Part;"
                      + "Lnet/minecraft/core/Direction;)Lcom/atir/molecularmanipulator/blockentity/MolecularCenterCrystalBlockEntity;",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void ae2lpt$selectShard(@Coerce Object part, Direction facing,
                                    CallbackInfoReturnable<Object> callback) {
        BlockEntity owner = (BlockEntity)(Object)this;
        // The Part is passed through unchanged, so HubOmniSequence decides which member crystal
        // matches it.
        if (HubOmniSequence.molecularMounted(owner))
            callback.setReturnValue(HubOmniSequence.molecularCrystal(owner, part));
    }

    /**
     * For a mounted center the native shell sync is skipped whatever the connected flag is, and
     * its shell connections are left as they are.
     */
    @Inject(method = "syncShellConnections", at = @At("HEAD"), cancellable = true, require = 0)
    private void ae2lpt$useHubGrid(boolean connected, CallbackInfo callback) {
        if (HubOmniSequence.molecularMounted((BlockEntity)(Object)this)) callback.cancel();
    }
}
