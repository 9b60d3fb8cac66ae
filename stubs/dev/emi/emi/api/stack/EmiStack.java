// Stand-in for EMI's EmiStack: an item or fluid with an amount.
package dev.emi.emi.api.stack;

import java.util.List;
import java.util.Objects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = new EmiStack(null, 0);

    private final Object key;
    private long amount;

    private EmiStack(Object key, long amount) {
        this.key = key;
        this.amount = amount;
    }

    public static EmiStack of(ItemLike item) {
        return new EmiStack(item.asItem(), 1);
    }

    public static EmiStack of(ItemStack stack) {
        // Keeps only item and count; EMI's stack also keeps the stack's data components.
        return stack.isEmpty() ? EMPTY : new EmiStack(stack.getItem(), stack.getCount());
    }

    public static EmiStack of(Fluid fluid, long amount) {
        return fluid == Fluids.EMPTY ? EMPTY : new EmiStack(fluid, amount);
    }

    /** The Item or Fluid of this stack. */
    public Object getKey() {
        return key;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    public EmiStack setAmount(long amount) {
        if (key != null) {
            this.amount = amount;
        }
        return this;
    }

    public EmiStack copy() {
        return isEmpty() ? EMPTY : new EmiStack(key, amount);
    }

    @Override
    public boolean isEmpty() {
        return key == null || amount <= 0;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    /** As in EMI, stacks are equal when their keys are; amounts are not compared. */
    @Override
    public boolean equals(Object o) {
        return o instanceof EmiStack s && Objects.equals(key, s.key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

    @Override
    public String toString() {
        return amount + " " + key;
    }
}
