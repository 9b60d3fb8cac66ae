/*
 * Turns the recipes in the client level's recipe manager into World Simulator display entries
 * through WorldRecipeCatalog.displays.
 */
package com.example.ae2lightoptimizer.client;

import com.example.ae2lightoptimizer.world.WorldRecipeCatalog;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * The World Simulator's recipe-viewer pages, built from the recipes the client received.
 */
final class WorldSimulatorRecipeViews {
    private WorldSimulatorRecipeViews() {
    }

    static List<WorldRecipeCatalog.Display> get() {
        ClientLevel level = Minecraft.getInstance().level;
        // With no client level, such as before joining a world, there are no pages.
        return level == null ? List.of()
                : WorldRecipeCatalog.displays(level.getRecipeManager().getRecipes(), level.registryAccess());
    }
}
