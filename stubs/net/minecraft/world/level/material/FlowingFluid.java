// Stand-in for Minecraft's FlowingFluid: a fluid with a source and a flowing form.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;

public class FlowingFluid extends Fluid {
    private final boolean source;
    private final Supplier<FlowingFluid> sourceForm;
    private final Supplier<Item> bucket;

    public FlowingFluid(boolean source, Supplier<FlowingFluid> sourceForm, Supplier<FlowingFluid> flowingForm,
            Supplier<Item> bucket) {
        this.source = source;
        this.sourceForm = sourceForm;
        this.bucket = bucket;
    }

    public FlowingFluid getSource() {
        return sourceForm.get();
    }

    /** The source form's fluid state; falling does not matter for sources. */
    public FluidState getSource(boolean falling) {
        return getSource().defaultFluidState();
    }

    /** Ticks between spreads: 5 for water, as in vanilla. */
    public int getTickDelay(net.minecraft.world.level.LevelReader level) {
        // Returns 5 for every fluid, lava included, while Minecraft gives lava 30, or 10 in the
        // Nether.
        return 5;
    }

    @Override
    public boolean isSource(FluidState state) {
        return source;
    }

    @Override
    public Item getBucket() {
        return bucket.get();
    }
}
