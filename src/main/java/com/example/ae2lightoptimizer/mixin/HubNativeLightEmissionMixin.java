/*
 * Hooks the vanilla block light engine in two places so hub light positions stay lit. Emission
 * reads are raised to full brightness for hub interior sources. After each chunk's sources
 * propagate, HubLighting is asked to queue hub positions in that chunk for re-checking. Both hooks
 * reach the level through the HubLightReaderAccess view of the engine's chunk source.
 */
package com.example.ae2lightoptimizer.mixin;

import com.example.ae2lightoptimizer.hub.light.HubLighting;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.BlockLightEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Treats hub interior sources as full-brightness emitters and re-checks
 * hub light positions after a chunk's light sources are propagated.
 */
@Mixin(BlockLightEngine.class)
abstract class HubNativeLightEmissionMixin {
    @ModifyExpressionValue(
        method = "getEmission",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/world/level/block/state/BlockState;getLightEmission(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;)I"))
    private int ae2lpt$interiorSource(int original, long node,
                                      BlockState state)
    {
        // The node is the packed block position that getEmission receives. The hub lookup runs
        // only when the native value is below 15, so a native emission of 15 skips it. For
        // example, a native 7 at a hub source becomes 15, and a native 7 elsewhere stays 7.
        return original < 15 && HubLighting.source(
                ((HubLightReaderAccess)this).ae2lpt$chunkSource().getLevel(), node)
            ? 15 : original;
    }

    /**
     * Running at TAIL lets native propagation finish first. HubLighting then gets the chunk
     * coordinates and engine::checkBlock as a callback, so positions it reports go back through
     * the engine's own block check.
     */
    @Inject(method = "propagateLightSources", at = @At("TAIL"))
    private void ae2lpt$seedNative(ChunkPos p, CallbackInfo ci)
    {
        BlockLightEngine engine = (BlockLightEngine)(Object)this;
        HubLighting.seedChunk(((HubLightReaderAccess)this).ae2lpt$chunkSource().getLevel(),
                p.x, p.z, engine::checkBlock);
    }
}
