/*
 * Checks how a formed hub joins its members into one AE2 grid, reports channel health and
 * capacity, opens seals on shell faces toward outside machines, and shows the controller mesh on
 * its frames. Each test places a cube with HubCube.place from a function of interior offset to
 * state, then ticks 21 times so the hub forms. It then locates the HubStructure and queries
 * HubNetwork. meshShown reads the frame's blockstate and model JSON from classpath resources to
 * decide whether the mesh texture applies.
 */
package com.example.ae2lightoptimizer.hub.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.pathing.ControllerState;
import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.core.definitions.AEBlocks;
import com.example.ae2lightoptimizer.block.LoopCondenserBlockEntity;
import com.example.ae2lightoptimizer.client.HubControllerMeshSprite;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.hub.HubBlockEntity;
import com.example.ae2lightoptimizer.hub.HubCube;
import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HubNetworkTest {
    private static StandInHost host;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    private static BlockState controller() {
        return AEBlocks.CONTROLLER.block().defaultBlockState();
    }

    private static ServerLevel level() {
        return host.level();
    }

    @Test
    void formedHubWiresItsMembersIntoOnePrivateGrid() {
        // Size 5, so offsets run 0–4 with the shell at 0 and 4. The controller and the provider
        // are two cells apart on every axis, and Map::get yields null for all other offsets.
        BlockPos anchor = HubCube.place(host, 5, Map.of(new BlockPos(1, 1, 1), controller(),
                new BlockPos(3, 3, 3), AEBlocks.PATTERN_PROVIDER.block().defaultBlockState())::get);
        host.tick(21);
        HubStructure hub = HubStructures.find(level(), anchor);
        assertNotNull(hub);

        // The two members don't touch, yet both sit on the hub's grid through the trunk.
        IGrid grid = HubNetwork.grid(level(), hub);
        ControllerBlockEntity controller = (ControllerBlockEntity) level().getBlockEntity(anchor.offset(1, 1, 1));
        // The provider's node is fetched through its UP side.
        IGridNode provider = ((IInWorldGridNodeHost) level().getBlockEntity(anchor.offset(3, 3, 3)))
                .getGridNode(Direction.UP);
        assertNotNull(grid);
        assertSame(grid, controller.getMainNode().getGrid());
        assertSame(grid, provider.getGrid());
        // The member pool is reachable from the provider's node while the hub is formed.
        assertNotNull(HubNetwork.memberPool(provider));

        // One AE2 controller gives 6 units of 32 channels; without power the hub reports unpowered.
        assertEquals(HubNetwork.ChannelHealth.UNPOWERED, HubNetwork.channelStatus(level(), hub).health());
        // 1000 units of energy are enough to move the status from UNPOWERED to ONLINE.
        grid.getEnergyService().injectPower(1000, Actionable.MODULATE);
        HubNetwork.ChannelStatus status = HubNetwork.channelStatus(level(), hub);
        assertEquals(HubNetwork.ChannelHealth.ONLINE, status.health());
        assertEquals(192, status.total());
        // The channels in use are the grid's, the trunk's among them.
        assertEquals(grid.getPathingService().getUsedChannels(), status.used());
        assertTrue(status.used() >= 1);
        // The provider is active, so it received a channel over the hub grid.
        assertTrue(provider.isActive());
        assertTrue(HubNetwork.isControllerOnline(level(), hub));

        // Breaking a frame closes the pool: the members fall apart into grids of their own.
        level().destroyBlock(anchor.offset(4, 4, 4), false);
        assertNull(HubNetwork.grid(level(), hub));
        assertNull(HubNetwork.memberPool(provider));
        // After the break the controller and the provider no longer share a grid.
        assertNotSame(controller.getMainNode().getGrid(), provider.getGrid());
        assertEquals(HubNetwork.ChannelStatus.NONE, HubNetwork.channelStatus(level(), hub));
    }

    @Test
    void shellSealsJoinOutsideMachinesAndAnOutsideControllerConflicts() {
        // In a size-4 cube, x = 3 is the east shell face, so shell.east() lies outside the cube.
        BlockPos anchor = HubCube.place(host, 4, Map.of(new BlockPos(1, 1, 1), controller())::get);
        host.tick(21);
        HubStructure hub = HubStructures.find(level(), anchor);
        IGrid grid = HubNetwork.grid(level(), hub);
        grid.getEnergyService().injectPower(1000, Actionable.MODULATE);
        assertEquals(HubNetwork.ChannelHealth.ONLINE, HubNetwork.channelStatus(level(), hub).health());

        // A controller against the east face of the shell block at (3,1,1) gets a seal on that face only.
        BlockPos shell = anchor.offset(3, 1, 1);
        BlockPos outside = shell.east();
        // 21 ticks let the hub refresh its seals after the neighbour appears.
        host.place(outside, controller());
        host.tick(21);
        HubBlockEntity shellEntity = (HubBlockEntity) level().getBlockEntity(shell);
        assertNotNull(HubNetwork.exposed(shellEntity, Direction.EAST));
        assertNull(HubNetwork.exposed(shellEntity, Direction.WEST));
        ControllerBlockEntity foreign = (ControllerBlockEntity) level().getBlockEntity(outside);
        // Through the seal the outside controller joins the hub's own grid. With that second
        // controller the hub reports CONFLICT and AE2's pathing reports CONTROLLER_CONFLICT.
        assertSame(HubNetwork.grid(level(), hub), foreign.getMainNode().getGrid());
        assertEquals(HubNetwork.ChannelHealth.CONFLICT, HubNetwork.channelStatus(level(), hub).health());
        assertEquals(ControllerState.CONTROLLER_CONFLICT, grid.getPathingService().getControllerState());
        assertFalse(HubNetwork.isControllerOnline(level(), hub));

        // Without a neighbour host the seal goes at the next refresh and the hub is online again.
        level().removeBlock(outside, false);
        host.tick(21);
        assertNull(HubNetwork.exposed(shellEntity, Direction.EAST));
        assertEquals(HubNetwork.ChannelHealth.ONLINE, HubNetwork.channelStatus(level(), hub).health());
    }

    @Test
    void theTrunkCarriesThePoolsChannels() {
        // One controller and 47 condensers: past the 32 channels of a dense node, within the pool's 192.
        BlockPos anchor = HubCube.place(host, 6, offset -> offset.equals(new BlockPos(1, 1, 1)) ? controller()
                : offset.getY() < 4 ? ModBlocks.LOOP_CONDENSER.get().defaultBlockState() : null);
        host.tick(21);
        IGrid grid = HubNetwork.grid(level(), HubStructures.find(level(), anchor));
        grid.getEnergyService().injectPower(8000, Actionable.MODULATE);
        // 48 channels are in use, more than a dense node's 32, and every condenser is active, so
        // the pool carries them all.
        assertEquals(48, grid.getPathingService().getUsedChannels());
        assertEquals(47, grid.getMachines(LoopCondenserBlockEntity.class).stream()
                .filter(c -> c.mainNode().isActive()).count());
    }

    @Test
    void aHubsControllersNeedNotTouchAndItsFramesShowTheMesh() throws IOException {
        // Two controllers at opposite interior corners with no contact between them, plus a
        // condenser at (3,1,1).
        BlockPos anchor = HubCube.place(host, 5, Map.of(new BlockPos(1, 1, 1), controller(), new BlockPos(3, 3, 3),
                controller(), new BlockPos(3, 1, 1), ModBlocks.LOOP_CONDENSER.get().defaultBlockState())::get);
        host.tick(21);
        IGrid grid = HubNetwork.grid(level(), HubStructures.find(level(), anchor));
        // The anchor corner frame shows no mesh before the grid has power.
        assertFalse(meshShown(level().getBlockState(anchor)));
        grid.getEnergyService().injectPower(8000, Actionable.MODULATE);
        // One tick after the power injection lets the pathing update before the state is read.
        host.tick(1);
        // Two separated controllers inside one hub still read as online, not as a conflict.
        assertEquals(ControllerState.CONTROLLER_ONLINE, grid.getPathingService().getControllerState());
        assertTrue(((LoopCondenserBlockEntity) level().getBlockEntity(anchor.offset(3, 1, 1))).mainNode().isActive());
        assertTrue(meshShown(level().getBlockState(anchor)));
    }

    private static JsonObject asset(String path) throws IOException {
        // Paths resolve under /assets/ae2lpt/ on the test classpath, and try-with-resources closes
        // the reader after parsing.
        try (Reader in = new InputStreamReader(HubNetworkTest.class.getResourceAsStream("/assets/ae2lpt/" + path))) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Whether the frame's blockstate applies a model wearing the controller mesh sprite to this state. */
    private static boolean meshShown(BlockState state) throws IOException {
        // Walks the multipart entries in file order and stops at the first entry that both applies
        // to the state and uses the mesh sprite.
        for (JsonElement part : asset("blockstates/integration_hub_frame.json").getAsJsonArray("multipart")) {
            // An entry without a "when" object applies to every state.
            JsonObject when = part.getAsJsonObject().getAsJsonObject("when");
            String model = part.getAsJsonObject().getAsJsonObject("apply").get("model").getAsString();
            // Every "when" key must equal the state's value of that property once both are
            // compared as strings, for example "true" against String.valueOf(Boolean.TRUE).
            if ((when == null || when.entrySet().stream().allMatch(e -> e.getValue().getAsString().equals(String.valueOf(
                    state.getValues().get(state.getBlock().getStateDefinition().getProperty(e.getKey()))))))
                    && asset("models/" + model.substring(7) + ".json").toString().contains(HubControllerMeshSprite.ID.toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    void channelBudgetRules() {
        // 32 channels per unit and capacity factor; no units give none, infinite mode gives the most.
        assertEquals(192, HubChannelBudget.capacity(6, 1, false));
        assertEquals(768, HubChannelBudget.capacity(6, 4, false));
        assertEquals(0, HubChannelBudget.capacity(0, 1, false));
        // Infinite mode still needs at least one unit: zero units give 0 even there.
        assertEquals(0, HubChannelBudget.capacity(0, 0, true));
        // With one unit, infinite mode ignores the factor of 0 and returns Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, HubChannelBudget.capacity(1, 0, true));
        // Huge unit counts saturate instead of overflowing.
        assertEquals(Integer.MAX_VALUE, HubChannelBudget.capacity(Long.MAX_VALUE / 2, 4, false));
    }

    /** 1 when the coordinate lies on a face plane of the cube. */
    private static int planes(int c, int last) {
        return c == 0 || c == last ? 1 : 0;
    }
}
