/*
 * Tests AdvancedAE quantum computers mounted on a 5-edge hub, with their parts apart at interior
 * corners. HubCpu joins the parts into one cluster spanning the interior and leases plain AE2
 * crafting units into it. Breaking the shell destroys the cluster, stores running jobs as a
 * checkpoint in the core's persistent data and frees the leased units. Rebuilding restores the
 * checkpoint, and a hub with a second core or two entanglers is not mounted.
 */
package com.example.ae2lightoptimizer.hub.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.core.definitions.AEBlocks;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.hub.HubCube;
import com.example.ae2lightoptimizer.hub.cpu.HubCpu;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.pedroksl.advanced_ae.common.cluster.AdvCraftingCPUCluster;
import net.pedroksl.advanced_ae.common.definitions.AAEBlocks;
import net.pedroksl.advanced_ae.common.entities.AdvCraftingBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** AdvancedAE quantum computers built from the scattered members of a hub. */
class HubQuantumTest {
    /**
     * Owner id that HubCpu reports for a plain crafting unit leased into a quantum computer.
     */
    private static final String OWNER = "advanced_ae:quantum_computer";
    private static StandInHost host;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    private static BlockState state(DeferredBlock<?> block) {
        return block.get().defaultBlockState();
    }

    /**
     * Casts without a check, so it is called only on positions that hold an AdvancedAE unit.
     */
    private static AdvCraftingBlockEntity unit(BlockPos pos) {
        return (AdvCraftingBlockEntity) host.level().getBlockEntity(pos);
    }

    /** Builds a size-5 hub and gives the quantum adapter its 5-tick poll and the pool time to bind. */
    private static BlockPos hub(Map<BlockPos, BlockState> interior) {
        // Size 5 gives a 3-wide interior with offsets 0 to 2, so every map passed here uses those
        // offsets.
        BlockPos inside = HubCube.build(host, 5, interior);
        assertNotNull(HubCube.hub(host, inside), "hub formed");
        // Formation is asserted before ticking, so a failure points at the hub rather than at the
        // computer.
        host.tick(20);
        return inside;
    }

    @Test
    void scatteredQuantumPartsFormOneComputerSpanningTheInteriorWithLeasedPlainUnits() {
        // No two parts touch, so AdvancedAE alone would only make the lone core a computer.
        BlockPos inside = hub(Map.of(
                new BlockPos(0, 0, 0), state(AAEBlocks.QUANTUM_CORE),
                new BlockPos(2, 0, 0), state(AAEBlocks.QUANTUM_STORAGE_256M),
                new BlockPos(0, 2, 0), state(AAEBlocks.DATA_ENTANGLER),
                new BlockPos(2, 2, 0), AEBlocks.CRAFTING_STORAGE_64K.block().defaultBlockState(),
                new BlockPos(0, 0, 2), AEBlocks.CRAFTING_STORAGE_64K.block().defaultBlockState(),
                new BlockPos(2, 0, 2), AEBlocks.CRAFTING_ACCELERATOR.block().defaultBlockState()));
        AdvCraftingBlockEntity core = unit(inside);
        AdvCraftingCPUCluster cluster = core.getCluster();
        assertNotNull(cluster);
        assertSame(cluster, unit(inside.offset(2, 0, 0)).getCluster());
        assertSame(cluster, unit(inside.offset(0, 2, 0)).getCluster());
        assertTrue(core.isCoreBlock());
        assertEquals(inside, cluster.getBoundsMin());
        // The bounds cover the whole interior from (0, 0, 0) to (2, 2, 2), not just the core.
        assertEquals(inside.offset(2, 2, 2), cluster.getBoundsMax());
        // Core 128 MiB + storage 256 MiB + two plain 64k units, doubled by the one entangler; the
        // core's 8 threads plus the plain accelerator's one.
        assertEquals(((128L << 20) + (256L << 20) + 2 * 65536L) * 2, cluster.getAvailableStorage());
        assertEquals(9, cluster.getCoProcessors());
        var plain = (CraftingBlockEntity) host.level().getBlockEntity(inside.offset(2, 2, 0));
        // While mounted, the plain 64k unit is owned by the quantum computer.
        assertEquals(OWNER, HubCpu.memberOwner(plain));

        // Breaking the shell parks the (empty) job list on the core and hands the plain units back.
        HubCube.breakShell(host, inside);
        assertTrue(cluster.isDestroyed());
        assertNull(core.getCluster());
        // After unmounting, this persistent-data key holds the parked job list.
        assertTrue(core.getPersistentData().contains("ae2lpt_hub_quantum"));
        assertNull(HubCpu.memberOwner(plain));
        assertNotNull(plain.getCluster(), "the freed 64k unit is an AE2 CPU of its own again");
    }

    @Test
    void runningJobsSurviveTheHubComingDownAndUpAndFreeBytesStayAtZeroWhenALeasedUnitLeft() {
        BlockPos inside = hub(Map.of(
                new BlockPos(0, 0, 0), state(AAEBlocks.QUANTUM_CORE),
                new BlockPos(2, 2, 2), state(AAEBlocks.QUANTUM_STORAGE_128M),
                new BlockPos(2, 0, 0), AEBlocks.CRAFTING_STORAGE_64K.block().defaultBlockState()));
        AdvCraftingBlockEntity core = unit(inside);
        AdvCraftingCPUCluster first = core.getCluster();
        assertNotNull(first);
        CompoundTag jobs = new CompoundTag();
        ListTag list = new ListTag();
        CompoundTag job = new CompoundTag();
        // The job fills the core's and the storage's 128 MiB each and the leased 64k unit.
        job.putLong("bytes", (256L << 20) + 65536L);
        list.add(job);
        jobs.put("cpuList", list);
        // Loads the job list straight into the live cluster, as if the job were already running.
        first.readFromNBT(jobs, host.level().registryAccess());

        // Saved while mounted, the jobs go only into the hub's checkpoint, never to the native core.
        CompoundTag saved = core.saveWithoutMetadata(host.level().registryAccess());
        // Neither the core flag nor cpuList is written to the native tag; the single job appears
        // only under the hub checkpoint key.
        assertFalse(saved.getBoolean("core"));
        assertFalse(saved.contains("cpuList"));
        assertEquals(1, saved.getCompound("ae2lpt_hub_quantum").getList("cpuList", Tag.TAG_COMPOUND).size());

        HubCube.breakShell(host, inside);
        assertTrue(first.isDestroyed());
        assertEquals(1, core.getPersistentData().getCompound("ae2lpt_hub_quantum")
                .getList("cpuList", Tag.TAG_COMPOUND).size());

        // The 64k unit leaves; the rebuilt computer is 64k short of the job, yet reports 0 free bytes.
        host.place(inside.offset(2, 0, 0), ModBlocks.HUB_PLACEHOLDER.get().defaultBlockState());
        // Puts a frame back at the corner just outside the interior so the shell is whole again;
        // the 60 ticks cover formation, the poll and binding.
        host.place(inside.offset(-1, -1, -1), ModBlocks.HUB_FRAME.get().defaultBlockState());
        host.tick(60);
        AdvCraftingCPUCluster second = core.getCluster();
        assertNotNull(second);
        assertEquals(1, second.getActiveCPUs().size());
        // Capacity is now 268,435,456 bytes against a 268,500,992-byte job, 65,536 short, yet free
        // storage reads 0 rather than a negative value.
        assertEquals(0L, second.getAvailableStorage());
        assertFalse(core.getPersistentData().contains("ae2lpt_hub_quantum"), "consumed by the restore");
    }

    @Test
    void extraEntanglersOrASecondCoreKeepTheHubFromMounting() {
        BlockPos entangled = hub(Map.of(
                new BlockPos(0, 0, 0), state(AAEBlocks.QUANTUM_CORE),
                new BlockPos(2, 0, 0), state(AAEBlocks.DATA_ENTANGLER),
                new BlockPos(0, 2, 0), state(AAEBlocks.DATA_ENTANGLER)));
        BlockPos twoCores = hub(Map.of(
                new BlockPos(0, 0, 0), state(AAEBlocks.QUANTUM_CORE),
                new BlockPos(2, 2, 2), state(AAEBlocks.QUANTUM_CORE),
                new BlockPos(2, 0, 0), state(AAEBlocks.QUANTUM_STORAGE_128M)));
        // Each lone core stays the one-block computer AdvancedAE made; the other parts stay loose.
        assertEquals(entangled, unit(entangled).getCluster().getBoundsMax());
        // A one-block computer's upper bound equals its own position, and the entangler next to
        // the core has no cluster.
        assertNull(unit(entangled.offset(2, 0, 0)).getCluster());
        assertEquals(twoCores, unit(twoCores).getCluster().getBoundsMax());
        assertNull(unit(twoCores.offset(2, 0, 0)).getCluster());
    }
}
