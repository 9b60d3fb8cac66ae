// Stand-in for Minecraft's client: one instance joined to the integrated server; screens, level, player and game mode.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    private final Window window = new Window();
    public ClientLevel level;
    /** The integrated server's player: this stand-in shares the server's open menu with the screen. */
    public Player player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Joins the integrated server as the given player, as the client does after login. */
    public void connect(MinecraftServer server, Player player) {
        this.level = new ClientLevel(server);
        this.player = player;
        this.gameMode = new MultiPlayerGameMode(this);
    }

    public Window getWindow() {
        return window;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}
