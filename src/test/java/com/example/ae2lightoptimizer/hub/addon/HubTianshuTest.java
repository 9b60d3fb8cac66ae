/*
 * Checks that a Tianshu supercomputer whose parts are scattered through a hub interior still
 * forms, takes a plain AE2 crafting unit and amplifiers as members, and stays down while it holds
 * more amplifiers than its main core takes. Each test fills an interior map from offset to state
 * and passes it to HubCube.build. It then ticks the shared host so the hub and the Tianshu can
 * form. The returned position is the interior offset (0,0,0), where tianshu() puts the controller,
 * so every later lookup is an offset from it.
 */
package com.example.ae2lightoptimizer.hub.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.core.definitions.AEBlocks;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.hub.HubCube;
import com.example.ae2lightoptimizer.hub.addon.tianshu.HubLightningAmplifiers;
import com.example.ae2lightoptimizer.hub.cpu.HubCpu;
import com.moakiee.ae2lt.block.LightningMachines;
import com.moakiee.ae2lt.block.MachinePartBlock;
import com.moakiee.ae2lt.blockentity.TianshuPatternStorageBlockEntity;
import com.moakiee.ae2lt.blockentity.TianshuSupercomputerControllerBlockEntity;
import com.moakiee.ae2lt.blockentity.TianshuSupercomputerPortBlockEntity;
import com.moakiee.ae2lt.logic.tianshu.CpuInternalCoreCalculator;
import com.moakiee.ae2lt.logic.tianshu.CpuInternalCoreProfile;
import com.moakiee.ae2lt.logic.tianshu.CpuMainCoreTier;
import com.moakiee.ae2lt.logic.tianshu.TianshuMultiblockScanAttempt;
import com.moakiee.ae2lt.logic.tianshu.TianshuMultiblockScanner;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.registries.DeferredBlock;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** AE2LT's Tianshu supercomputer formed on hub geometry, and the hub's lightning-amplifier gate. */
class HubTianshuTest {
    /**
     * Owner string the hub records for the Tianshu's leased members and amplifiers; both tests
     * compare ownership against it.
     */
    private static final String OWNER = "ae2lt:tianshu";
    /**
     * One host for every test in the class, fetched once before any test runs, so all builds share
     * its level and player.
     */
    private static StandInHost host;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    /**
     * Every part faces NORTH, the same facing the scanner is later given, so the scan and the
     * placed blocks agree on orientation.
     */
    private static BlockState part(DeferredBlock<MachinePartBlock> block) {
        return block.get().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
    }

    /** Controller, port and a quantum main core apart from each other, so the native layout never matches. */
    private static Map<BlockPos, BlockState> tianshu() {
        // A fresh mutable map on every call, so a test can add or remove parts without affecting
        // the other test.
        Map<BlockPos, BlockState> interior = new HashMap<>();
        interior.put(new BlockPos(0, 0, 0), part(LightningMachines.TIANSHU_CONTROLLER));
        interior.put(new BlockPos(2, 0, 0), part(LightningMachines.TIANSHU_PORT));
        interior.put(new BlockPos(2, 2, 2), part(LightningMachines.MAIN_QUANTUM));
        interior.put(new BlockPos(0, 2, 0), part(LightningMachines.STORAGE_UNIT));
        interior.put(new BlockPos(0, 2, 2), part(LightningMachines.STORAGE_UNIT));
        interior.put(new BlockPos(2, 2, 0), part(LightningMachines.PARALLEL_UNIT));
        return interior;
    }

    /**
     * Only valid at the interior origin, where tianshu() always places the controller; anything
     * else would fail the cast.
     */
    private static TianshuSupercomputerControllerBlockEntity controller(BlockPos inside) {
        return (TianshuSupercomputerControllerBlockEntity) host.level().getBlockEntity(inside);
    }

    @Test
    void scatteredTianshuPartsFormWithTheLeasedCraftingUnitsAddedToItsCore() {
        Map<BlockPos, BlockState> interior = tianshu();
        // Pattern storage, one amplifier and an ordinary AE2 64k crafting storage; the 64k block
        // is not a Tianshu part, so it can only count through the hub's lease.
        interior.put(new BlockPos(0, 0, 2), part(LightningMachines.CLOSED_LOOP_PATTERN_STORAGE));
        interior.put(new BlockPos(2, 0, 2), part(LightningMachines.AMPLIFIER_UNIT));
        interior.put(new BlockPos(1, 0, 2), AEBlocks.CRAFTING_STORAGE_64K.block().defaultBlockState());
        BlockPos inside = HubCube.build(host, 5, interior);
        // 25 ticks give the hub and the Tianshu time to form and assign members before anything is
        // read.
        host.tick(25);
        var controller = controller(inside);
        var port = (TianshuSupercomputerPortBlockEntity) host.level().getBlockEntity(inside.offset(2, 0, 0));
        var patterns = (TianshuPatternStorageBlockEntity) host.level().getBlockEntity(inside.offset(0, 0, 2));
        var plain = (CraftingBlockEntity) host.level().getBlockEntity(inside.offset(1, 0, 2));

        assertTrue(controller.isFormed());
        assertEquals(inside, port.getControllerPos());
        assertEquals(inside.offset(2, 0, 0), patterns.getPortPos());
        // The plain AE2 unit is owned by the Tianshu, not just sitting inside the hub.
        assertEquals(OWNER, HubCpu.memberOwner(plain));
        assertEquals(OWNER, HubLightningAmplifiers.ownerOf(HubCube.hub(host, inside), inside.offset(2, 0, 2)));
        assertTrue(host.level().getBlockState(inside.offset(2, 2, 2)).getValue(MachinePartBlock.FORMED));
        // The core's own profile for 2 storage, 1 parallel and 1 amplifier, plus the 64k unit's bytes.
        TianshuMultiblockScanAttempt attempt = TianshuMultiblockScanner.scan(host.level(), inside, Direction.NORTH);
        // The expected numbers come from the calculator with the layout's own counts: quantum
        // tier, 2 storage units, 1 parallel unit, 1 amplifier.
        CpuInternalCoreProfile own = CpuInternalCoreCalculator.calculate(CpuMainCoreTier.QUANTUM, 2, 1, 1);
        // The leased 64k unit adds exactly 65536 bytes on top of the core's own storage.
        assertEquals(own.storageBytes() + 65536L, attempt.result().coreProfile().storageBytes());
        // Dispatch rate is unchanged, because the leased unit contributes bytes only.
        assertEquals(own.successfulDispatchesPerTick(), attempt.result().coreProfile().successfulDispatchesPerTick());
        // The scan's minimum corner is the interior origin, even though the parts are not in the
        // native layout.
        assertEquals(inside, attempt.result().min());
        assertEquals(1, attempt.result().functionProfile().patternStorages());

        // Once the shell is broken the Tianshu unforms, the port loses its controller and the AE2
        // unit loses its owner.
        HubCube.breakShell(host, inside);
        assertFalse(controller.isFormed());
        assertNull(port.getControllerPos());
        assertNull(HubCpu.memberOwner(plain));
    }

    @Test
    void moreAmplifiersThanTheMainCoreTakesKeepTheTianshuDownUntilOneGoes() {
        // The quantum main core takes four amplifiers; a fifth, even unassigned, counts against it.
        Map<BlockPos, BlockState> interior = tianshu();
        // Five amplifier offsets. The first four are checked after reforming; the fifth, at
        // (1,1,2), is the one later replaced.
        BlockPos[] amplifiers = {new BlockPos(0, 0, 2), new BlockPos(1, 0, 2), new BlockPos(2, 0, 2),
                new BlockPos(1, 2, 2), new BlockPos(1, 1, 2)};
        for (BlockPos amplifier : amplifiers) interior.put(amplifier, part(LightningMachines.AMPLIFIER_UNIT));
        BlockPos inside = HubCube.build(host, 5, interior);
        host.tick(25);
        // With five amplifiers the controller stays unformed, and not even the first amplifier
        // gets an owner.
        assertFalse(controller(inside).isFormed());
        assertNull(HubLightningAmplifiers.ownerOf(HubCube.hub(host, inside), inside.offset(0, 0, 2)));

        // Replacing the fifth amplifier with a placeholder leaves four, the number the quantum
        // core takes; 60 ticks allow the structure to reform.
        host.place(inside.offset(1, 1, 2), ModBlocks.HUB_PLACEHOLDER.get().defaultBlockState());
        host.tick(60);
        assertTrue(controller(inside).isFormed());
        var hub = HubCube.hub(host, inside);
        assertNotNull(hub);
        // The loop stops at index 4, so it covers exactly the four amplifiers still in place.
        for (int i = 0; i < 4; i++) {
            assertEquals(OWNER, HubLightningAmplifiers.ownerOf(hub, inside.offset(amplifiers[i].getX(),
                    amplifiers[i].getY(), amplifiers[i].getZ())));
        }
    }
}
