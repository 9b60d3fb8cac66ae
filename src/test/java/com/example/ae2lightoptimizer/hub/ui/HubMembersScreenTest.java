/*
 * Checks the hub's members menu and its paging rules. The first test builds a size-5 hub block by
 * block, opens the menu from the top face, and checks the member count, paging, and the entries.
 * It then shows that a row's ticket opens that member's own menu and lends reach to it only while
 * that menu is open. The second test covers HubPages alone: page count, page clamping, ticket
 * round trips, and generation wrap.
 */
package com.example.ae2lightoptimizer.hub.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.core.definitions.AEBlocks;
import appeng.menu.me.networktool.NetworkStatusMenu;
import com.example.ae2lightoptimizer.block.ModBlocks;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HubMembersScreenTest {
    private static StandInHost host;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    @Test
    void membersScreenListsMembersAndOpensTheChosenOne() {
        // A fixed anchor of its own, so this cube is placed where the test chooses.
        BlockPos anchor = new BlockPos(0, 64, 192);
        for (int x = 0; x < 5; x++) for (int y = 0; y < 5; y++) for (int z = 0; z < 5; z++) {
            // planes counts the coordinates that are 0 or 4. Edges and corners (two or three)
            // become frame, and faces (one) become glass. For example, (0,0,2) is frame and
            // (0,2,2) is glass.
            int planes = planes(x, 4) + planes(y, 4) + planes(z, 4);
            BlockState state = planes >= 2 ? ModBlocks.HUB_FRAME.get().defaultBlockState()
                    : planes == 1 ? ModBlocks.HUB_GLASS.get().defaultBlockState()
                    : x == 1 && y == 1 && z == 1 ? AEBlocks.CONTROLLER.block().defaultBlockState()
                    : x == 3 && y == 3 && z == 3 ? AEBlocks.PATTERN_PROVIDER.block().defaultBlockState()
                    : ModBlocks.HUB_PLACEHOLDER.get().defaultBlockState();
            host.place(anchor.offset(x, y, z), state);
        }
        // 21 ticks let the hub form before the menu is opened.
        host.tick(21);
        var player = host.player();
        // The player is shared through the host, so any menu still open is closed first.
        player.closeContainer();
        // Five blocks above the top face: the shell is within the menu's slack, the members beyond reach.
        player.setPos(anchor.offset(2, 9, 2));
        // (2,4,2) is the centre of the top face, four blocks below the player.
        host.use(player, anchor.offset(2, 4, 2));
        HubMenu menu = assertInstanceOf(HubMenu.class, player.containerMenu);
        // One tick lets the menu fill its member entries before they are read.
        host.tick(1);

        // Two members on one page, two rows in the window, both with a menu.
        assertEquals(2, menu.memberCount);
        assertEquals(1, menu.pages);
        assertEquals(2, menu.windowRows);
        List<HubMenu.Entry> rows = menu.entries();
        assertEquals(2, rows.size());
        assertTrue(rows.stream().allMatch(HubMenu.Entry::available));
        // The controller row is found by block ID because the order of the rows is not relied on.
        HubMenu.Entry controller = rows.stream().filter(e -> e.blockId().equals("ae2:controller")).findFirst()
                .orElseThrow();
        assertEquals(anchor.offset(1, 1, 1), new BlockPos(controller.x(), controller.y(), controller.z()));

        // A malformed ticket opens nothing; the row's own ticket opens the controller's status menu.
        menu.select(-1);
        assertSame(menu, player.containerMenu);
        BlockPos controllerPos = anchor.offset(1, 1, 1);
        // With no extra reach the controller is out of range from the player's position.
        assertFalse(player.canInteractWithBlock(controllerPos, 0));
        menu.select(controller.ticket());
        assertInstanceOf(NetworkStatusMenu.class, player.containerMenu);
        // The opened member stays within reach while its menu is open, and no longer once it closes.
        assertTrue(player.canInteractWithBlock(controllerPos, 0));
        player.closeContainer();
        assertFalse(player.canInteractWithBlock(controllerPos, 0));
    }

    @Test
    void pageAndTicketRules() {
        // 25 items at 10 per page give 3 pages. Zero items still give 1 page, and exactly 10 give
        // 1.
        assertEquals(3, HubPages.count(25, 10));
        assertEquals(1, HubPages.count(0, 10));
        assertEquals(1, HubPages.count(10, 10));
        // With 3 pages, clamping gives indexes 0–2, so 7 becomes 2 and -1 becomes 0.
        assertEquals(2, HubPages.clamp(7, 3));
        assertEquals(0, HubPages.clamp(-1, 3));
        // A ticket names its row only for its own generation; malformed tickets name none.
        for (int row = 0; row < HubMenu.PAGE_SIZE; row++) {
            assertEquals(row, HubPages.row(HubPages.ticket(7, row), 7));
        }
        // A ticket of generation 7 names nothing under generation 8. A negative ticket, or one for
        // row 12, also names no row.
        assertEquals(-1, HubPages.row(HubPages.ticket(7, 3), 8));
        assertEquals(-1, HubPages.row(-5, 7));
        assertEquals(-1, HubPages.row(HubPages.ticket(7, 12), 7));
        // Generations advance and wrap back to 1 before tickets could turn negative.
        assertEquals(2, HubPages.advance(1));
        // The largest generation, Integer.MAX_VALUE >>> 4, advances back to 1, and a ticket built
        // from it stays positive.
        assertEquals(1, HubPages.advance(Integer.MAX_VALUE >>> 4));
        assertNotEquals(HubPages.advance(5), 5);
        assertTrue(HubPages.ticket(Integer.MAX_VALUE >>> 4, 9) > 0);
    }

    /** 1 when the coordinate lies on a face plane of the cube. */
    private static int planes(int c, int last) {
        return c == 0 || c == last ? 1 : 0;
    }
}
