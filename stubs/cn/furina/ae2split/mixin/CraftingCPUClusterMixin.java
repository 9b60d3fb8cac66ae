// Stand-in for AE2Split's mixin on AE2's CraftingCPUCluster: the cluster's split children are saved and loaded with it and go when it is destroyed.
package cn.furina.ae2split.mixin;

import appeng.me.cluster.implementations.CraftingCPUCluster;
import cn.furina.ae2split.split.SplitCpuManager;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CraftingCPUCluster.class, remap = false)
abstract class CraftingCPUClusterMixin {
    @Inject(method = "writeToNBT", at = @At("TAIL"))
    private void ae2split$writeChildren(CompoundTag data, HolderLookup.Provider registries, CallbackInfo ci) {
        SplitCpuManager.writeChildren((CraftingCPUCluster) (Object) this, data, registries);
    }

    @Inject(method = "readFromNBT", at = @At("TAIL"))
    private void ae2split$readChildren(CompoundTag data, HolderLookup.Provider registries, CallbackInfo ci) {
        SplitCpuManager.readChildren((CraftingCPUCluster) (Object) this, data, registries);
    }

    @Inject(method = "destroy", at = @At("HEAD"))
    private void ae2split$destroyChildren(CallbackInfo ci) {
        SplitCpuManager.destroyChildren((CraftingCPUCluster) (Object) this);
    }
}
