/*
 * Places Omni connectors and bridge cores 40 blocks apart along x and checks that sharing a link
 * id joins them into one grid through a hub node in OmniNetworks. It also checks the channel state
 * shown on the block, the sides open to cables, and copying or pasting the link with a memory
 * card. Each placement gets one server tick before its block entity is used, and all tests share
 * one host and one running x coordinate.
 */
package com.example.ae2lightoptimizer.omni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.block.networking.WirelessAccessPointBlock;
import appeng.core.definitions.AEItems;
import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OmniLinkTest {
    private static StandInHost host;
    /**
     * Shared by every test, so each placement lands 40 blocks past the previous one and never
     * touches it.
     */
    private static int nextX;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    /** A block in its own spot, made ready by one server tick. */
    private static OmniConnectorBlockEntity place(BlockState state) {
        var pos = new BlockPos(nextX += 40, 64, 500);
        host.place(pos, state);
        host.tick(1);
        // One tick readies the new block's grid node before the test reads it.
        return (OmniConnectorBlockEntity) host.level().getBlockEntity(pos);
    }

    private static OmniConnectorBlockEntity connector() {
        return place(OmniContent.BLOCK.get().defaultBlockState());
    }

    @Test
    void connectorsSharingALinkIdJoinOneGridThroughTheLinkHub() {
        var a = connector();
        var b = connector();
        // Two new connectors with no link id start on separate grids.
        assertNotSame(a.getMainNode().getGrid(), b.getMainNode().getGrid());

        a.selectLink("base");
        b.selectLink("base");
        var networks = OmniNetworks.get(host.server());
        assertSame(a.getMainNode().getGrid(), b.getMainNode().getGrid());
        // The grid both share is the grid of the hub node kept for "base".
        assertSame(networks.hubNode("base").getGrid(), a.getMainNode().getGrid());
        assertInstanceOf(OmniNetworks.Hub.class, networks.hubNode("base").getOwner());
        assertEquals(2, networks.count("base"));
        // The joined connector shows HAS_CHANNEL in its block state; the detached one below shows
        // OFF.
        assertEquals(WirelessAccessPointBlock.State.HAS_CHANNEL,
                host.level().getBlockState(a.getBlockPos()).getValue(WirelessAccessPointBlock.STATE));

        // Clearing one id detaches it; the last endpoint to leave takes the hub with it.
        b.selectLink("");
        assertNotSame(a.getMainNode().getGrid(), b.getMainNode().getGrid());
        assertEquals(1, networks.count("base"));
        assertEquals(WirelessAccessPointBlock.State.OFF,
                host.level().getBlockState(b.getBlockPos()).getValue(WirelessAccessPointBlock.STATE));
        // Removing the last endpoint brings the count to 0, and hubNode returns null for the id.
        host.level().removeBlock(a.getBlockPos(), false);
        assertEquals(0, networks.count("base"));
        assertEquals(null, networks.hubNode("base"));
    }

    @Test
    void bridgeCoreTakesCablesOnEverySideAndJoinsTheLink() {
        var core = place(OmniContent.BRIDGE_CORE_BLOCK.get().defaultBlockState());
        var far = connector();
        assertTrue(core.isBridgeCore());
        // The bridge core offers all six directions, while a plain connector offers only its BACK
        // side.
        assertEquals(EnumSet.allOf(Direction.class), core.getGridConnectableSides(core.getOrientation()));
        assertEquals(java.util.Set.of(far.getOrientation().getSide(appeng.api.orientation.RelativeSide.BACK)),
                far.getGridConnectableSides(far.getOrientation()));

        core.selectLink("wide");
        far.selectLink("wide");
        assertSame(core.getMainNode().getGrid(), far.getMainNode().getGrid());
    }

    @Test
    void memoryCardCopiesALinkAndPastingAnEmptyCardClearsIt() {
        var a = connector();
        var b = connector();
        a.selectLink("copied");
        var player = host.player();
        var card = new ItemStack(AEItems.MEMORY_CARD.asItem());
        player.setItemInHand(InteractionHand.MAIN_HAND, card);

        // Sneak-use with a memory card copies the link id into the card.
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, host.use(player, a.getBlockPos()));
        assertEquals("copied", OmniMemoryCard.read(player.getItemInHand(InteractionHand.MAIN_HAND)));
        player.setShiftKeyDown(false);
        // A plain use with the filled card pastes "copied" into b, which then joins a's grid.
        host.use(player, b.getBlockPos());
        assertEquals("copied", b.linkId());
        assertSame(a.getMainNode().getGrid(), b.getMainNode().getGrid());

        // A fresh memory card carries no id, so pasting it clears b's link.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AEItems.MEMORY_CARD.asItem()));
        host.use(player, b.getBlockPos());
        assertEquals("", b.linkId());

        // Outside the world border the player may not build, so pasting is refused on both blocks.
        var core = place(OmniContent.BRIDGE_CORE_BLOCK.get().defaultBlockState());
        core.selectLink("copied");
        // Shrinking the border to 400 puts these blocks outside it; the finally restores vanilla's
        // default size, so later tests are not affected.
        host.level().getWorldBorder().setSize(400);
        try {
            assertEquals(InteractionResult.FAIL, host.use(player, a.getBlockPos()));
            assertEquals(InteractionResult.FAIL, host.use(player, core.getBlockPos()));
        } finally {
            host.level().getWorldBorder().setSize(5.9999968E7);
        }
        assertEquals("copied", a.linkId());
        assertEquals("copied", core.linkId());
        // Empties the hand, so later tests start without a card.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }
}
