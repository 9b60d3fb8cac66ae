/*
 * Wraps the controller-validation call inside PathingService.updateControllerState. The shadowed
 * grid and the controllers found are handed to HubNetwork.controllerState first. A non-null state
 * from it becomes the result, and only when it returns null does AE2's own validator run on the
 * same controllers.
 */
package com.example.ae2lightoptimizer.mixin;

import appeng.api.networking.pathing.ControllerState;
import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.me.Grid;
import appeng.me.service.PathingService;

import com.example.ae2lightoptimizer.hub.network.HubNetwork;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Collection;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * A grid with a hub root takes its controller state from the hub network, so a hub's own
 * controllers need not touch; a controller from elsewhere still conflicts.
 */
@Mixin(value = PathingService.class, remap = false)
abstract class HubPathingServiceMixin {
    /**
     * The service's own grid, needed so the hub lookup knows which grid is being pathed.
     */
    @Shadow @Final private Grid grid;

    @WrapOperation(method = "updateControllerState", at = @At(value = "INVOKE",
            target = "Lappeng/me/pathfinding/ControllerValidator;calculateState(Ljava/util/Collection;)Lappeng/api/networking/pathing/ControllerState;"))
    private ControllerState ae2lpt$hubControllerState(Collection<ControllerBlockEntity> controllers,
            Operation<ControllerState> original) {
        ControllerState hub = HubNetwork.controllerState(grid, controllers);
        return hub != null ? hub : original.call(controllers);
    }
}
