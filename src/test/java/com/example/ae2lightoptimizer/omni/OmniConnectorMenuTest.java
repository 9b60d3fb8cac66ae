/*
 * Opens the Omni connector menu by a plain right-click and checks its link actions on the server
 * side, through the client screen, and from a client-side copy of the menu. create names a link
 * and points the endpoint at it, while blank names and links the player cannot see leave the
 * endpoint's link alone. Enter in the screen's name box creates the typed link, and clicking a
 * listed row selects that link again.
 */
package com.example.ae2lightoptimizer.omni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ae2lightoptimizer.client.ClientMenuCopy;
import com.example.ae2lightoptimizer.client.OmniConnectorScreen;
import com.example.ae2lightoptimizer.network.OmniLinkDirectory;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class OmniConnectorMenuTest {
    @Test
    void creatingANamedLinkFromTheScreenSelectsItAndListsIt() {
        var host = StandInHost.get();
        var pos = new BlockPos(-300, 64, 700);
        host.place(pos, OmniContent.BLOCK.get().defaultBlockState());
        host.tick(1);
        var player = host.player();
        // An empty hand and no sneaking make the use open the menu; with a memory card in hand the
        // same click copies or pastes instead.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(false);
        host.use(player, pos);
        var menu = assertInstanceOf(OmniConnectorMenu.class, player.containerMenu);

        menu.create("farm");
        // Sends the menu's changes, so selectedName and entries reflect the newly created link.
        menu.broadcastChanges();
        var endpoint = (OmniConnectorBlockEntity) host.level().getBlockEntity(pos);
        assertFalse(endpoint.linkId().isEmpty());
        assertEquals("farm", menu.selectedName);
        // The list must hold the new link with exactly one endpoint, this connector.
        assertTrue(menu.entries().stream().anyMatch(e -> e.name().equals("farm") && e.endpoints() == 1));

        // A blank name is rejected and leaves the link as it was.
        menu.create("   ");
        // The blank name sets invalidName, and the name lookup below shows the endpoint's link is
        // unchanged.
        assertTrue(menu.invalidName);
        assertEquals("farm", OmniLinkSavedData.get(host.server()).directory().get(endpoint.linkId()).name());

        // Ids the player cannot see are ignored.
        var hidden = OmniLinkSavedData.get(host.server())
                .create("secret", OmniLinkDirectory.Visibility.PRIVATE, "someone-else");
        menu.select(hidden.id());
        assertEquals("farm", OmniLinkSavedData.get(host.server()).directory().get(endpoint.linkId()).name());
        player.closeContainer();
    }

    /** A plain right-click on a new connector, as the player with an empty hand. */
    private static OmniConnectorBlockEntity use(BlockPos pos) {
        var host = StandInHost.get();
        host.place(pos, OmniContent.BLOCK.get().defaultBlockState());
        host.tick(1);
        host.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.player().setShiftKeyDown(false);
        host.use(host.player(), pos);
        return (OmniConnectorBlockEntity) host.level().getBlockEntity(pos);
    }

    @Test
    void theScreenCreatesTypedLinksAndSelectsAClickedRow() {
        var host = StandInHost.get();
        var endpoint = use(new BlockPos(-300, 64, 740));
        var minecraft = Minecraft.getInstance();
        // Builds the client screen for the menu the helper just opened.
        MenuScreens.create(OmniConnectorMenu.TYPE.get(), minecraft, host.player().containerMenu.containerId,
                Component.empty());
        var screen = (OmniConnectorScreen) minecraft.screen;
        // The first EditBox among the children is taken as the name field.
        var name = (EditBox) screen.children().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
        var links = OmniLinkSavedData.get(host.server()).directory();
        name.setFocused(true);
        for (String typed : List.of("acorn", "alder")) {
            name.setValue(typed);
            // Key 257 is GLFW's Enter; each press creates a link with the typed name, so the
            // endpoint ends on "alder".
            screen.keyPressed(257, 0, 0);
            assertEquals(typed, links.get(endpoint.linkId()).name());
        }
        // One tick, then a render, lays out the link rows, so the row for "acorn" exists as a
        // widget.
        host.tick(1);
        screen.render(new GuiGraphics(), 0, 0, 0);
        var row = screen.children().stream()
                .filter(w -> w.getMessage().getString().startsWith("acorn (")).findFirst().orElseThrow();
        // Clicks one pixel inside the row, which switches the endpoint back from "alder" to
        // "acorn".
        screen.mouseClicked(row.getX() + 1, row.getY() + 1, 0);
        assertEquals("acorn", links.get(endpoint.linkId()).name());
        host.player().closeContainer();
    }

    @Test
    void anActionOnTheClientsCopyOfTheMenuReachesTheServer() {
        var host = StandInHost.get();
        var pos = new BlockPos(-300, 64, 780);
        // A client level holding its own block entity at the same position gives the copied menu
        // something to open on.
        var clientLevel = new ClientLevel(host.server());
        clientLevel.setBlockEntity(new OmniConnectorBlockEntity(pos, OmniContent.BLOCK.get().defaultBlockState()));
        OmniConnectorMenu copy = ClientMenuCopy.during(host.player(), new Player(clientLevel, "Client") { },
                () -> use(pos));
        // This create is called on the client copy, and the assertion reads the result from the
        // server's saved data.
        copy.create("birch");
        host.player().closeContainer();
        var endpoint = (OmniConnectorBlockEntity) host.level().getBlockEntity(pos);
        assertEquals("birch", OmniLinkSavedData.get(host.server()).directory().get(endpoint.linkId()).name());
    }
}
