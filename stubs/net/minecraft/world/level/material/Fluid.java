// Stand-in for Minecraft's Fluid: a fluid kind, source or flowing.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public abstract boolean isSource(FluidState state);

    public Item getBucket() {
        // Defaults to air for every fluid, unlike Minecraft, where getBucket is abstract and each
        // fluid names its own bucket.
        return Items.AIR;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.FLUID.getKey(this));
    }
}
