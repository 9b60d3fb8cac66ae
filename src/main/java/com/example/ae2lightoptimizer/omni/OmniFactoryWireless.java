/*
 * Resolves the block directly behind a connector to a factory block entity, returning null as soon
 * as any step fails.
 */
package com.example.ae2lightoptimizer.omni;

import com.example.ae2lightoptimizer.factory.FactoryBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * Finds the factory a connector links to through its back face.
 */
public final class OmniFactoryWireless {
    private OmniFactoryWireless() {}

    /**
     * The live factory block right behind the connector, once its factory grid exists; null
     * otherwise.
     */
    public static FactoryBlockEntity target(Level level, BlockPos pos, Direction back) {
        BlockPos behind = pos.relative(back);
        // An unloaded position gives null before any block entity lookup is made there.
        if (!level.hasChunkAt(behind)) return null;
        if (!(level.getBlockEntity(behind) instanceof FactoryBlockEntity factory)
                || factory.isRemoved() || factory.factoryGrid() == null) {
            return null;
        }
        return factory;
    }
}
