// Stand-in for Minecraft's ServerChunkCache: the server level's chunks; every chunk of the stand-in world is loaded, and
// ticks while a player is within the simulation distance (the whole world until one is set).
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    /**
     * The distance is unlimited until set, unlike Minecraft, whose distance comes from the server
     * settings.
     */
    private int simulationDistance = Integer.MAX_VALUE;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public net.minecraft.world.level.lighting.LevelLightEngine getLightEngine() {
        return level.getLightEngine();
    }

    public void setSimulationDistance(int simulationDistance) {
        this.simulationDistance = simulationDistance;
    }

    /** True while some player's chunk lies within the simulation distance (chessboard) of that chunk. */
    public boolean isPositionTicking(long chunkPos) {
        int x = (int) chunkPos;
        int z = (int) (chunkPos >>> 32);
        return level.getServer().getPlayerList().getPlayers().stream().anyMatch(player -> Math.max(
                Math.abs((player.blockPosition().getX() >> 4) - x),
                Math.abs((player.blockPosition().getZ() >> 4) - z)) <= simulationDistance);
    }

    public boolean hasChunk(int x, int z) {
        return level.hasChunk(x, z);
    }

    /** The loaded chunk at x, z; never loads or generates one, though here every chunk is loaded. */
    public LevelChunk getChunkNow(int x, int z) {
        // This creates an empty chunk on first request and keeps it, where Minecraft returns null
        // for an unloaded chunk.
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), key -> new LevelChunk(level, new ChunkPos(x, z)));
    }
}
