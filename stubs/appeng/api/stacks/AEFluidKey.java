// Stand-in for AE2's AEFluidKey: a fluid as an AE2 key; fluids drop nothing, as in AE2.
package appeng.api.stacks;

import java.util.List;
import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public final class AEFluidKey extends AEKey {
    private final Fluid fluid;

    private AEFluidKey(Fluid fluid) {
        this.fluid = fluid;
    }

    public static AEFluidKey of(Fluid fluid) {
        return new AEFluidKey(fluid);
    }

    public static AEFluidKey of(FluidStack stack) {
        return stack.isEmpty() ? null : new AEFluidKey(stack.getFluid());
    }

    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos pos) {
    }

    @Override
    public Component getDisplayName() {
        return new FluidStack(fluid, 1).getHoverName();
    }

    /**
     * Compares the fluid only here, unlike AE2, whose fluid keys also carry data components and
     * compare them.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AEFluidKey other && other.fluid == fluid;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fluid);
    }

    @Override
    public String toString() {
        return String.valueOf(fluid);
    }
}
