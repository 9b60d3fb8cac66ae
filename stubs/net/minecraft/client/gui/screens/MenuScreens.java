// Stand-in for Minecraft's MenuScreens: screen factories by menu type; opening a menu's screen uses the player's open menu.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** Called by RegisterMenuScreensEvent; a second factory for one type fails, as in NeoForge. */
    public static void register(MenuType<?> type, ScreenConstructor<?, ?> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
    }

    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getScreenFactory(MenuType<T> type) {
        @SuppressWarnings("unchecked")
        ScreenConstructor<T, ?> factory = (ScreenConstructor<T, ?>) SCREENS.get(type);
        return factory;
    }

    /**
     * Opens the screen for the menu the server opened. The game builds a client copy of the menu; this
     * stand-in hands the screen the player's (server) menu itself.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int containerId,
            Component title) {
        ScreenConstructor<T, ?> factory = getScreenFactory(type);
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        // A missing factory throws here, where Minecraft only logs a warning and opens no screen.
        if (factory == null || menu.containerId != containerId || menu.getType() != type) {
            throw new IllegalStateException("No screen for menu " + type + " #" + containerId);
        }
        minecraft.setScreen(factory.create((T) menu, minecraft.player.getInventory(), title));
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
