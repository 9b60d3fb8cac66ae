/*
 * Builds AE2LT's Matter Matrix in a 5-edge hub with its parts at corners of the 3-wide interior,
 * away from the native layout. It checks that the controller forms, that the port and pattern
 * storage point back at it, and that the hub records the matrix as the amplifier's owner. Breaking
 * the shell must undo all of this.
 */
package com.example.ae2lightoptimizer.hub.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ae2lightoptimizer.hub.HubCube;
import com.example.ae2lightoptimizer.hub.addon.tianshu.HubLightningAmplifiers;
import com.moakiee.ae2lt.block.LightningMachines;
import com.moakiee.ae2lt.block.MachinePartBlock;
import com.moakiee.ae2lt.blockentity.MatrixControllerBlockEntity;
import com.moakiee.ae2lt.blockentity.MatrixPatternStorageBlockEntity;
import com.moakiee.ae2lt.blockentity.MatrixPortBlockEntity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.registries.DeferredBlock;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** AE2LT's Matter Matrix formed from the parts of a hub, wherever they sit in it. */
class HubMatterMatrixTest {
    private static StandInHost host;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    /**
     * Every part faces north, so the result depends only on where the parts sit in the hub, not on
     * their facing.
     */
    private static BlockState part(DeferredBlock<MachinePartBlock> block) {
        return block.get().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
    }

    @Test
    void scatteredMatrixPartsFormThroughTheHubAndDeformWithIt() {
        // The native layout wants the core right behind the controller; here it sits in a far corner.
        BlockPos inside = HubCube.build(host, 5, Map.of(
                new BlockPos(0, 0, 0), part(LightningMachines.MATRIX_CONTROLLER),
                new BlockPos(2, 0, 0), part(LightningMachines.MATRIX_PORT),
                new BlockPos(2, 2, 2), part(LightningMachines.BASIC_MAIN_CORE),
                new BlockPos(0, 2, 0), part(LightningMachines.THREAD_UNIT),
                new BlockPos(0, 0, 2), part(LightningMachines.PATTERN_STORAGE),
                new BlockPos(2, 0, 2), part(LightningMachines.AMPLIFIER_UNIT)));
        // Twenty ticks after the build give the hub and the matrix time to link the scattered
        // parts.
        host.tick(20);
        var controller = (MatrixControllerBlockEntity) host.level().getBlockEntity(inside);
        var port = (MatrixPortBlockEntity) host.level().getBlockEntity(inside.offset(2, 0, 0));
        var storage = (MatrixPatternStorageBlockEntity) host.level().getBlockEntity(inside.offset(0, 0, 2));
        BlockPos amplifier = inside.offset(2, 0, 2);

        assertTrue(controller.isFormed());
        assertEquals(inside, port.getControllerPos());
        assertEquals(inside, storage.getControllerPos());
        // ownerOf reports which structure in this hub has claimed the block at the amplifier's
        // position.
        assertEquals("ae2lt:matter_matrix", HubLightningAmplifiers.ownerOf(HubCube.hub(host, inside), amplifier));
        assertTrue(host.level().getBlockState(amplifier).getValue(MachinePartBlock.FORMED));
        // The core in the far interior corner, (2, 2, 2), is painted FORMED too, even though it
        // touches no other part.
        assertTrue(host.level().getBlockState(inside.offset(2, 2, 2)).getValue(MachinePartBlock.FORMED));

        HubCube.breakShell(host, inside);
        assertFalse(controller.isFormed());
        // Unlinking sets the port's controller position to null instead of leaving the old one.
        assertNull(port.getControllerPos());
        assertFalse(host.level().getBlockState(amplifier).getValue(MachinePartBlock.FORMED));
    }
}
