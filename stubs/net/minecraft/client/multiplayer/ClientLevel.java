// Stand-in for Minecraft's ClientLevel: the client's view of the world; its recipes and registries are those the integrated server synced.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final MinecraftServer integrated;

    public ClientLevel(MinecraftServer integrated) {
        super(true);
        this.integrated = integrated;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return integrated.getRecipeManager();
    }

    @Override
    public RegistryAccess registryAccess() {
        return integrated.registryAccess();
    }
}
