package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.addon.HubOmniSequence;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import java.util.List;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Rewrites the assembly bay list that two methods of the fabrication block entity read from its
 * structure. For machines whose blueprint HubOmniSequence owns, refreshServiceCache gets the Hub's
 * service bays and updateOptionalLinks gets an empty list. Other machines keep the native list in
 * both places.
 */
@Pseudo
@Mixin(targets = "com.atir.molecularmanipulator.blockentity.MatterFabricationBlockEntity", remap = false)
abstract class HubMatterFabricationMixin {
    @ModifyExpressionValue(method = "refreshServiceCache",
            at = @At(value = "INVOKE", target = "Lcom/atir/molecularmanipulator/blockentity/MatterFabricationStructure;patternAssemblyBays()Ljava/util/List;"),
            require = 0)
    private List<?> ae2lpt$readHubBays(List<?> nativeBays) {
        var machine = (BlockEntity) (Object) this;
        // The ownership check runs on every call, so a machine switches back to native bays as
        // soon as the Hub stops owning its blueprint.
        return HubOmniSequence.ownsBlueprint(machine) ? HubOmniSequence.serviceBays(machine) : nativeBays;
    }

    @ModifyExpressionValue(method = "updateOptionalLinks",
            at = @At(value = "INVOKE", target = "Lcom/atir/molecularmanipulator/blockentity/MatterFabricationStructure;patternAssemblyBays()Ljava/util/List;"),
            require = 0)
    private List<?> ae2lpt$avoidSavingGeometricAddresses(List<?> nativeBays) {
        // An empty list means updateOptionalLinks handles no bays for Hub-owned machines, whatever
        // the native structure reports.
        return HubOmniSequence.ownsBlueprint((BlockEntity) (Object) this) ? List.of() : nativeBays;
    }
}
