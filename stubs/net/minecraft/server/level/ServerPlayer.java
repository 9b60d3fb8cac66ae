// Stand-in for Minecraft's ServerPlayer: a player on the server that opens menus and sends their changes to its client.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    /** What this player's client receives, in place of the network connection; null while no client is attached. */
    public interface ClientConnection {
        void openScreen(int containerId, MenuType<?> type, Component title, Object extraData);

        /** A change to apply to the client's copy of the menu with this id. */
        void updateMenu(int containerId, Consumer<AbstractContainerMenu> change);

        void closeScreen(int containerId);
    }

    public final MinecraftServer server;
    public ClientConnection connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    /** NeoForge's openMenu with extra data for the client's menu factory. */
    public OptionalInt openMenu(MenuProvider provider, Object extraData) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // Changes reach the client as callbacks applied to its menu rather than as packets, and
        // without a connection the menu opens on the server alone.
        if (connection != null) {
            connection.openScreen(menu.containerId, menu.getType(), provider.getDisplayName(), extraData);
        }
        containerMenu = menu;
        menu.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                send(menu, client -> client.setItem(slot, stack.copy()));
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
                send(menu, client -> client.setCarried(stack.copy()));
            }

            @Override
            public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
                send(menu, client -> client.setData(id, value));
            }
        });
        return OptionalInt.of(menu.containerId);
    }

    /** Sends a change for the client's copy of menu (used by AE2's GuiSync). */
    public void send(AbstractContainerMenu menu, Consumer<AbstractContainerMenu> change) {
        if (connection != null) {
            connection.updateMenu(menu.containerId, change);
        }
    }

    @Override
    public void closeContainer() {
        int id = containerMenu == null ? -1 : containerMenu.containerId;
        super.closeContainer();
        if (connection != null && id >= 0) {
            connection.closeScreen(id);
        }
    }

    /** Called each server tick: the open menu is closed when no longer valid, else its changes are sent. */
    public void doTick() {
        if (containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
        } else if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
    }
}
