// Stand-in for Minecraft's plain NBT value tags (byte, int, long, float, double, string, int array).
package net.minecraft.nbt;

record ValueTag(byte getId, Object value) implements Tag {
    @Override
    public Tag copy() {
        return value instanceof int[] array ? new ValueTag(getId, array.clone()) : this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag v && v.getId == getId
                && (value instanceof int[] a ? v.value instanceof int[] b && java.util.Arrays.equals(a, b) : value.equals(v.value));
    }

    @Override
    public int hashCode() {
        return value instanceof int[] a ? java.util.Arrays.hashCode(a) : value.hashCode();
    }

    /**
     * Prints the raw value, whereas Minecraft's tags print SNBT with type suffixes and quoted
     * strings.
     */
    @Override
    public String toString() {
        return value instanceof int[] a ? java.util.Arrays.toString(a) : String.valueOf(value);
    }
}
