// Stand-in for AE2's SlotSemantics: the slot groups the project's menus use.
package appeng.menu;

public final class SlotSemantics {
    private static final java.util.Map<String, SlotSemantic> REGISTERED = new java.util.HashMap<>();

    /**
     * Built directly rather than through register, so these ids are not reserved here; AE2
     * registers every built-in semantic.
     */
    public static final SlotSemantic PLAYER_INVENTORY = new SlotSemantic("PLAYER_INVENTORY", true, 0);
    public static final SlotSemantic PLAYER_HOTBAR = new SlotSemantic("PLAYER_HOTBAR", true, 0);
    public static final SlotSemantic UPGRADE = new SlotSemantic("UPGRADE", false, 10);
    public static final SlotSemantic MACHINE_CRAFTING_GRID = new SlotSemantic("MACHINE_CRAFTING_GRID", false, 20);
    public static final SlotSemantic MACHINE_OUTPUT = new SlotSemantic("MACHINE_OUTPUT", false, 30);

    public static final SlotSemantic STORAGE_CELL = register("STORAGE_CELL", false);
    public static final SlotSemantic ENCODED_PATTERN = register("ENCODED_PATTERN", false);

    private SlotSemantics() {
    }

    /** A new semantic; each id may be registered once. */
    public static synchronized SlotSemantic register(String id, boolean playerSide) {
        SlotSemantic semantic = new SlotSemantic(id, playerSide, 0);
        if (REGISTERED.putIfAbsent(id, semantic) != null) {
            throw new IllegalStateException("Slot semantic " + id + " is already registered");
        }
        return semantic;
    }
}
