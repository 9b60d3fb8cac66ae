/*
 * Wraps the one getMachines lookup inside CraftingService.updateCPUClusters. The native set is
 * fetched first, then passed with the grid to HubCpu.discover, and the set it returns is what the
 * CPU rebuild goes on to use.
 */
package com.example.ae2lightoptimizer.mixin;

import appeng.api.networking.IGrid;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.me.service.CraftingService;

import com.example.ae2lightoptimizer.hub.cpu.HubCpu;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * AE2 rebuilds its CPU list from the machines of exactly CraftingBlockEntity; the cores of hub CPUs
 * (such as loop integrated CPUs) join that set so their clusters are listed.
 */
@Mixin(value = CraftingService.class, remap = false)
abstract class HubCraftingServiceMixin {
    @WrapOperation(method = "updateCPUClusters", at = @At(value = "INVOKE",
            target = "Lappeng/api/networking/IGrid;getMachines(Ljava/lang/Class;)Ljava/util/Set;"))
    private Set<CraftingBlockEntity> ae2lpt$discoverHubCpus(IGrid grid, Class<CraftingBlockEntity> type,
            Operation<Set<CraftingBlockEntity>> original) {
        // The original lookup still runs, so whatever discover returns is derived from AE2's own
        // result rather than replacing the query.
        return HubCpu.discover(grid, original.call(grid, type));
    }
}
