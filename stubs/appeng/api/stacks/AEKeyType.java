// Stand-in for AE2's AEKeyType: the kind of keys a storage holds; one instance each for items and fluids.
package appeng.api.stacks;

public final class AEKeyType {
    private static final AEKeyType ITEMS = new AEKeyType("ae2:i");
    private static final AEKeyType FLUIDS = new AEKeyType("ae2:f");

    private final String id;

    private AEKeyType(String id) {
        this.id = id;
    }

    public static AEKeyType items() {
        return ITEMS;
    }

    public static AEKeyType fluids() {
        return FLUIDS;
    }

    @Override
    public String toString() {
        return id;
    }
}
