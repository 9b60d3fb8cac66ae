// Stand-in for Minecraft's client: one instance joined to the integrated server; screens, level, player and game mode.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Options options = new Options();
    private final Window window = new Window();
    public ClientLevel level;
    /** The integrated server's player: this stand-in shares the server's open menu with the screen. */
    public Player player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;

    /** The client's resource packs: the mods' own resources (the class path folders) at the bottom, then the packs mods offer. */
    private final PackRepository resourcePackRepository = new PackRepository(onLoad -> {
        List<Path> roots = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(Path::of).filter(Files::isDirectory).toList();
        onLoad.accept(new Pack(new PackLocationInfo("mod_resources", Component.literal("Mod Resources"), PackSource.DEFAULT),
                info -> new PathPackResources(info.id(), roots), Component.literal("The default look of the mods"),
                34, PackType.CLIENT_RESOURCES, new PackSelectionConfig(true, Pack.Position.BOTTOM, true)));
    });

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Joins the integrated server as the given player, as the client does after login. */
    public void connect(MinecraftServer server, Player player) {
        this.level = new ClientLevel(server);
        this.player = player;
        this.gameMode = new MultiPlayerGameMode(this);
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    /** The resources of the selected packs; a higher pack's file wins. */
    public ResourceManager getResourceManager() {
        // A new manager is built on every call, unlike Minecraft, which returns its one long-lived
        // resource manager.
        return new MultiPackResourceManager(PackType.CLIENT_RESOURCES, resourcePackRepository.openAllSelected());
    }

    public Window getWindow() {
        return window;
    }

    public void setScreen(Screen screen) {
        // The old screen is not told it was removed, and a null screen stays null, unlike
        // Minecraft, which calls removed() on the old screen and may open another screen in place
        // of null.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}
