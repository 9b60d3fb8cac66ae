/*
 * Tests two Molecular Manipulator structures built from hub members. The star orrery core forms
 * from ports, plinths and star anchors spread over a 7-edge hub, keeps its ring counts when
 * upgraded, and has its parts unpainted when the shell breaks. The singularity's inspection counts
 * its hub members, while embedding, suspended upgrades and the native build all leave the hub
 * untouched.
 */
package com.example.ae2lightoptimizer.hub.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atir.molecularmanipulator.block.MMPartBlock;
import com.atir.molecularmanipulator.blockentity.SingularityBlockEntity;
import com.atir.molecularmanipulator.blockentity.SingularityStructure;
import com.atir.molecularmanipulator.blockentity.StarComputationEngineCoreBlockEntity;
import com.atir.molecularmanipulator.registry.MMBlocks;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.hub.HubCube;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HubOmniExtrasTest {
    private static StandInHost host;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    /**
     * Looks up a block by its registry path through MMBlocks and returns its default state.
     */
    private static BlockState part(String id) {
        return MMBlocks.block(id).defaultBlockState();
    }

    @Test
    void starOrreryFormsFromHubMembersAndUnpaintsWhenTheHubBreaks() {
        Map<BlockPos, BlockState> interior = new HashMap<>();
        interior.put(new BlockPos(0, 0, 0), part("star_computation_engine_core"));
        for (int x = 1; x <= 4; x++) {
            interior.put(new BlockPos(x, 0, 0), part("star_computation_observation_port"));
        }
        interior.put(new BlockPos(0, 1, 0), part("star_orrery_engraved_plinth"));
        interior.put(new BlockPos(0, 2, 0), part("star_orrery_gilded_plinth"));
        // Rings 0 and 1 take 6 + 8 reference anchors, ring 2 four quantum ones; ring 3 stays empty.
        int anchors = 0;
        // Fills x 0 to 4 and z 1 to 4 in order until 18 anchors exist: x 0 to 2 take twelve, x 3
        // takes four and x 4 takes two, at z 1 and 2. The counter reaches 14 at x 3, z 3, so that
        // cell, x 3 z 4 and the two cells at x 4 hold the four quantum anchors.
        for (int x = 0; x <= 4; x++) for (int z = 1; z <= 4 && anchors < 18; z++, anchors++) {
            interior.put(new BlockPos(x, 0, z), part(anchors < 14 ? "reference_star_position_anchor" : "quantum_star_position_anchor"));
        }
        BlockPos inside = HubCube.build(host, 7, interior);
        var core = (StarComputationEngineCoreBlockEntity) host.level().getBlockEntity(inside);
        BlockPos port = inside.offset(3, 0, 0);

        // Formation is checked only after an explicit refresh, so the assertions below do not
        // depend on tick timing.
        core.refreshStructure();
        assertTrue(core.isFormed());
        assertTrue(host.level().getBlockState(port).getValue(MMPartBlock.FORMED));
        assertEquals(List.of(6, 8, 4, 0), core.refreshStarOrreryAnchors().matched());
        assertEquals(18, core.anchors().size());
        // findCore, given a port's position, returns this same core, so parts reach their core
        // through the hub.
        assertSame(core, StarComputationEngineCoreBlockEntity.findCore(host.level(), port));
        // Mounted cores refuse the low upgrades and never build rings themselves.
        assertFalse(core.startUpgrade(3, host.player()));
        assertTrue(core.startUpgrade(4, host.player()));
        // The successful upgrade to 4 leaves the ring counts exactly as they were.
        assertEquals(List.of(6, 8, 4, 0), core.refreshStarOrreryAnchors().matched());

        HubCube.breakShell(host, inside);
        assertFalse(host.level().getBlockState(port).getValue(MMPartBlock.FORMED));
    }

    @Test
    void stationarySingularityIsInspectedFromMembersAndStaysPut() {
        Map<BlockPos, BlockState> interior = new HashMap<>();
        interior.put(new BlockPos(0, 0, 0), part("event_horizon_singularity_hub"));
        // Five capture nodes in all: three along z at x 1, and two at x 2.
        for (int z = 0; z < 3; z++) {
            interior.put(new BlockPos(1, 0, z), part("black_hole_capture_node"));
        }
        interior.put(new BlockPos(2, 0, 0), part("black_hole_capture_node"));
        interior.put(new BlockPos(2, 0, 1), part("black_hole_capture_node"));
        String[] others = {"white_hole_resource_core", "event_horizon_flux_pillar", "event_horizon_stabilizer",
                "event_horizon_lens", "singularity_crystal_tower"};
        for (int i = 0; i < others.length; i++) {
            // i % 3 gives x and 1 + i / 3 gives y, so the five blocks fill x 0 to 2 at y 1 and
            // then x 0 to 1 at y 2, all at z 2.
            interior.put(new BlockPos(i % 3, 1 + i / 3, 2), part(others[i]));
        }
        BlockPos inside = HubCube.build(host, 5, interior);
        var singularity = (SingularityBlockEntity) host.level().getBlockEntity(inside);

        // The interior holds eleven parts in all: the hub block, five capture nodes and five other
        // blocks.
        assertEquals(new SingularityStructure.Inspection(11, 3, 0, 0, Map.of(SingularityStructure.Type.COLLECTION_NODE, 3), inside),
                singularity.inspect());
        assertEquals("incomplete", singularity.motion().startBlockReason());
        singularity.requestEmbedding(host.player());
        singularity.requestSuspendedUpgrade(host.player());
        // Both requests are ignored for a hub-mounted singularity: nothing is queued and the
        // operation stays IDLE.
        assertFalse(singularity.embedRequested());
        assertEquals(SingularityBlockEntity.Operation.IDLE, singularity.operation());
        // The native blueprint wants a resource core right above the hub block.
        singularity.startBuild(host.player());
        assertSame(ModBlocks.HUB_PLACEHOLDER.get(), host.level().getBlockState(inside.above()).getBlock());
    }
}
