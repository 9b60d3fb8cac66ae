// Stand-in for Minecraft's LiquidBlock: a block holding a source fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    protected final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // Every state gives the source fluid; Minecraft's LiquidBlock picks a flowing state from
        // its LEVEL property.
        return fluid.getSource().defaultFluidState();
    }
}
