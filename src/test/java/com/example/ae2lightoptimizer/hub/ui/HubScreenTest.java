/*
 * Builds a 5×5×5 Hub out of frame, glass and placeholder blocks with a controller and a pattern
 * provider inside, powers its grid, opens the Hub menu by using the top face, and renders the
 * client screen. The assertions then read the screen's named text parts and its widgets: the
 * channel summary, the hint, two active member rows, and no visible paging buttons.
 */
package com.example.ae2lightoptimizer.hub.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.core.definitions.AEBlocks;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.client.FactoryIconButton;
import com.example.ae2lightoptimizer.hub.HubStructures;
import com.example.ae2lightoptimizer.hub.network.HubNetwork;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class HubScreenTest {
    @Test
    void screenShowsTheMembersAndTheHubChannels() {
        StandInHost host = StandInHost.get();
        BlockPos anchor = new BlockPos(64, 64, 192);
        for (int x = 0; x < 5; x++) for (int y = 0; y < 5; y++) for (int z = 0; z < 5; z++) {
            // Counts how many of x, y, z sit on an outer plane (0 or 4); for example (0,0,2) gives
            // 2 and becomes frame, (0,2,2) gives 1 and becomes glass, and (2,2,2) gives 0 and
            // falls through to the inner choices.
            int planes = (x % 4 == 0 ? 1 : 0) + (y % 4 == 0 ? 1 : 0) + (z % 4 == 0 ? 1 : 0);
            BlockState state = planes >= 2 ? ModBlocks.HUB_FRAME.get().defaultBlockState()
                    : planes == 1 ? ModBlocks.HUB_GLASS.get().defaultBlockState()
                    : x == 1 && y == 1 && z == 1 ? AEBlocks.CONTROLLER.block().defaultBlockState()
                    : x == 3 && y == 3 && z == 3 ? AEBlocks.PATTERN_PROVIDER.block().defaultBlockState()
                    : ModBlocks.HUB_PLACEHOLDER.get().defaultBlockState();
            host.place(anchor.offset(x, y, z), state);
        }
        // Runs 21 server ticks on the placed blocks before HubStructures.find looks the structure
        // up from the anchor.
        host.tick(21);
        // Puts 1000 AE into the Hub grid's energy service with MODULATE, so the power is really
        // stored before the menu is opened.
        HubNetwork.grid(host.level(), HubStructures.find(host.level(), anchor)).getEnergyService()
                .injectPower(1000, Actionable.MODULATE);
        var player = host.player();
        // Closes any menu that is still open, so the cast to HubMenu below reads the menu that
        // this use opens.
        player.closeContainer();
        player.setPos(anchor.above(5));
        // Offset (2,4,2) is the centre of the top face; only y is on a plane there, so it is a
        // glass block.
        host.use(player, anchor.offset(2, 4, 2));
        host.tick(1);
        var menu = (HubMenu) player.containerMenu;

        Minecraft minecraft = Minecraft.getInstance();
        // Creates the client screen for this menu's container id, and the cast below reads it back
        // from minecraft.screen.
        MenuScreens.create(HubMenu.TYPE.get(), minecraft, menu.containerId, Component.empty());
        var screen = (HubScreen) minecraft.screen;
        // Renders once at mouse (0,0), so the screen's text parts and widgets exist before they
        // are inspected.
        screen.render(new GuiGraphics(), 0, 0, 0);

        // Two members on one page: the channel summary, the hint, no paging buttons.
        assertEquals(Component.translatable("gui.ae2lpt.hub.summary_channels", 2, menu.usedChannels, "192")
                .getString(), screen.getTextContent("summary").getString());
        assertEquals(Component.translatable("gui.ae2lpt.hub.hint").getString(),
                screen.getTextContent("hint").getString());
        // Gathers only the member-row widgets from the screen's children, so other widgets do not
        // count toward the size check.
        List<HubMemberRow> rows = screen.children().stream().filter(w -> w instanceof HubMemberRow)
                .map(w -> (HubMemberRow) w).toList();
        assertEquals(2, rows.size());
        assertTrue(rows.stream().allMatch(r -> r.visible && r.active));
        assertFalse(screen.children().stream().anyMatch(w -> w instanceof FactoryIconButton && w.visible));
        player.closeContainer();
    }
}
