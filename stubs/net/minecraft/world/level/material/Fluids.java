// Stand-in for Minecraft's Fluids: the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid() {
        @Override
        public boolean isSource(FluidState state) {
            return false;
        }
    });
    /**
     * Sources are registered before their flowing forms; Minecraft registers each flowing fluid
     * first, so numeric registry ids differ.
     */
    public static final FlowingFluid WATER = register("water",
            new FlowingFluid(true, () -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> Items.WATER_BUCKET));
    public static final FlowingFluid FLOWING_WATER = register("flowing_water",
            new FlowingFluid(false, () -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> Items.WATER_BUCKET));
    public static final FlowingFluid LAVA = register("lava",
            new FlowingFluid(true, () -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Items.LAVA_BUCKET));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava",
            new FlowingFluid(false, () -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Items.LAVA_BUCKET));

    private Fluids() {
    }

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(name), fluid);
    }
}
