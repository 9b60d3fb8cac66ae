/*
 * Checks that the blockstate and model files pick the right model for the loop integrated CPU as
 * its state changes. model reads the blockstate variant for the unit's formed and powered values
 * and then loads that variant's model json. If the model names a loader, bake runs it through the
 * registered geometry loader. bake records, in order, the texture each baking step asks for. The
 * test then moves the unit from plain, to formed with a cell, to powered on a grid, and compares
 * the recorded sprites.
 */
package com.example.ae2lightoptimizer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import appeng.block.crafting.AbstractCraftingUnitBlock;
import appeng.client.render.crafting.LightBakedModel;
import com.example.ae2lightoptimizer.block.LoopIntegratedCpuBlockEntity;
import com.example.ae2lightoptimizer.block.LoopTestGrid;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.item.ModItems;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import org.junit.jupiter.api.Test;

class LoopIntegratedCpuModelTest {
    /** Bakes the model json through the registered loader; returns the sprites asked for, in order. */
    private static List<String> bake(IGeometryLoader<?> loader, JsonObject json) {
        // The geometry is read with a null context and baked with nulls for everything except the
        // sprite getter, which is enough for this loader's bake.
        var geometry = loader.read(json, null);
        List<String> asked = new ArrayList<>();
        assertInstanceOf(LightBakedModel.class, geometry.bake(null, null, (Material m) -> {
            // Records each texture path with the folder prefix cut off, so a check can compare
            // bare names such as online.
            asked.add(m.texture().getPath().replace("block/loop_integrated_cpu/", ""));
            // Each request gets a new sprite on the requested atlas, so baking can go on to the
            // end.
            return new TextureAtlasSprite(m.atlasLocation(), null);
        }, null, null));
        return asked;
    }

    private static JsonObject json(String path) throws Exception {
        try (var in = new InputStreamReader(LoopIntegratedCpuModelTest.class.getResourceAsStream("/assets/ae2lpt/" + path))) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The sprites of the model the blockstate file picks for the unit's state; none for the plain cube. */
    private static List<String> model(IGeometryLoader<?> loader, LoopIntegratedCpuBlockEntity cpu) throws Exception {
        var state = cpu.getBlockState();
        // Builds the variant key from the two property values, for example
        // formed=false,powered=false for a new unit.
        var variant = json("blockstates/loop_integrated_cpu.json").getAsJsonObject("variants").getAsJsonObject(
                "formed=" + state.getValue(AbstractCraftingUnitBlock.FORMED)
                        + ",powered=" + state.getValue(AbstractCraftingUnitBlock.POWERED));
        // The variant's model id loses its namespace and becomes a path under models/.
        var model = json("models/" + variant.get("model").getAsString().replace("ae2lpt:", "") + ".json");
        // A model with no loader key is the plain cube, which bakes no sprites here.
        return model.has("loader") ? bake(loader, model) : List.of();
    }

    @Test
    void formedAndPoweredStatesPickTheModel() throws Exception {
        StandInHost host = StandInHost.get();
        var loader = ModelEvent.RegisterGeometryLoaders.getLoader(
                ResourceLocation.fromNamespaceAndPath("ae2lpt", "loop_integrated_cpu"));
        var pos = new BlockPos(5100, 64, 40);
        host.place(pos, ModBlocks.LOOP_INTEGRATED_CPU.get().defaultBlockState());
        host.tick(1);
        var cpu = (LoopIntegratedCpuBlockEntity) host.level().getBlockEntity(pos);
        // A new unit with no cell and no grid uses the plain cube.
        assertEquals(List.of(), model(loader, cpu));
        cpu.cells().setItemDirect(0, new ItemStack(ModItems.INFINITE_LOOP_STORAGE_CELL.get()));
        // With a cell put in directly, the loader model is used and its last sprite is the offline
        // one.
        assertEquals("offline", model(loader, cpu).getLast());
        new LoopTestGrid(host.level(), 1.0E6).join(cpu.getMainNode().getNode());
        // Once on a powered grid, the order is the three ring sprites, then the light base, then
        // online.
        assertEquals(List.of("ring_corner", "ring_side_hor", "ring_side_ver", "light_base", "online"), model(loader, cpu));
    }
}
