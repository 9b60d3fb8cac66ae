/*
 * Tests Molecular Manipulator machines whose parts are hub members rather than native layouts. The
 * fabrication well forms, lists its ports as services and links them back to itself, while its
 * blueprint build, chunk loading and sealing have no effect. A second item input leaves the well
 * unformed with its ports unlinked. The omni computation core and the molecular center are then
 * checked on one shared hub, including the order in which the center assigns its coils.
 */
package com.example.ae2lightoptimizer.hub.addon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atir.molecularmanipulator.blockentity.MatterFabricationBlockEntity;
import com.atir.molecularmanipulator.blockentity.MatterFabricationPatternAssemblyBlockEntity;
import com.atir.molecularmanipulator.blockentity.MatterFabricationPortBlockEntity;
import com.atir.molecularmanipulator.blockentity.MatterFabricationStructure;
import com.atir.molecularmanipulator.blockentity.MolecularCenterBlockEntity;
import com.atir.molecularmanipulator.blockentity.OmniComputationCoreBlockEntity;
import com.atir.molecularmanipulator.blockentity.OmniComputationStructure;
import com.atir.molecularmanipulator.building.BuildingTransfer;
import com.atir.molecularmanipulator.registry.MMBlocks;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.hub.HubCube;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HubOmniSequenceTest {
    private static StandInHost host;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    private static BlockState part(String id) {
        return MMBlocks.block(id).defaultBlockState();
    }

    /** Controller, core, stabilizer and coil in a row, an item input and a pattern assembly elsewhere. */
    private static Map<BlockPos, BlockState> well() {
        // Each call returns a fresh mutable map, so a test can add a duplicate port without
        // affecting the others.
        Map<BlockPos, BlockState> interior = new HashMap<>();
        interior.put(new BlockPos(0, 0, 0), part("matter_fabrication_controller"));
        interior.put(new BlockPos(1, 0, 0), part("matter_fabrication_core"));
        interior.put(new BlockPos(2, 0, 0), part("matter_fabrication_stabilizer"));
        interior.put(new BlockPos(3, 0, 0), part("matter_fabrication_coil"));
        interior.put(new BlockPos(2, 1, 0), part("matter_fabrication_item_input"));
        interior.put(new BlockPos(3, 0, 2), part("matter_fabrication_pattern_assembly"));
        return interior;
    }

    @Test
    void fabricationWellFormsFromHubMembersAndServesItsPorts() {
        BlockPos inside = HubCube.build(host, 6, well());
        var controller = (MatterFabricationBlockEntity) host.level().getBlockEntity(inside);
        var input = (MatterFabricationPortBlockEntity) host.level().getBlockEntity(inside.offset(2, 1, 0));
        var assembly = (MatterFabricationPatternAssemblyBlockEntity) host.level().getBlockEntity(inside.offset(3, 0, 2));

        // refreshStructure runs the check at once, so formation does not wait on ticks.
        controller.refreshStructure();
        assertTrue(controller.isStructureFormed());
        // The hub's bays, mapped back through the controller's frame, are exactly its service ports.
        assertEquals(List.of(inside.offset(2, 1, 0), inside.offset(3, 0, 2)), controller.services());
        // A hub-mounted well has no saved bays.
        assertEquals(List.of(), controller.savedBays());
        assertSame(controller, input.getController());
        assertSame(controller, assembly.getController());
        assertTrue(input.isLinkedTo(inside));
        // isLinkedTo is true only for the controller's own position; the block above it does not
        // count.
        assertFalse(input.isLinkedTo(inside.above()));

        // A hub-owned blueprint is neither rebuilt, chunk-loaded nor sealed away.
        controller.startBuild(host.player());
        // The native blueprint wants a fabrication core right behind the controller.
        assertSame(ModBlocks.HUB_PLACEHOLDER.get(), host.level().getBlockState(inside.south()).getBlock());
        // A hub-owned controller loads no chunks.
        assertTrue(controller.getChunkLoadingChunks().isEmpty());
        // seal returns false and the controller stays unsealed.
        assertFalse(BuildingTransfer.seal(host.player(), controller));
        assertFalse(controller.isSealed());
    }

    @Test
    void duplicatePortsLeaveTheWellUnlinked() {
        Map<BlockPos, BlockState> interior = well();
        // This second item input at (0, 2, 2) duplicates the one at (2, 1, 0).
        interior.put(new BlockPos(0, 2, 2), part("matter_fabrication_item_input"));
        BlockPos inside = HubCube.build(host, 6, interior);
        var controller = (MatterFabricationBlockEntity) host.level().getBlockEntity(inside);
        var input = (MatterFabricationPortBlockEntity) host.level().getBlockEntity(inside.offset(2, 1, 0));

        // This static inspection runs on the native positions around the controller, facing north,
        // apart from the hub; its result is compared as a whole record.
        var inspection = MatterFabricationStructure.inspect(host.level(),
                MatterFabricationStructure.positions(inside, Direction.NORTH));
        assertEquals(new MatterFabricationStructure.Inspection(4, 3, 0, 1), inspection);
        controller.refreshStructure();
        assertFalse(controller.isStructureFormed());
        // With the well unformed, the first input has no controller and reports no link to it.
        assertNull(input.getController());
        assertFalse(input.isLinkedTo(inside));
    }

    @Test
    void computationAndMolecularCentersInspectHubMembers() {
        Map<BlockPos, BlockState> interior = new HashMap<>();
        interior.put(new BlockPos(0, 0, 0), part("omni_computation_controller"));
        for (int i = 0; i < OmniComputationStructure.CORES.size(); i++) {
            // i % 4 gives x and 1 + i / 4 gives y along the back row at z 3, so the cores go four
            // to a layer starting at y 1.
            interior.put(new BlockPos(i % 4, 1 + i / 4, 3), part(OmniComputationStructure.CORES.get(i)));
        }
        interior.put(new BlockPos(3, 0, 0), part("molecular_center_controller"));
        interior.put(new BlockPos(3, 0, 1), part("molecular_center_core"));
        // The molecular center controller sits at x 3, with its core and stabilizer behind it
        // along z.
        interior.put(new BlockPos(3, 0, 2), part("molecular_center_stabilizer"));
        // The coils are listed here in an order different from the sorted order checked below.
        BlockPos[] coils = {new BlockPos(2, 3, 0), new BlockPos(0, 2, 1), new BlockPos(1, 2, 0), new BlockPos(0, 3, 2)};
        for (BlockPos coil : coils) {
            interior.put(coil, part("molecular_center_coil"));
        }
        BlockPos inside = HubCube.build(host, 6, interior);

        var computer = (OmniComputationCoreBlockEntity) host.level().getBlockEntity(inside);
        // refreshStructure returns the inspection record, so it is compared directly.
        assertEquals(new OmniComputationStructure.Inspection(8, 8, 0, 0, true, OmniComputationStructure.StructureLayout.CURRENT),
                computer.refreshStructure());
        // Nothing counts as dismantlable on the hub-mounted computer.
        assertEquals(0, computer.dismantlableBlocks());

        var center = (MolecularCenterBlockEntity) host.level().getBlockEntity(inside.offset(3, 0, 0));
        center.refreshStructure();
        assertTrue(center.isStructureFormed());
        // Shards go to the coils sorted by y, then x, then z.
        assertArrayEquals(new BlockPos[] {inside.offset(0, 2, 1), inside.offset(1, 2, 0), inside.offset(0, 3, 2),
                inside.offset(2, 3, 0)}, center.patternCrystalPositions());
        // Sorted by y, then x, then z: at y 2, (0, 2, 1) comes before (1, 2, 0) by x, and at y 3,
        // (0, 3, 2) comes before (2, 3, 0). crystals() follows the same order, so index 1 is the
        // coil at (1, 2, 0).
        assertEquals(inside.offset(1, 2, 0), center.crystals().get(1).getBlockPos());
        // Hub-mounted crystals stay off the native shell.
        assertFalse(center.crystals().get(0).isConnected());
    }
}
