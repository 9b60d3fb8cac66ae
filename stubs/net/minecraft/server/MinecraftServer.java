// Stand-in for Minecraft's MinecraftServer: one overworld, its recipes and players; the host drives its ticks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final Path worldDirectory;
    private int tickCount;

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        // This is always the built-in registries, not ones loaded with the world's datapacks as in
        // Minecraft.
        return RegistryAccess.BUILTIN;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Path getWorldPath() {
        return worldDirectory;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Runs the task on the server thread; the stand-in has only that thread, so it runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public void tickServer() {
        // This advances only the overworld's time and block entities and each player's menu, where
        // Minecraft's server tick does far more.
        tickCount++;
        overworld.tick();
        playerList.getPlayers().forEach(player -> player.doTick());
    }
}
