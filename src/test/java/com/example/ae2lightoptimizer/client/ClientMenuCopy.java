/*
 * Lets a test hold the client's copy of a menu that the server side opens. For as long as the
 * given Runnable runs, the server player's connection is swapped for one that builds the copy on
 * openScreen and applies every updateMenu change to it. The old connection is put back afterwards,
 * even if the Runnable throws.
 */
package com.example.ae2lightoptimizer.client;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** A client joined to the server player: it builds its copy of the menu the server opens and applies the changes sent. */
public final class ClientMenuCopy {
    private ClientMenuCopy() {
    }

    /** Runs during while the client is joined, and returns its copy of the menu the server opened meanwhile. */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> M during(ServerPlayer server, Player clientPlayer, Runnable during) {
        // A one-element array, because the anonymous connection cannot assign a local variable.
        var copy = new AbstractContainerMenu[1];
        var previous = server.connection;
        server.connection = new ServerPlayer.ClientConnection() {
            @Override
            public void openScreen(int id, MenuType<?> type, Component title, Object extraData) {
                // The copy is built from the menu type sent by the server, using the client
                // player's inventory and the extra data sent along.
                copy[0] = type.create(id, clientPlayer.getInventory(), extraData);
            }

            @Override
            public void updateMenu(int id, Consumer<AbstractContainerMenu> change) {
                // An update that arrives before any openScreen gets a null menu.
                change.accept(copy[0]);
            }

            @Override
            public void closeScreen(int id) {
            }
        };
        try {
            during.run();
        } finally {
            // The old connection is restored in finally, so a failing Runnable still leaves the
            // server player as it was.
            server.connection = previous;
        }
        // Null when the server opened no menu while the Runnable ran.
        return (M) copy[0];
    }
}
