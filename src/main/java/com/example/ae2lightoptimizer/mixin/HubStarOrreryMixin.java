/*
 * Points the star orrery core at hub members when HubOmniExtras reports it as mounted. The readers
 * passed to the body, foundation and ring scans are swapped for hub-aware ones. Ring slot
 * positions are resolved through the hub. Block-state updates are replaced by syncStar, and
 * syncStar also runs after each structure refresh. Member positions resolve to the hub's core, and
 * low upgrade targets and native auto-building are refused for mounted cores.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.addon.HubOmniExtras;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Redirects star orrery body, foundation and ring scans to hub members when the core
 * is hub-mounted, and keeps automatic ring construction away from the hub.
 */
@Pseudo
@Mixin(targets = "com.atir.molecularmanipulator.blockentity.StarComputationEngineCoreBlockEntity",
       remap = false)
abstract class HubStarOrreryMixin {
    /**
     * Swaps the reader argument at index 1 of the core structure scan inside refreshStructure.
     * HubOmniExtras receives the native reader and the false flag, which marks this as the body
     * scan.
     */
    @ModifyArg(method = "refreshStructure",
               at = @At(value = "INVOKE",
                        target = "Lcom/atir/molecularmanipulator/starcomputation/StarOrreryCoreStructure;scan(Lnet/minecraft/core/BlockPos;Ljava/util/function/BiFunction;)"
                                 + "Lcom/atir/molecularmanipulator/starcomputation/StarOrreryCoreStructure$Scan;"),
               index = 1, require = 0)
    private BiFunction<BlockPos, Object, Object> ae2lpt$body(BiFunction<BlockPos, Object, Object> reader) {
        return HubOmniExtras.starBody((BlockEntity)(Object)this, false, reader);
    }

    /**
     * Same swap for the foundation scan, whose reader is the argument at index 2. The true flag
     * marks it as the foundation read.
     */
    @ModifyArg(method = "refreshStructure",
               at = @At(value = "INVOKE",
                        target = "Lcom/atir/molecularmanipulator/starcomputation/StarOrreryFoundation;scan(Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;Ljava/util/function/BiFunction;)"
                                 + "Lcom/atir/molecularmanipulator/starcomputation/StarOrreryFoundation$Scan;"),
               index = 2, require = 0)
    private BiFunction<BlockPos, Object, Object> ae2lpt$foundation(BiFunction<BlockPos, Object, Object> reader) {
        return HubOmniExtras.starBody((BlockEntity)(Object)this, true, reader);
    }

    /**
     * Swaps the reader argument at index 2 of the ring scan in refreshStarOrreryAnchors for one
     * from HubOmniExtras built around the native reader.
     */
    @ModifyArg(method = "refreshStarOrreryAnchors",
               at = @At(value = "INVOKE",
                        target = "Lcom/atir/molecularmanipulator/blockentity/StarOrreryRings;scan(Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;"
                                 + "Ljava/util/function/BiFunction;)"
                                 + "Lcom/atir/molecularmanipulator/blockentity/StarOrreryRings$Scan;"),
               index = 2, require = 0)
    private BiFunction<BlockPos, Integer, Object> ae2lpt$scanRingMembers(BiFunction<BlockPos, Integer, Object> reader) {
        return HubOmniExtras.starRingReader((BlockEntity)(Object)this, reader);
    }

    /**
     * Wraps each StarOrreryRings.slot call in both methods, so anchor refresh and member ownership
     * checks use the same slot mapping.
     */
    @WrapOperation(method = {"refreshStarOrreryAnchors", "ownsStarOrreryMember"},
                   at = @At(value = "INVOKE",
                            target = "Lcom/atir/molecularmanipulator/blockentity/StarOrreryRings;slot(Lnet/minecraft/core/BlockPos;"
                                     + "Lnet/minecraft/core/Direction;II)Lnet/minecraft/core/BlockPos;"),
                   require = 0)
    private BlockPos ae2lpt$ringMember(BlockPos core, Direction facing, int ring, int slot,
                                       Operation<BlockPos> original) {
        BlockEntity owner = (BlockEntity)(Object)this;
        // Unmounted cores get the native geometric slot position.
        if (!HubOmniExtras.starMounted(owner)) return original.call(core, facing, ring, slot);
        BlockPos member = HubOmniExtras.ringSlot(owner, ring, slot);
        // A slot with no hub member falls back to the core's own position instead of null. For
        // example, a missing member for ring 2, slot 5 gives back the core argument.
        return member != null ? member : core;
    }

    /**
     * For a mounted core, the native block-state update is skipped in favor of syncStar.
     */
    @Inject(method = "updateAllBlockStates", at = @At("HEAD"), cancellable = true, require = 0)
    private void ae2lpt$updateMountedBody(CallbackInfo callback) {
        BlockEntity owner = (BlockEntity)(Object)this;
        if (!HubOmniExtras.starMounted(owner)) return;
        HubOmniExtras.syncStar(owner);
        callback.cancel();
    }

    /**
     * A RETURN injection fires at each return of refreshStructure, so the mounted state is synced
     * after each refresh, including early returns.
     */
    @Inject(method = "refreshStructure", at = @At("RETURN"), require = 0)
    private void ae2lpt$refreshMountedPortState(CallbackInfo callback) {
        BlockEntity owner = (BlockEntity)(Object)this;
        if (HubOmniExtras.starMounted(owner)) HubOmniExtras.syncStar(owner);
    }

    @Inject(method = "findCore", at = @At("HEAD"), cancellable = true, require = 0)
    private static void ae2lpt$resolveMountedMember(Level level, BlockPos pos,
                                                    CallbackInfoReturnable<Object> callback) {
        // A hub member position resolves to the owner from HubOmniExtras, not to a native search
        // around the position.
        if (HubOmniExtras.isStarMember(level, pos))
            callback.setReturnValue(HubOmniExtras.starOwner(level, pos));
    }

    /**
     * For a mounted core, any upgrade target of 3 or lower is refused with false before the native
     * method runs. For example, target 3 returns false and target 4 continues.
     */
    @Inject(method = "startUpgrade", at = @At("HEAD"), cancellable = true, require = 0)
    private void ae2lpt$protectHubFromAutomaticRingConstruction(int target, ServerPlayer player,
                                                               CallbackInfoReturnable<Boolean> callback) {
        if (target <= 3 && HubOmniExtras.starMounted((BlockEntity)(Object)this))
            callback.setReturnValue(false);
    }

    /**
     * Covers targets above 3 that reach the native code, since the autoBuild flag is read inside
     * startUpgrade.
     */
    @ModifyExpressionValue(method = "startUpgrade",
                           at = @At(value = "INVOKE",
                                    target = "Lcom/atir/molecularmanipulator/starcomputation/StarComputationUpgradeRecipe;autoBuild()Z"),
                           require = 0)
    private boolean ae2lpt$skipHubAutoBuild(boolean nativeAutoBuild) {
        // A recipe's autoBuild of true becomes false for a mounted core. Unmounted cores keep the
        // recipe's value.
        return nativeAutoBuild && !HubOmniExtras.starMounted((BlockEntity)(Object)this);
    }
}
