/*
 * Checks that a multiblock alloy furnace built inside a size-6 hub forms and links its core,
 * pattern assembly, mold hub and passive hatch. It also checks that mixed coil tiers, or an
 * assembly already linked elsewhere, keep the furnace from forming while the hub still forms.
 * furnace() lays out the interior, and HubCube.build places it and returns the core's position.
 * Parts are then fetched at fixed offsets from that position.
 */
package com.example.ae2lightoptimizer.hub.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ae2lightoptimizer.hub.HubCube;
import com.sorrowmist.useless.content.blockentities.multiblock.MePatternAssemblyBlockEntity;
import com.sorrowmist.useless.content.blockentities.multiblock.MultiblockAlloyFurnaceCoreBlockEntity;
import com.sorrowmist.useless.content.blockentities.multiblock.OmniversalMoldHubBlockEntity;
import com.sorrowmist.useless.content.blockentities.multiblock.PassiveCraftingHatchBlockEntity;
import com.sorrowmist.useless.content.registry.UselessBlocks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HubUselessFurnaceTest {
    private static StandInHost host;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    /** Core, assembly, mold hub and hatch on the bottom row, sixteen coils of the given tiers above. */
    private static Map<BlockPos, BlockState> furnace(int... coilTiers) {
        Map<BlockPos, BlockState> interior = new HashMap<>();
        interior.put(new BlockPos(0, 0, 0), UselessBlocks.FURNACE_CORE.get().defaultBlockState());
        interior.put(new BlockPos(1, 0, 0), UselessBlocks.ME_PATTERN_ASSEMBLY.get().defaultBlockState());
        interior.put(new BlockPos(2, 0, 0), UselessBlocks.OMNIVERSAL_MOLD_HUB.get().defaultBlockState());
        interior.put(new BlockPos(3, 0, 0), UselessBlocks.PASSIVE_CRAFTING_HATCH.get().defaultBlockState());
        // Coils fill x = i % 4, y = 1 + i / 8, z = i / 4 % 2, a 4×2 block on two layers. For
        // example, i = 5 gives (1,1,1) and i = 15 gives (3,2,1).
        for (int i = 0; i < 16; i++) {
            // Tiers cycle through the arguments by index, so furnace(1, 2) alternates T1 and T2.
            // Any value other than 1 gives T2.
            var coil = coilTiers[i % coilTiers.length] == 1 ? UselessBlocks.COIL_T1 : UselessBlocks.COIL_T2;
            interior.put(new BlockPos(i % 4, 1 + i / 8, i / 4 % 2), coil.get().defaultBlockState());
        }
        return interior;
    }

    @Test
    void leasedFurnaceFormsLinksItsPartsAndReleasesTheHatchWithItsCore() {
        // The core position is the interior offset (0,0,0), so the assembly, mold hub and hatch
        // sit at x = 1, 2 and 3 from it.
        BlockPos core = HubCube.build(host, 6, furnace(2));
        var furnace = (MultiblockAlloyFurnaceCoreBlockEntity) host.level().getBlockEntity(core);
        var assembly = (MePatternAssemblyBlockEntity) host.level().getBlockEntity(core.offset(1, 0, 0));
        var moldHub = (OmniversalMoldHubBlockEntity) host.level().getBlockEntity(core.offset(2, 0, 0));
        var hatch = (PassiveCraftingHatchBlockEntity) host.level().getBlockEntity(core.offset(3, 0, 0));
        assertNotNull(HubCube.hub(host, core));

        assertTrue(furnace.isFormed());
        // Tier 2 comes from furnace(2), where all sixteen coils are T2.
        assertEquals(2, furnace.getCoilTier());
        assertEquals(core, assembly.getControllerPos());
        assertEquals(core, moldHub.getControllerPos());
        assertEquals(core, hatch.getControllerPos());

        // Removing only the core block is enough to clear the hatch's link to it.
        host.level().removeBlock(core, false);
        assertNull(hatch.getControllerPos());
    }

    @Test
    void mixedCoilsOrAClaimedAssemblyGetNoLease() {
        // Alternating T1 and T2 coils gives a mixed set, and the furnace does not form.
        var mixed = (MultiblockAlloyFurnaceCoreBlockEntity) host.level().getBlockEntity(HubCube.build(host, 6, furnace(1, 2)));
        assertFalse(mixed.isFormed());

        Map<BlockPos, BlockState> interior = furnace(1);
        // The assembly is left out of the layout and placed afterwards, so it can be linked to
        // another controller before the 40 ticks run.
        interior.remove(new BlockPos(1, 0, 0));
        BlockPos core = HubCube.build(host, 6, interior);
        host.place(core.offset(1, 0, 0), UselessBlocks.ME_PATTERN_ASSEMBLY.get().defaultBlockState());
        var assembly = (MePatternAssemblyBlockEntity) host.level().getBlockEntity(core.offset(1, 0, 0));
        // This target lies nine blocks along z from the core and is not part of this furnace.
        assembly.linkController(core.offset(0, 0, 9), 1);
        host.tick(40);
        // The hub still forms, but the furnace does not, and the assembly keeps its existing link
        // rather than being taken over.
        assertNotNull(HubCube.hub(host, core));
        assertFalse(((MultiblockAlloyFurnaceCoreBlockEntity) host.level().getBlockEntity(core)).isFormed());
        assertEquals(core.offset(0, 0, 9), assembly.getControllerPos());
    }
}
