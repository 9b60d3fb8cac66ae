package com.example.ae2lightoptimizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.world.WorldSimulatorBlock;
import com.example.ae2lightoptimizer.world.WorldSimulatorMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.Test;

class ModBootTest {
    private static ResourceLocation id(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    @Test
    void hostBootsTheModAndRegistersItsContentUnderAe2lpt() {
        StandInHost.get();
        var simulator = id("ae2lpt", "loop_world_simulator");
        assertInstanceOf(WorldSimulatorBlock.class, BuiltInRegistries.BLOCK.get(simulator));
        // The block item must wrap the exact block instance held by ModBlocks, not an equal copy.
        assertSame(ModBlocks.WORLD_SIMULATOR.get(),
                assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.get(simulator)).getBlock());
        assertEquals(simulator, BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(
                BuiltInRegistries.BLOCK_ENTITY_TYPE.get(simulator)));
        assertSame(WorldSimulatorMenu.TYPE.get(), BuiltInRegistries.MENU.get(simulator));
        // Worlds saved under the old namespace still find the block.
        assertSame(ModBlocks.WORLD_SIMULATOR.get(), BuiltInRegistries.BLOCK.get(id("ae2lightoptimizer", "loop_world_simulator")));
    }
}
