// Stand-in for Minecraft's BlockLightEngine: block light; a position's source level is its block's light emission (read through NeoForge's position-aware getLightEmission).
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LightChunk;
import net.minecraft.world.level.chunk.LightChunkGetter;

public final class BlockLightEngine extends LightEngine {
    public BlockLightEngine(LightChunkGetter chunkSource) {
        super(chunkSource);
    }

    @Override
    protected int getSourceLevel(long node) {
        return getEmission(node, chunkSource.getLevel().getBlockState(BlockPos.of(node)));
    }

    private int getEmission(long packedPos, BlockState state) {
        return state.getLightEmission(chunkSource.getLevel(), BlockPos.of(packedPos));
    }

    @Override
    public void propagateLightSources(ChunkPos chunkPos) {
        LightChunk chunk = chunkSource.getChunkForLighting(chunkPos.x, chunkPos.z);
        if (chunk != null) {
            // Rechecks each source by position; Minecraft instead enqueues a light increase from
            // each found state's emission.
            chunk.findBlockLightSources((pos, state) -> checkBlock(pos));
        }
    }
}
