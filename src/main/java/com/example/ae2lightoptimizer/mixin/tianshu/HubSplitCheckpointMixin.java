/*
 * Two static redirects inside AE2Split's SplitCpuManager change behaviour only while HubSplitGuard
 * reports a restore or a checkpoint in progress. Outside those phases every call passes through
 * with its original arguments.
 */
package com.example.ae2lightoptimizer.mixin.tianshu;

import appeng.crafting.execution.CraftingCpuLogic;

import com.example.ae2lightoptimizer.hub.cpu.HubSplitGuard;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * While the hub restores, AE2Split's child list is read as compounds; while the hub
 * checkpoints, AE2Split's child destruction does not cancel the child CPUs.
 */
@Pseudo
@Mixin(targets = "cn.furina.ae2split.split.SplitCpuManager", remap = false)
abstract class HubSplitCheckpointMixin {

    @Redirect(method = "readChildren",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/nbt/CompoundTag;getList(Ljava/lang/String;I)"
                            + "Lnet/minecraft/nbt/ListTag;",
                    remap = false),
            require = 0)
    private static ListTag ae2lpt$readNativeChildCompounds(CompoundTag tag, String key, int type) {
        // All three conditions must hold: a restore in progress, a request for list elements, and
        // the ae2split_children key. Any other getList call inside readChildren keeps its
        // requested element type.
        if (HubSplitGuard.restoring()
                && type == Tag.TAG_LIST
                && key.equals("ae2split_children")) {
            return tag.getList(key, Tag.TAG_COMPOUND);
        }
        return tag.getList(key, type);
    }

    @Redirect(method = "destroyChildren",
            at = @At(value = "INVOKE",
                    target = "Lappeng/crafting/execution/CraftingCpuLogic;cancel()V",
                    remap = false))
    private static void ae2lpt$cancelUnlessAlreadyCheckpointed(CraftingCpuLogic child) {
        // During a checkpoint the children are destroyed without calling cancel on them. Unlike
        // the readChildren redirect, this one does not set require = 0.
        if (!HubSplitGuard.checkpointing()) {
            child.cancel();
        }
    }
}
