// Stand-in for Minecraft's ServerLevel: the server's overworld.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    private ServerChunkCache chunkSource;

    public ServerChunkCache getChunkSource() {
        if (chunkSource == null) {
            chunkSource = new ServerChunkCache(this);
        }
        return chunkSource;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    private net.minecraft.world.level.storage.DimensionDataStorage dataStorage;
    private final net.minecraft.server.ServerTickRateManager tickRateManager = new net.minecraft.server.ServerTickRateManager();
    private final net.minecraft.world.level.border.WorldBorder worldBorder = new net.minecraft.world.level.border.WorldBorder();

    public net.minecraft.world.level.storage.DimensionDataStorage getDataStorage() {
        if (dataStorage == null) {
            dataStorage = new net.minecraft.world.level.storage.DimensionDataStorage();
        }
        return dataStorage;
    }

    public net.minecraft.server.ServerTickRateManager tickRateManager() {
        return tickRateManager;
    }

    /** Every chunk of the stand-in world has its entities loaded. */
    public boolean areEntitiesLoaded(long chunkPos) {
        return true;
    }

    public net.minecraft.world.level.border.WorldBorder getWorldBorder() {
        return worldBorder;
    }

    /** A player acts only inside the world border; the stand-in has no spawn protection. */
    @Override
    public boolean mayInteract(net.minecraft.world.entity.player.Player player, net.minecraft.core.BlockPos pos) {
        return worldBorder.isWithinBounds(pos);
    }

    public void tick() {
        // This advances only game time and block entities, where Minecraft's level tick also runs
        // weather, entities, chunks and scheduled ticks.
        gameTime++;
        tickBlockEntities();
    }
}
