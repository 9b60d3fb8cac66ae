package com.example.ae2lightoptimizer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import appeng.client.render.crafting.LightBakedModel;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;
import org.junit.jupiter.api.Test;

class LoopIntegratedCpuModelTest {
    /** Bakes the model json through the registered loader; returns the sprites asked for, in order. */
    private static List<String> bake(IGeometryLoader<?> loader, String json) {
        var geometry = (IUnbakedGeometry<?>) loader.read(JsonParser.parseString(json).getAsJsonObject(), null);
        List<String> asked = new ArrayList<>();
        assertInstanceOf(LightBakedModel.class, geometry.bake(null, null, (Material m) -> {
            asked.add(m.texture().getPath().replace("block/loop_integrated_cpu/", ""));
            return new TextureAtlasSprite(m.atlasLocation(), null);
        }, null, null));
        return asked;
    }

    @Test
    void onlineFlagPicksTheLightSpriteAndIsRequired() {
        StandInHost.get();
        var loader = ModelEvent.RegisterGeometryLoaders.getLoader(
                ResourceLocation.fromNamespaceAndPath("ae2lpt", "loop_integrated_cpu"));
        assertEquals(List.of("ring_corner", "ring_side_hor", "ring_side_ver", "light_base", "online"),
                bake(loader, "{\"online\":true}"));
        assertEquals("offline", bake(loader, "{\"online\":false}").getLast());
        assertThrows(NullPointerException.class, () -> loader.read(JsonParser.parseString("{}").getAsJsonObject(), null));
    }
}
