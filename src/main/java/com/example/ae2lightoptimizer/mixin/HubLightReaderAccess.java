/*
 * Gives a generated getter for a light engine's private chunkSource field; callers cast a
 * LightEngine to this interface to read it.
 */
package com.example.ae2lightoptimizer.mixin;

import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.lighting.LightEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the chunk source of a light engine, whose level tells the hub lighting which world it serves. */
@Mixin(LightEngine.class)
public interface HubLightReaderAccess {
    @Accessor("chunkSource")
    LightChunkGetter ae2lpt$chunkSource();
}
