// Stand-in for Minecraft's LevelLightEngine: a level's light (block light only in the stand-in); a chunk's sources are set up the first time its light is read or checked, and pending checks run before a read.
package net.minecraft.world.level.lighting;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.LightChunkGetter;

public class LevelLightEngine {
    private final BlockLightEngine blockEngine;
    private final Set<Long> litChunks = new HashSet<>();

    public LevelLightEngine(LightChunkGetter lightChunkGetter, boolean blockLight, boolean skyLight) {
        // Always builds a block engine and never a sky engine, ignoring both flags, unlike
        // Minecraft, which builds each engine only when its flag is set.
        this.blockEngine = new BlockLightEngine(lightChunkGetter);
    }

    private synchronized void lightChunk(BlockPos pos) {
        int chunkX = pos.getX() >> 4, chunkZ = pos.getZ() >> 4;
        if (litChunks.add(ChunkPos.asLong(chunkX, chunkZ))) {
            blockEngine.propagateLightSources(new ChunkPos(chunkX, chunkZ));
        }
    }

    public void checkBlock(BlockPos pos) {
        lightChunk(pos);
        blockEngine.checkBlock(pos);
    }

    public int runLightUpdates() {
        return blockEngine.runLightUpdates();
    }

    /** The block layer's reader; reading runs the pending checks first. */
    public LayerLightEventListener getLayerListener(LightLayer layer) {
        return new LayerLightEventListener() {
            @Override
            public int getLightValue(BlockPos pos) {
                if (layer != LightLayer.BLOCK) {
                    return 0;
                }
                lightChunk(pos);
                runLightUpdates();
                return blockEngine.getLightValue(pos);
            }

            @Override
            public void checkBlock(BlockPos pos) {
                LevelLightEngine.this.checkBlock(pos);
            }
        };
    }
}
