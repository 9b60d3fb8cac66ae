/*
 * Forms Integration Hub cubes through HubCube.place and checks the jobs the formed hub takes over
 * from AE2. These are joining scattered crafting units into one CPU, keeping a busy CPU until it
 * is idle, routing molecular assembler output back to the sending pattern provider, lighting the
 * sealed interior, and keeping lone quantum chambers linked. Each test builds a fresh cube at its
 * own anchor and waits until HubStructures.find sees it. Most then break a member and tick, to
 * check that AE2's own behaviour comes back.
 */
package com.example.ae2lightoptimizer.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.blockentity.crafting.MolecularAssemblerBlockEntity;
import appeng.blockentity.crafting.PatternProviderBlockEntity;
import appeng.blockentity.qnb.QuantumBridgeBlockEntity;
import appeng.core.definitions.AEBlocks;
import appeng.core.definitions.AEItems;
import appeng.crafting.pattern.AECraftingPattern;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import com.example.ae2lightoptimizer.block.LoopIntegratedCpuBlockEntity;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.hub.cpu.HubCpu;
import com.example.ae2lightoptimizer.hub.crafting.HubCrafting;
import com.example.ae2lightoptimizer.hub.quantum.HubNativeQuantum;
import com.example.ae2lightoptimizer.item.ModItems;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Hub's CPU, crafting return, light and quantum jobs, driven through a formed cube. */
class HubCpuJobsTest {
    /**
     * Set once in boot and shared by every test and helper.
     */
    private static StandInHost host;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    /** Places a cube of the given edge, the interior from the given offsets (fill otherwise), and ticks until it has formed. */
    private static BlockPos cube(int size, Map<BlockPos, Block> interior, Block fill) {
        return cube(size, interior, fill, anchor -> {});
    }

    /**
     * prepare runs after placement but before the 45 ticks, so things such as chamber inventories
     * are in place when the hub forms.
     */
    private static BlockPos cube(int size, Map<BlockPos, Block> interior, Block fill, Consumer<BlockPos> prepare) {
        // Interior offsets missing from the map get the fill block; shell positions are always
        // frame or glass, whatever the map holds.
        BlockPos anchor = HubCube.place(host, size, rel -> interior.getOrDefault(rel, fill).defaultBlockState());
        prepare.accept(anchor);
        host.tick(45);
        // Fails at once if 45 ticks were not enough for the cube to form.
        assertNotNull(HubStructures.find(host.level(), anchor), "cube formed");
        return anchor;
    }

    /**
     * Class.cast passes null through and throws ClassCastException on a block entity of another
     * type.
     */
    private static <T> T be(BlockPos pos, Class<T> type) {
        return type.cast(host.level().getBlockEntity(pos));
    }

    @Test
    void scatteredCraftingUnitsBecomeOneCpuOnlyWhileTheHubStands() {
        Block storage = AEBlocks.CRAFTING_STORAGE_64K.block();
        Block accelerator = AEBlocks.CRAFTING_ACCELERATOR.block();
        // No two units touch, so AE2 alone would never join them.
        BlockPos anchor = cube(5, Map.of(new BlockPos(1, 1, 1), storage, new BlockPos(3, 3, 3), storage,
                new BlockPos(1, 1, 3), accelerator, new BlockPos(3, 1, 1), accelerator,
                new BlockPos(1, 3, 1), accelerator, new BlockPos(3, 3, 1), accelerator),
                AEBlocks.MOLECULAR_ASSEMBLER.block());
        var first = be(anchor.offset(1, 1, 1), CraftingBlockEntity.class);
        var thread = be(anchor.offset(3, 1, 1), CraftingBlockEntity.class);
        CraftingCPUCluster cpu = first.getCluster();
        assertNotNull(cpu);
        assertSame(cpu, be(anchor.offset(3, 3, 3), CraftingBlockEntity.class).getCluster());
        assertSame(cpu, thread.getCluster());
        // Two 64k storage units give 2 × 65536 bytes.
        assertEquals(2 * 65536L, cpu.getAvailableStorage());
        // The four accelerators count as four co-processors.
        assertEquals(4, cpu.getCoProcessors());
        assertTrue(HubCpu.owns(first));

        // Breaking a member breaks the cube; the units fall back to AE2's own rules.
        host.level().destroyBlock(anchor.offset(1, 3, 1), false);
        // 25 ticks let the hub notice that the accelerator at (1,3,1) is gone.
        host.tick(25);
        assertTrue(cpu.isDestroyed());
        assertFalse(HubCpu.owns(first));
        // Without the hub, the accelerator at (3,1,1) belongs to no cluster, while the storage at
        // (1,1,1) forms a new one holding only its own 65536 bytes.
        assertNull(thread.getCluster());
        assertNotSame(cpu, first.getCluster());
        assertEquals(65536L, first.getCluster().getAvailableStorage());
    }

    @Test
    void aBusyHubCpuKeepsItsBytesAndJobUntilIdleThenFollowsItsLoopCpusCells() {
        BlockPos anchor = cube(5, Map.of(new BlockPos(1, 1, 1), AEBlocks.CRAFTING_STORAGE_64K.block(),
                new BlockPos(3, 3, 3), ModBlocks.LOOP_INTEGRATED_CPU.get(), new BlockPos(1, 3, 3),
                AEBlocks.CONTROLLER.block()), ModBlocks.HUB_PLACEHOLDER.get());
        var loop = be(anchor.offset(3, 3, 3), LoopIntegratedCpuBlockEntity.class);
        var grid = loop.getGridNode().getGrid();
        // Power is injected so that the grid can run the CPU and accept the job submitted below.
        grid.getEnergyService().injectPower(1000, Actionable.MODULATE);
        host.tick(2);
        CraftingCPUCluster cpu = loop.getCluster();
        assertEquals(65536L, cpu.getAvailableStorage());
        assertTrue(grid.getCraftingService().submitJob(() -> 4096, null));

        // Inserting the cell would change the CPU's byte total, but while the CPU is busy it must
        // keep the same cluster.
        loop.cells().setItemDirect(0, new ItemStack(ModItems.INFINITE_LOOP_STORAGE_CELL.get()));
        host.tick(5);
        assertSame(cpu, loop.getCluster());
        assertTrue(cpu.isBusy());
        // Cancelling makes the CPU idle, and two ticks later a new cluster replaces it.
        cpu.cancelJob();
        host.tick(2);
        assertNotSame(cpu, loop.getCluster());
        // AE2 adds its units' bytes in a long, so the infinite cell beside the 64k storage wraps.
        assertEquals(65536L + Long.MAX_VALUE, loop.getCluster().getAvailableStorage());
    }

    /**
     * Puts a two-diamond stack under the custom data key "out" on a crafting pattern item and
     * wraps it as an AECraftingPattern; the later asserts expect two diamonds from the assembler.
     */
    private static IPatternDetails diamonds(ServerLevel level) {
        ItemStack pattern = AEItems.CRAFTING_PATTERN.stack();
        pattern.getOrCreateCustomData().put("out", new ItemStack(Items.DIAMOND, 2).save(level.registryAccess()));
        return new AECraftingPattern(AEItemKey.of(pattern), level);
    }

    @Test
    void assemblerOutputGoesBackToTheSendingProvider() {
        // In a 4-edge cube the interior spans offsets 1 to 2; the provider and the assembler sit
        // on opposite interior corners, so they do not touch.
        BlockPos anchor = cube(4, Map.of(new BlockPos(1, 1, 1), AEBlocks.PATTERN_PROVIDER.block(),
                new BlockPos(2, 2, 2), AEBlocks.MOLECULAR_ASSEMBLER.block()), AEBlocks.CRAFTING_UNIT.block());
        var provider = be(anchor.offset(1, 1, 1), PatternProviderBlockEntity.class);
        var assembler = be(anchor.offset(2, 2, 2), MolecularAssemblerBlockEntity.class);

        // The provider does not touch the assembler; the Hub pushes for it and binds it as sender.
        assertEquals(Boolean.TRUE, HubCrafting.dispatch(provider.getLogic(), diamonds(host.level()), new KeyCounter[0]));
        // The assembler stores the provider's packed position under "ae2lpt_hub_return", which is
        // where its output is sent later.
        assertEquals(provider.getBlockPos().asLong(), assembler.getPersistentData().getLong("ae2lpt_hub_return"));
        assertNull(HubCrafting.sender(), "the sender is bound only during the push");
        // Two ticks let the assembler craft; the two diamonds land in slot 0 of the provider's
        // return inventory, and nothing stays in the assembler.
        host.tick(2);
        ItemStack returned = provider.getLogic().getReturnInv().getStackInSlot(0);
        assertTrue(returned.is(Items.DIAMOND));
        assertEquals(2, returned.getCount());
        assertTrue(assembler.getOutput().isEmpty());
    }

    @Test
    void onlyCraftingPatternsOfHubProvidersAreRoutedAndReturnsNeedALiveSender() {
        BlockPos anchor = cube(4, Map.of(new BlockPos(1, 1, 1), AEBlocks.PATTERN_PROVIDER.block(),
                new BlockPos(2, 2, 2), AEBlocks.MOLECULAR_ASSEMBLER.block()), AEBlocks.CRAFTING_UNIT.block());
        var provider = be(anchor.offset(1, 1, 1), PatternProviderBlockEntity.class);
        IPatternDetails processing = new IPatternDetails() {
            @Override public AEItemKey getDefinition() { return AEItemKey.of(new ItemStack(Items.DIAMOND)); }
            @Override public GenericStack getPrimaryOutput() {
                return new GenericStack(AEItemKey.of(new ItemStack(Items.DIAMOND)), 1);
            }
        };
        // Null rather than false: dispatch declines a pattern that is not a crafting pattern
        // instead of reporting a failed push.
        assertNull(HubCrafting.dispatch(provider.getLogic(), processing, new KeyCounter[0]));

        // An offset of 10 along z is outside the 4-edge cube, so the provider there is not a hub
        // provider.
        BlockPos outside = anchor.offset(0, 0, 10);
        host.place(outside, AEBlocks.PATTERN_PROVIDER.block().defaultBlockState());
        host.tick(1);
        var loose = be(outside, PatternProviderBlockEntity.class);
        assertNull(HubCrafting.dispatch(loose.getLogic(), diamonds(host.level()), new KeyCounter[0]));

        // A sender that is gone takes nothing back: the whole stack stays with the machine.
        var assembler = be(anchor.offset(2, 2, 2), MolecularAssemblerBlockEntity.class);
        ItemStack stack = new ItemStack(Items.DIAMOND, 3);
        // Nothing stands at an offset of 20, so returnTo hands back the same stack object,
        // untouched.
        assertSame(stack, HubCrafting.returnTo(assembler, anchor.offset(0, 0, 20).asLong(), stack));
    }

    @Test
    void hubInteriorShinesAsASealedSourceUntilTheCubeBreaks() {
        BlockPos anchor = cube(4, Map.of(), AEBlocks.CRAFTING_UNIT.block());
        BlockPos inside = anchor.offset(1, 2, 1);
        BlockPos outside = anchor.offset(-1, 2, 1);
        // The interior position gets full block light, 15; the position just past the west glass
        // gets 0.
        assertEquals(15, host.level().getBrightness(LightLayer.BLOCK, inside));
        assertEquals(0, host.level().getBrightness(LightLayer.BLOCK, outside), "the glass seals it in");

        // The anchor is the cube's minimum corner frame; removing it breaks the shell.
        host.level().destroyBlock(anchor, false);
        host.tick(25);
        // Once broken, even an interior position finds no hub, and the interior's light falls to
        // 0.
        assertNull(HubStructures.find(host.level(), anchor.offset(1, 1, 1)));
        assertEquals(0, host.level().getBrightness(LightLayer.BLOCK, inside));
    }

    @Test
    void loneQuantumChambersInTwoHubsLinkAndOutliveNeighbourUpdates() {
        // Two singularities share one frequency; the prepare hook splits one into each cube's
        // chamber before the cube forms.
        ItemStack pair = AEItems.QUANTUM_ENTANGLED_SINGULARITY.stack(2);
        QuantumBridgeBlockEntity.assignFrequency(pair);
        Function<BlockPos, QuantumBridgeBlockEntity> chamber = anchor -> be(anchor.offset(1, 1, 1),
                QuantumBridgeBlockEntity.class);
        Consumer<BlockPos> load = anchor -> chamber.apply(anchor).getInternalInventory().setItemDirect(0, pair.split(1));
        // A 3-edge cube has a single interior position, (1,1,1), which is where the chamber
        // stands.
        BlockPos a = cube(3, Map.of(), AEBlocks.QUANTUM_LINK.block(), load);
        BlockPos b = cube(3, Map.of(), AEBlocks.QUANTUM_LINK.block(), load);
        var first = chamber.apply(a).getCluster();
        assertTrue(HubNativeQuantum.isLoneCluster(first));
        assertTrue(first.isConnected());
        // Both chambers end up on one grid through the link.
        assertSame(chamber.apply(a).getGridNode().getGrid(), chamber.apply(b).getGridNode().getGrid());

        // Without a ring AE2 would break the bridge on any neighbour update; the Hub keeps it.
        chamber.apply(a).neighborUpdate(a.offset(1, 2, 1));
        assertSame(first, chamber.apply(a).getCluster());
        assertTrue(first.isConnected());

        host.level().destroyBlock(a, false);
        host.tick(25);
        assertTrue(first.isDestroyed());
        assertNull(first.getCenter(), "destroy() ran to its end through the ring slots");
        assertNull(chamber.apply(a).getCluster());
        // With its partner destroyed, the chamber in the second cube is no longer connected.
        assertFalse(chamber.apply(b).getCluster().isConnected());
    }
}
