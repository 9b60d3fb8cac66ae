/*
 * Provides a custom model geometry, registered under the loader id ae2lpt:loop_integrated_cpu,
 * that bakes into AE2's LightBakedModel using this mod's loop_integrated_cpu textures. The JSON's
 * online flag picks either the online or the offline light sprite. The other four sprites are the
 * same for both states.
 */
package com.example.ae2lightoptimizer.client;

import appeng.client.render.crafting.LightBakedModel;

import java.util.function.Function;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;

record LoopIntegratedCpuModel(boolean online)
        implements IUnbakedGeometry<LoopIntegratedCpuModel> {
    static void register(ModelEvent.RegisterGeometryLoaders event) {
        // The model JSON must contain a boolean online entry. If the key is missing, json.get
        // returns null and getAsBoolean fails.
        IGeometryLoader<LoopIntegratedCpuModel> loader = (json, context) ->
                new LoopIntegratedCpuModel(json.get("online").getAsBoolean());
        event.register(ResourceLocation.fromNamespaceAndPath("ae2lpt", "loop_integrated_cpu"), loader);
    }

    @Override
    public BakedModel bake(IGeometryBakingContext context,
                           ModelBaker baker,
                           Function<Material, TextureAtlasSprite> spriteGetter,
                           ModelState modelState,
                           ItemOverrides overrides) {
        // Sprites are passed in the constructor's order: corner, horizontal side, vertical side,
        // base, then the state-dependent light. modelState and overrides are not used.
        return new LightBakedModel(
                spriteGetter.apply(texture("ring_corner")),
                spriteGetter.apply(texture("ring_side_hor")),
                spriteGetter.apply(texture("ring_side_ver")),
                spriteGetter.apply(texture("light_base")),
                spriteGetter.apply(texture(online ? "online" : "offline")));
    }

    /**
     * Every material points into the block atlas, so each ae2lpt:block/loop_integrated_cpu/<name>
     * sprite must be stitched there.
     */
    private static Material texture(String name) {
        return new Material(TextureAtlas.LOCATION_BLOCKS, ResourceLocation.fromNamespaceAndPath(
                "ae2lpt", "block/loop_integrated_cpu/" + name));
    }
}
