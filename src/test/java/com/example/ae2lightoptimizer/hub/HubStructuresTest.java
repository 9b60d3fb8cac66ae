/*
 * Tests hub cube formation in one shared host world. Each test places a cube through HubCube,
 * advances ticks so the structure scan can run, then checks HubStructures.find and the FORMED and
 * link properties painted on the blocks. The tests cover formation, rejection, tear-down when a
 * member or frame breaks, right-clicks on formed and loose frames, and the link and light rules of
 * frame and glass blocks. The host, its level and its player are shared by all tests, so any state
 * a test changes on them (simulation distance, sneaking, held items, open menus) is put back
 * before the test ends.
 */
package com.example.ae2lightoptimizer.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.AECapabilities;
import appeng.api.upgrades.IUpgradeableObject;
import appeng.core.definitions.AEItems;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.hub.ui.HubMenu;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HubStructuresTest {
    /**
     * Fetched once in boot and shared by every test in the class, so all cubes sit in one level
     * and must not overlap.
     */
    private static StandInHost host;
    /**
     * Running x coordinate for blocks placed outside HubCube; each use adds 32 first, so the first
     * loose frame lands at x = 32 and a second use would land at 64.
     */
    private static int nextX;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    /**
     * Default state of the hub placeholder block, used to fill every interior cell that is not
     * meant to hold a machine.
     */
    private static BlockState placeholder() {
        return ModBlocks.HUB_PLACEHOLDER.get().defaultBlockState();
    }

    private static ServerLevel level() {
        return host.level();
    }

    @Test
    void cubeFormsWithItsGridMachinesAsMembers() {
        // The function receives offsets relative to the returned anchor corner; a 5-edge cube has
        // its interior at offsets 1 to 3, so (2, 2, 2) is the centre and the only cell holding a
        // machine.
        BlockPos anchor = HubCube.place(host, 5, offset -> offset.equals(new BlockPos(2, 2, 2))
                ? ModBlocks.LOOP_CONDENSER.get().defaultBlockState() : placeholder());
        // One tick makes the blocks ready; the anchor's bucket comes up within the next 20.
        host.tick(21);

        HubStructure hub = HubStructures.find(level(), anchor);
        assertNotNull(hub);
        assertEquals(anchor, hub.anchor());
        assertEquals(5, hub.size());
        assertEquals(List.of(anchor.offset(2, 2, 2)), hub.members());
        // A lookup from the far corner, anchor plus (4, 4, 4), returns the same instance, so every
        // position in the cube maps to one structure.
        assertSame(hub, HubStructures.find(level(), anchor.offset(4, 4, 4)));
        // Every shell block and placeholder is painted formed; the anchor frame links only inward.
        for (BlockPos pos : BlockPos.betweenClosed(anchor, anchor.offset(4, 4, 4))) {
            BlockState state = level().getBlockState(pos);
            if (state.getBlock() instanceof HubBlock) assertTrue(state.getValue(HubBlock.FORMED), pos.toString());
        }
        // The anchor is the minimum corner, so east, up and south point into the cube and west,
        // down and north point out of it.
        BlockState corner = level().getBlockState(anchor);
        assertTrue(corner.getValue(BlockStateProperties.EAST) && corner.getValue(BlockStateProperties.UP)
                && corner.getValue(BlockStateProperties.SOUTH));
        assertFalse(corner.getValue(BlockStateProperties.WEST) || corner.getValue(BlockStateProperties.DOWN)
                || corner.getValue(BlockStateProperties.NORTH));
        // Cables find the hub block entity itself as the grid node host.
        assertSame(level().getBlockEntity(anchor), level().getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, anchor));
    }

    @Test
    void cubeRulesDecideFormation() {
        // The smallest cube: edge 3 around a single placeholder, with no members.
        BlockPos smallest = HubCube.place(host, 3, offset -> placeholder());
        // A block that is neither a grid machine nor a placeholder, or a hole, rejects the cube.
        BlockPos stone = HubCube.place(host, 4, offset -> offset.equals(new BlockPos(1, 2, 1))
                ? Blocks.STONE.defaultBlockState() : placeholder());
        // A 4-edge cube has its interior at offsets 1 to 2, so air at (2, 1, 2) is a hole in the
        // interior, not in the shell.
        BlockPos hole = HubCube.place(host, 4, offset -> offset.equals(new BlockPos(2, 1, 2))
                ? Blocks.AIR.defaultBlockState() : placeholder());
        // Glass where a frame belongs (an edge position) rejects it too.
        BlockPos wrongShell = HubCube.place(host, 4, offset -> placeholder());
        // In a 4-edge cube, offset (0, 2, 3) has x on the low face and z on the high face at once,
        // which makes it an edge cell that needs a frame.
        host.place(wrongShell.offset(0, 2, 3), ModBlocks.HUB_GLASS.get().defaultBlockState());
        host.tick(21);

        HubStructure hub = HubStructures.find(level(), smallest);
        assertNotNull(hub);
        assertEquals(3, hub.size());
        assertTrue(hub.members().isEmpty());
        assertNull(HubStructures.find(level(), stone));
        assertNull(HubStructures.find(level(), hole));
        assertNull(HubStructures.find(level(), wrongShell));
        // The rejected cube's blocks stay unpainted; they are not merely missing from the lookup.
        assertFalse(level().getBlockState(stone).getValue(HubBlock.FORMED));

        // A cube built beyond the simulation distance forms once a player's nearness ticks its chunks.
        host.player().setPos(BlockPos.ZERO);
        // Four chunks of simulation distance around the player at the origin; the far cube is
        // expected to lie outside this range.
        level().getChunkSource().setSimulationDistance(4);
        try {
            BlockPos far = HubCube.place(host, 3, offset -> placeholder());
            host.tick(21);
            assertNull(HubStructures.find(level(), far));
            // Moving the player onto the cube brings its chunks within simulation distance, so the
            // next 21 ticks can run the scan.
            host.player().setPos(far);
            host.tick(21);
            assertNotNull(HubStructures.find(level(), far));
        } finally {
            // The distance is reset to unlimited because the level is shared; left at 4, cubes
            // placed away from the player by later tests would never be scanned.
            level().getChunkSource().setSimulationDistance(Integer.MAX_VALUE);
        }
    }

    @Test
    void breakingAMemberTearsTheCubeDown() {
        BlockPos anchor = HubCube.place(host, 4, offset -> offset.equals(new BlockPos(1, 1, 1))
                ? ModBlocks.LOOP_CONDENSER.get().defaultBlockState() : placeholder());
        host.tick(21);
        assertNotNull(HubStructures.find(level(), anchor));

        BlockPos member = anchor.offset(1, 1, 1);
        host.breakBlock(host.player(), member);
        // One tick is enough for tear-down, while formation needs 21.
        host.tick(1);

        assertNull(HubStructures.find(level(), anchor));
        // Both the shell corner and the interior placeholder at (2, 2, 2) lose FORMED, so
        // tear-down unpaints the whole cube.
        assertFalse(level().getBlockState(anchor).getValue(HubBlock.FORMED));
        assertFalse(level().getBlockState(anchor.offset(2, 2, 2)).getValue(HubBlock.FORMED));
        // Putting the member back lets the cube form again.
        host.place(member, ModBlocks.LOOP_CONDENSER.get().defaultBlockState());
        host.tick(21);
        assertNotNull(HubStructures.find(level(), anchor));

        // Breaking a frame removes the cube at once, through its block entity.
        level().destroyBlock(anchor.offset(3, 3, 3), false);
        // No tick runs between destroying the far corner frame and this lookup, so the removal
        // happens inside destroyBlock itself.
        assertNull(HubStructures.find(level(), anchor));
    }

    @Test
    void formedHubOpensTheMembersScreen() {
        BlockPos loose = new BlockPos(nextX += 32, 64, 0);
        host.place(loose, ModBlocks.HUB_FRAME.get().defaultBlockState());
        BlockPos anchor = HubCube.place(host, 3, offset -> placeholder());
        host.tick(21);
        var player = host.player();
        // Closing any menu first means the later containerMenu checks reflect only the clicks made
        // in this test.
        player.closeContainer();

        // An unformed frame passes the click on.
        player.setPos(loose.above());
        // A loose frame that belongs to no formed hub answers PASS and opens no HubMenu.
        assertEquals(InteractionResult.PASS, host.use(player, loose));
        assertFalse(player.containerMenu instanceof HubMenu);

        player.setPos(anchor.above(3));
        // In a 3-edge cube, offset (1, 2, 1) is the centre of the top face; the player stands at
        // anchor plus three, just above that layer.
        assertEquals(InteractionResult.SUCCESS, host.use(player, anchor.offset(1, 2, 1)));
        assertInstanceOf(HubMenu.class, player.containerMenu);
        player.closeContainer();
    }

    @Test
    void sneakUseInsertsHeldCardsIntoMembers() {
        BlockPos anchor = HubCube.place(host, 4, offset -> offset.equals(new BlockPos(1, 1, 2))
                ? ModBlocks.LOOP_TICKER.get().defaultBlockState() : placeholder());
        host.tick(21);
        assertNotNull(HubStructures.find(level(), anchor));
        var player = host.player();
        player.closeContainer();
        player.setPos(anchor.above(4));
        // Six cards, so the hand count after the click shows how many the ticker took; for
        // example, four installed would leave two.
        player.setItemInHand(InteractionHand.MAIN_HAND, AEItems.SPEED_CARD.stack(6));
        player.setShiftKeyDown(true);
        try {
            // Offset (1, 3, 1) is on the top face of the 4-edge cube, not on the ticker itself, so
            // the click reaches the member through the hub.
            assertEquals(InteractionResult.SUCCESS, host.use(player, anchor.offset(1, 3, 1)));
        } finally {
            // Sneaking is reset in finally so the shared player does not stay crouched for later
            // tests, even when the assertion fails.
            player.setShiftKeyDown(false);
        }

        // The ticker takes as many speed cards as it allows; the rest stay in the hand.
        var upgrades = ((IUpgradeableObject) level().getBlockEntity(anchor.offset(1, 1, 2))).getUpgrades();
        int installed = upgrades.getInstalledUpgrades(AEItems.SPEED_CARD);
        assertTrue(installed > 0);
        assertEquals(6 - installed, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        // A sneak-use while holding cards inserts them instead of opening the members screen.
        assertFalse(player.containerMenu instanceof HubMenu);
        // Empties the hand so leftover cards do not carry over to other tests that use the same
        // player.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void linksAndLightFollowTheBlockKind() {
        HubBlock frame = ModBlocks.HUB_FRAME.get();
        HubBlock glass = ModBlocks.HUB_GLASS.get();
        BlockState glassState = glass.defaultBlockState();
        BlockState frameState = frame.defaultBlockState();
        // Glass links toward glass and frames; a loose frame links toward frames but not glass.
        assertTrue(HubVisualLinks.neighbor(glassState, Direction.EAST, glassState).getValue(BlockStateProperties.EAST));
        assertTrue(HubVisualLinks.neighbor(glassState, Direction.EAST, frameState).getValue(BlockStateProperties.EAST));
        assertFalse(HubVisualLinks.neighbor(frameState, Direction.WEST, glassState).getValue(BlockStateProperties.WEST));
        assertTrue(HubVisualLinks.neighbor(frameState, Direction.WEST, frameState).getValue(BlockStateProperties.WEST));
        // A formed frame keeps its painted links whatever its neighbours do.
        BlockState formed = frameState.setValue(HubBlock.FORMED, true);
        // assertSame shows the exact same state object comes back, so once FORMED is true no link
        // property is rewritten.
        assertSame(formed, HubVisualLinks.neighbor(formed, Direction.UP, frameState));

        // Glass seals light in; the frame keeps the base behaviour.
        BlockPos pos = BlockPos.ZERO;
        // 15 is the full light-blocking value, so no light passes through hub glass.
        assertEquals(15, glass.getLightBlock(glassState, level(), pos));
        assertFalse(glass.propagatesSkylightDown(glassState, level(), pos));
        // Touching glass faces are skipped when rendered against each other, while frame faces are
        // not.
        assertTrue(glass.skipRendering(glassState, glassState, Direction.UP));
        assertFalse(frame.skipRendering(frameState, frameState, Direction.UP));
    }
}
