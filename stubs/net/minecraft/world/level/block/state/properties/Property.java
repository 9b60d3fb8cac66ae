// Stand-in for Minecraft's block state Property: a named value with a fixed set of possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return type;
    }

    public abstract List<T> getPossibleValues();

    public abstract String getName(T value);

    public Optional<T> getValue(String serialized) {
        return getPossibleValues().stream().filter(v -> getName(v).equals(serialized)).findFirst();
    }

    @Override
    public String toString() {
        // Only the name, unlike Minecraft, whose string also lists the value class and the
        // possible values.
        return name;
    }
}
