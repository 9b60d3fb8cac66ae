// Stand-in for EMI's EmiIngredient: one or more alternative stacks with an amount.
package dev.emi.emi.api.stack;

import dev.emi.emi.api.render.EmiRenderable;
import java.util.List;

public interface EmiIngredient extends EmiRenderable {
    List<EmiStack> getEmiStacks();

    long getAmount();

    default boolean isEmpty() {
        return getEmiStacks().stream().allMatch(EmiStack::isEmpty);
    }

    static EmiIngredient of(List<? extends EmiIngredient> list) {
        return list.isEmpty() ? EmiStack.EMPTY : list.size() == 1 ? list.getFirst() : of(list, list.getFirst().getAmount());
    }

    static EmiIngredient of(List<? extends EmiIngredient> list, long amount) {
        if (list.isEmpty()) {
            return EmiStack.EMPTY;
        }
        List<EmiStack> stacks = list.stream().flatMap(i -> i.getEmiStacks().stream()).map(s -> s.copy().setAmount(amount))
                .toList();
        return stacks.size() == 1 ? stacks.getFirst() : new EmiIngredient() {
            @Override
            public List<EmiStack> getEmiStacks() {
                return stacks;
            }

            @Override
            public long getAmount() {
                return amount;
            }
        };
    }
}
