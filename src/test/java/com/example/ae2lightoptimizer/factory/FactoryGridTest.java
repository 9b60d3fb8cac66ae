/*
 * Builds factory setups in the StandInHost level, each at its own far-apart coordinates, and
 * checks the factory grid they share. A terminal, cable and provider form one grid. The provider
 * keeps that grid isolated from the AE grid, which an Omni connector joins wirelessly once a link
 * is chosen; factory ownership then moves from the terminal to the provider. Membership covers
 * blocks beside a cable and blocks in the connector's chunk. Further tests cover redstone passing
 * from the terminal to the provider's neighbours, a grid that stays the same object over many
 * ticks, and an encoder that tracks whether its bound factory is loaded.
 */
package com.example.ae2lightoptimizer.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.omni.OmniConnectorBlock;
import com.example.ae2lightoptimizer.omni.OmniConnectorBlockEntity;
import com.example.ae2lightoptimizer.omni.OmniContent;
import com.example.ae2lightoptimizer.omni.OmniFactoryNetworks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class FactoryGridTest {
    @Test
    void linkedConnectorAtTheProviderCarriesTheIsolatedFactoryGrid() {
        var host = StandInHost.get();
        var level = host.level();
        // Terminal, cable and provider in a row, the provider facing east, and a connector east
        // of it whose back faces the provider.
        var terminalPos = new BlockPos(1000, 64, 1000);
        var cablePos = terminalPos.east();
        var providerPos = cablePos.east();
        var connectorPos = providerPos.east();
        host.place(terminalPos, ModBlocks.FACTORY_TERMINAL.get().defaultBlockState());
        host.place(cablePos, ModBlocks.FACTORY_CABLE.get().defaultBlockState());
        host.place(providerPos, ModBlocks.FACTORY_PROVIDER.get().defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.EAST));
        host.place(connectorPos, OmniContent.BLOCK.get().defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.EAST));
        // One tick lets the placed block entities create their nodes and join the grid before any
        // of them is read.
        host.tick(1);
        var terminal = (FactoryBlockEntity) level.getBlockEntity(terminalPos);
        var provider = (FactoryBlockEntity) level.getBlockEntity(providerPos);
        var connector = (OmniConnectorBlockEntity) level.getBlockEntity(connectorPos);

        var grid = provider.factoryGrid();
        assertSame(grid, terminal.factoryGrid());
        assertTrue(provider.isolated());
        // No cable side towards a provider that faces the connector; the factory link is wireless.
        assertTrue(connector.getGridConnectableSides(connector.getOrientation()).isEmpty());
        assertTrue(level.getBlockState(connectorPos).getValue(OmniConnectorBlock.WIRELESS));
        // Without a link id the provider serves no network, so the terminal owns the factory.
        assertTrue(UniqueNetworkServices.disconnected(provider));
        assertSame(terminal, FactoryServer.owner(grid));

        // Choosing the "factory" link and ticking puts the connector on the provider's main node
        // grid.
        connector.selectLink("factory");
        host.tick(1);
        assertSame(provider.getMainNode().getGrid(), connector.getMainNode().getGrid());
        // That main grid is a different grid object from the factory grid, which the provider
        // keeps isolated.
        assertNotSame(grid, connector.getMainNode().getGrid());
        assertTrue(provider.isolated());
        // Now that the provider serves a network it owns the factory, where the terminal owned it
        // before the link.
        assertSame(provider, FactoryServer.owner(grid));
        assertEquals(java.util.List.of(provider), FactoryServer.providers(connector.getMainNode().getGrid()));
        assertSame(provider, FactoryServer.find(level, provider.factoryId()));

        // Membership: a block next to a cable, and any block in the connector's chunk.
        var beside = cablePos.north();
        level.setBlockAndUpdate(beside, Blocks.STONE.defaultBlockState());
        assertTrue(FactoryServer.contains(grid, beside));
        // A position far from every cable and from the connector's chunk is not a member.
        assertFalse(FactoryServer.contains(grid, new BlockPos(5000, 64, 5000)));
        // The connector at (1003, 1000) lies in chunk (62, 62), which spans 992 to 1007 on both
        // axes; (1005, 1005) falls inside it.
        var sameChunk = new BlockPos(1005, 70, 1005);
        assertTrue(OmniFactoryNetworks.reachable(grid, level, sameChunk));
        // members keeps only the given packed positions that belong to the grid and returns them
        // sorted by packed long, so the far position drops out.
        assertEquals(java.util.List.of(beside, sameChunk).stream().sorted(
                java.util.Comparator.comparingLong(BlockPos::asLong)).toList(),
                FactoryServer.members(grid, java.util.Set.of(beside.asLong(), sameChunk.asLong(),
                        new BlockPos(5000, 64, 5000).asLong())));
    }

    @Test
    void aSignalAtTheTerminalPowersTheBlockBesideTheProviderAndGoesWithIt() {
        var host = StandInHost.get();
        var level = host.level();
        // The cable between terminal and provider must not keep the provider's own output on.
        var terminalPos = new BlockPos(3000, 64, 3000);
        // The provider stands two blocks east, with the cable between it and the terminal.
        var providerPos = terminalPos.east().east();
        host.place(terminalPos, ModBlocks.FACTORY_TERMINAL.get().defaultBlockState());
        host.place(terminalPos.east(), ModBlocks.FACTORY_CABLE.get().defaultBlockState());
        host.place(providerPos, ModBlocks.FACTORY_PROVIDER.get().defaultBlockState());
        var beside = providerPos.north();
        level.setBlockAndUpdate(beside, Blocks.STONE.defaultBlockState());
        host.tick(1);
        // Two rounds prove that the signal turns on again after it has gone off, so nothing stays
        // latched.
        for (int round = 0; round < 2; round++) {
            // The redstone block west of the terminal is the only signal source.
            level.setBlockAndUpdate(terminalPos.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
            host.tick(1);
            assertTrue(level.hasNeighborSignal(beside));
            level.removeBlock(terminalPos.west(), false);
            host.tick(1);
            assertFalse(level.hasNeighborSignal(beside));
        }
    }

    @Test
    void aConnectorOnAProviderSideKeepsOneFactoryGrid() {
        var host = StandInHost.get();
        var providerPos = new BlockPos(3100, 64, 3000);
        host.place(providerPos, ModBlocks.FACTORY_PROVIDER.get().defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.EAST));
        host.place(providerPos.north(), OmniContent.BLOCK.get().defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.NORTH));
        host.tick(1);
        var provider = (FactoryBlockEntity) host.level().getBlockEntity(providerPos);
        var grid = provider.factoryGrid();
        // The connector north of the provider has its back to the provider's side. Each of the 100
        // ticks must leave the same grid object, so the grid is never rebuilt.
        for (int i = 0; i < 100; i++) {
            host.tick(1);
            assertSame(grid, provider.factoryGrid());
        }
    }

    @Test
    void encoderBoundToAFactoryTracksWhetherItIsLoaded() {
        var host = StandInHost.get();
        var pos = new BlockPos(2000, 64, 2000);
        host.place(pos, ModBlocks.FACTORY_TERMINAL.get().defaultBlockState());
        host.tick(1);
        var player = host.player();
        var encoder = new net.minecraft.world.item.ItemStack(com.example.ae2lightoptimizer.item.ModItems.FACTORY_ENCODER.get());
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, encoder);
        // Using the encoder on the terminal binds the stack to that terminal's factory id.
        host.use(player, pos);
        var terminal = (FactoryBlockEntity) host.level().getBlockEntity(pos);
        assertEquals(terminal.factoryId(), FactoryEncoderItem.factoryId(encoder));
        assertTrue(FactoryEncoderItem.online(encoder));

        host.level().removeBlock(pos, false);
        // After the terminal is removed, ten ticks are enough for the encoder to read as offline.
        host.tick(10);
        assertFalse(FactoryEncoderItem.online(encoder));
        // The hand is emptied so the player does not keep holding the encoder after this test.
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, net.minecraft.world.item.ItemStack.EMPTY);
    }
}
