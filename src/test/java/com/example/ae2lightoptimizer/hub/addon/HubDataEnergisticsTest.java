/*
 * Tests that Data Energistics multiblocks form from the members of a hub instead of from their
 * native layouts. Each test builds a hub with HubCube.build from a map of interior offsets to
 * block states, then reads the resulting block entities. The tests cover the Trinity Data Core's
 * formation, CPU layering and diagnostics before and after the shell breaks, and its refusal of a
 * second core or of a depot claimed by another controller. They also cover a tower and area plane
 * whose hub forms only once the plane's block entity lists its segment.
 */
package com.example.ae2lightoptimizer.hub.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ae2lightoptimizer.hub.HubCube;
import com.fish_dan_.data_energistics.common.block.plane.AreaPlaneSegmentBlock;
import com.fish_dan_.data_energistics.common.block.tower.DataDistributionTowerBlock;
import com.fish_dan_.data_energistics.common.blockentity.plane.AreaPlaneBlockEntity;
import com.fish_dan_.data_energistics.common.blockentity.trinity.TrinityDataCoreBlockEntity;
import com.fish_dan_.data_energistics.common.blockentity.trinity.TrinityInformationExchangeDepotBlockEntity;
import com.fish_dan_.data_energistics.common.registry.DataBlocks;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HubDataEnergisticsTest {
    private static StandInHost host;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    /**
     * Interior of a 6-edge hub, whose offsets run 0 to 3: the core at the origin, two storage
     * cores and the depot along the bottom row, and six CPU cores in the layer above. Each call
     * returns a fresh mutable map, so callers can add or remove entries.
     */
    private static Map<BlockPos, BlockState> trinity() {
        Map<BlockPos, BlockState> interior = new HashMap<>();
        interior.put(new BlockPos(0, 0, 0), DataBlocks.TRINITY_DATA_CORE.get().defaultBlockState());
        interior.put(new BlockPos(1, 0, 0), DataBlocks.STORAGE_CORE.get().defaultBlockState());
        interior.put(new BlockPos(2, 0, 0), DataBlocks.STORAGE_CORE.get().defaultBlockState());
        interior.put(new BlockPos(3, 0, 0), DataBlocks.INFORMATION_EXCHANGE_DEPOT.get().defaultBlockState());
        // Six CPU cores; member order is x, then y, then z.
        for (BlockPos cpu : new BlockPos[] {new BlockPos(0, 1, 0), new BlockPos(0, 1, 1), new BlockPos(1, 1, 0),
                new BlockPos(1, 1, 1), new BlockPos(2, 1, 0), new BlockPos(3, 1, 0)}) {
            interior.put(cpu, DataBlocks.CPU_CORE.get().defaultBlockState());
        }
        return interior;
    }

    @Test
    void trinityFormsFromHubMembersAndFailsOnceTheShellBreaks() {
        // The returned position is interior offset (0, 0, 0), so it holds the core, and the depot
        // sits three blocks further along x.
        BlockPos inside = HubCube.build(host, 6, trinity());
        var core = (TrinityDataCoreBlockEntity) host.level().getBlockEntity(inside);
        var depot = (TrinityInformationExchangeDepotBlockEntity) host.level().getBlockEntity(inside.offset(3, 0, 0));
        assertNotNull(HubCube.hub(host, inside));

        assertTrue(core.isStructureFormed());
        assertTrue(core.isCpuFormed());
        assertEquals(3, core.lastMainResult().positions().size());
        assertSame(core, depot.compartmentHost());
        // CPU layers follow member order from REPEAT_START_Y 2, capped at 5: the third core is at 4.
        assertEquals(4, core.cpuLocalY(inside.offset(1, 1, 0)));
        // By member order the sixth core would reach 2 + 5 = 7, so it is held at the cap of 5.
        assertEquals(5, core.cpuLocalY(inside.offset(3, 1, 0)));

        HubCube.breakShell(host, inside);
        assertNull(HubCube.hub(host, inside));
        assertFalse(core.isStructureFormed());
        // This failure reason comes from the hub check, not from the native structure matcher.
        assertEquals("Integration Hub shell is incomplete", core.lastMainResult().diagnostic().reason());
        // Once unformed, the native matcher answers again.
        core.requestStructureRecheck();
        // After the recheck, the diagnostic id switches to the native matcher's own id.
        assertEquals("data_energistics:main", core.lastMainResult().diagnostic().id());
        assertEquals(1, core.cpuLocalY(inside.above()));
    }

    @Test
    void trinityRefusesASecondCoreOrAForeignDepot() {
        Map<BlockPos, BlockState> twoCores = trinity();
        // Offset (3, 3, 3) is the far corner of the 4-wide interior, well away from the first
        // core.
        twoCores.put(new BlockPos(3, 3, 3), DataBlocks.TRINITY_DATA_CORE.get().defaultBlockState());
        var core = (TrinityDataCoreBlockEntity) host.level().getBlockEntity(HubCube.build(host, 6, twoCores));
        assertFalse(core.isStructureFormed());
        assertEquals("More than one Trinity Data Core inside the Integration Hub",
                core.lastMainResult().diagnostic().reason());

        Map<BlockPos, BlockState> plain = trinity();
        BlockPos depotOffset = new BlockPos(3, 0, 0);
        // The depot is left out of this build and placed afterwards, so it can be pointed at the
        // first hub's core before the new structure is checked.
        plain.remove(depotOffset);
        BlockPos inside = HubCube.build(host, 6, plain);
        var other = (TrinityDataCoreBlockEntity) host.level().getBlockEntity(inside);
        host.place(inside.offset(3, 0, 0), DataBlocks.INFORMATION_EXCHANGE_DEPOT.get().defaultBlockState());
        var depot = (TrinityInformationExchangeDepotBlockEntity) host.level().getBlockEntity(inside.offset(3, 0, 0));
        // core is the block entity from the earlier two-core hub, so this depot now names a
        // controller outside its own hub.
        depot.setCompartmentHost(core);
        // Forty ticks give the new core time to recheck its structure and find the foreign depot.
        host.tick(40);
        assertFalse(other.isStructureFormed());
        assertEquals("Trinity Information Exchange Depot belongs to another controller",
                other.lastMainResult().diagnostic().reason());
    }

    @Test
    void towerAndPlaneSegmentsJoinOnceTheirOwnersClaimThem() {
        Map<BlockPos, BlockState> interior = new HashMap<>();
        var tower = DataBlocks.DATA_DISTRIBUTION_TOWER.get().defaultBlockState();
        for (int part = 0; part <= 2; part++) {
            // PART 0 to 2 stacks the three tower pieces from the bottom up at x 0, z 0.
            interior.put(new BlockPos(0, part, 0), tower.setValue(DataDistributionTowerBlock.PART, part));
        }
        // Segment 0 lies at (-1, 0, -1) from its centre, both facing north.
        interior.put(new BlockPos(2, 1, 1), DataBlocks.AREA_PLANE.get().defaultBlockState());
        interior.put(new BlockPos(1, 1, 0), DataBlocks.AREA_PLANE_SEGMENT.get().defaultBlockState()
                .setValue(AreaPlaneSegmentBlock.SEGMENT, 0));
        // A 5-edge hub has its interior at offsets 0 to 2, so both the plane centre at (2, 1, 1)
        // and its segment at (1, 1, 0) fit.
        BlockPos inside = HubCube.build(host, 5, interior);
        // The centre's layout does not list the segment yet, so the cube has a stranger inside.
        assertNull(HubCube.hub(host, inside));

        ((AreaPlaneBlockEntity) host.level().getBlockEntity(inside.offset(2, 1, 1))).setSegments(Set.of(0));
        // Once the centre lists segment 0, the segment counts as claimed; these 40 ticks give the
        // hub time to rescan and form.
        host.tick(40);
        assertNotNull(HubCube.hub(host, inside));
    }
}
