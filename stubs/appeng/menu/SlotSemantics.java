// Stand-in for AE2's SlotSemantics: the slot groups the project's menus use.
package appeng.menu;

public final class SlotSemantics {
    public static final SlotSemantic PLAYER_INVENTORY = new SlotSemantic("PLAYER_INVENTORY", true, 0);
    public static final SlotSemantic PLAYER_HOTBAR = new SlotSemantic("PLAYER_HOTBAR", true, 0);
    public static final SlotSemantic UPGRADE = new SlotSemantic("UPGRADE", false, 10);
    public static final SlotSemantic MACHINE_CRAFTING_GRID = new SlotSemantic("MACHINE_CRAFTING_GRID", false, 20);
    public static final SlotSemantic MACHINE_OUTPUT = new SlotSemantic("MACHINE_OUTPUT", false, 30);

    private SlotSemantics() {
    }
}
