// Stand-in for Minecraft's ServerChunkCache: the server level's chunks; every chunk of the stand-in world is loaded and ticking.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public net.minecraft.world.level.lighting.LevelLightEngine getLightEngine() {
        return level.getLightEngine();
    }

    public boolean isPositionTicking(long chunkPos) {
        return true;
    }

    public boolean hasChunk(int x, int z) {
        return level.hasChunk(x, z);
    }

    /** The loaded chunk at x, z; never loads or generates one, though here every chunk is loaded. */
    public LevelChunk getChunkNow(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), key -> new LevelChunk(level, new ChunkPos(x, z)));
    }
}
