// Stand-in for Minecraft's LightChunkGetter: what a light engine reads blocks and chunks from.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.BlockGetter;
import org.jetbrains.annotations.Nullable;

public interface LightChunkGetter {
    @Nullable
    LightChunk getChunkForLighting(int chunkX, int chunkZ);

    BlockGetter getLevel();
}
