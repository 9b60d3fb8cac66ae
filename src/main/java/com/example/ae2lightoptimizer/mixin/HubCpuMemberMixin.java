/*
 * Lets the Hub keep a checkpoint on AE2 crafting CPU block entities through HubCpuMemberAccess.
 * checkpointHubCpu serialises a cluster and passes it to retainHubCheckpoint, which stores copies
 * in a field and in the entity's previous state and then saves. clearHubCheckpoint drops the
 * checkpoint. While a checkpoint is held, or HubCpu owns the entity, native updateMultiBlock is
 * cancelled. On save, an owned member writes its cluster under "ae2lpt_hub_cpu_checkpoint", and a
 * held checkpoint is then written to that same key. On load, the hold flag follows whether that
 * key holds a compound.
 */
package com.example.ae2lightoptimizer.mixin;

import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import com.example.ae2lightoptimizer.hub.cpu.HubCpu;
import com.example.ae2lightoptimizer.hub.cpu.HubCpuMemberAccess;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CraftingBlockEntity.class, remap = false)
abstract class HubCpuMemberMixin implements HubCpuMemberAccess {
    /**
     * Shadowed native cluster reference. detachHubCpu sets it to null.
     */
    @Shadow private CraftingCPUCluster cluster;
    @Unique private CompoundTag ae2lpt$hubCpuCheckpoint;
    /**
     * Set by retain and by loading a compound checkpoint, cleared only by clearHubCheckpoint.
     * Saving and skipping geometry both depend on it.
     */
    @Unique private boolean ae2lpt$holdHubCpuCheckpoint;

    /** Hub-owned members and members holding a checkpoint skip the native multiblock update. */
    @Inject(method = "updateMultiBlock", at = @At("HEAD"), cancellable = true)
    private void ae2lpt$skipPhysicalGeometry(BlockPos neighbor, CallbackInfo ci) {
        if (HubCpu.owns((CraftingBlockEntity) (Object) this) || ae2lpt$holdHubCpuCheckpoint) ci.cancel();
    }

    @Override
    public void ae2lpt$checkpointHubCpu(CraftingCPUCluster cluster, ServerLevel level) {
        var tag = new CompoundTag();
        // Uses the level's registry access so item data in the cluster can be serialised.
        cluster.writeToNBT(tag, level.registryAccess());
        ae2lpt$retainHubCheckpoint(tag);
    }

    @Override
    public CompoundTag ae2lpt$getHubCheckpoint() {
        return ae2lpt$hubCpuCheckpoint;
    }

    @Override
    public void ae2lpt$retainHubCheckpoint(CompoundTag checkpoint) {
        // The field and the previous state each get their own copy, so later changes to the
        // caller's tag or to either copy do not leak into the others.
        ae2lpt$hubCpuCheckpoint = checkpoint.copy();
        ae2lpt$holdHubCpuCheckpoint = true;
        var member = (CraftingBlockEntity) (Object) this;
        member.setPreviousState(checkpoint.copy());
        member.saveChanges();
    }

    @Override
    public void ae2lpt$detachHubCpu(CraftingCPUCluster expected) {
        // Identity check: a member already bound to a different cluster keeps that cluster.
        if (cluster == expected) cluster = null;
    }

    @Override
    public void ae2lpt$clearHubCheckpoint() {
        // After this, updateMultiBlock runs natively again unless HubCpu still owns the entity.
        ae2lpt$hubCpuCheckpoint = null;
        ae2lpt$holdHubCpuCheckpoint = false;
    }

    @Override
    public boolean ae2lpt$holdsHubCheckpoint() {
        return ae2lpt$holdHubCpuCheckpoint;
    }

    /** For Hub-owned members the cluster data is written under the checkpoint key instead of the native tag. */
    @WrapOperation(method = "saveAdditional", at = @At(value = "INVOKE", target =
            "Lappeng/me/cluster/implementations/CraftingCPUCluster;writeToNBT(Lnet/minecraft/nbt/CompoundTag;Lnet/minecraft/core/HolderLookup$Provider;)V"))
    private void ae2lpt$saveHubCpuInOnePlace(CraftingCPUCluster cpu, CompoundTag tag,
            HolderLookup.Provider regs, Operation<Void> original) {
        // Members the Hub does not own keep the native write into the main tag.
        if (!HubCpu.owns((CraftingBlockEntity) (Object) this)) { original.call(cpu, tag, regs); return; }
        var checkpoint = new CompoundTag();
        // The cluster writes into a fresh compound, which is then nested under the checkpoint key
        // instead of being mixed into the entity tag.
        original.call(cpu, checkpoint, regs);
        tag.put("ae2lpt_hub_cpu_checkpoint", checkpoint);
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void ae2lpt$writeHubCheckpoint(CompoundTag tag, HolderLookup.Provider regs, CallbackInfo ci) {
        // This TAIL hook runs after the wrapped write, so a held checkpoint replaces the compound
        // that write put under the same key. Both the flag and the field are required.
        if (ae2lpt$holdHubCpuCheckpoint && ae2lpt$hubCpuCheckpoint != null)
            tag.put("ae2lpt_hub_cpu_checkpoint", ae2lpt$hubCpuCheckpoint);
    }

    @Inject(method = "loadTag", at = @At("TAIL"))
    private void ae2lpt$readHubCheckpoint(CompoundTag tag, HolderLookup.Provider regs, CallbackInfo ci) {
        // Only a compound under this key counts as a checkpoint.
        ae2lpt$holdHubCpuCheckpoint = tag.contains("ae2lpt_hub_cpu_checkpoint", Tag.TAG_COMPOUND);
        if (tag.contains("ae2lpt_hub_cpu_checkpoint", Tag.TAG_COMPOUND)) {
            ae2lpt$hubCpuCheckpoint = tag.getCompound("ae2lpt_hub_cpu_checkpoint");
            ((CraftingBlockEntity) (Object) this).setPreviousState(ae2lpt$hubCpuCheckpoint);
        }
    }
}
