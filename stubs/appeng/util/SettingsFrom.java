// Stand-in for AE2's SettingsFrom: where exported settings go, a memory card or the item of a dismantled block.
package appeng.util;

public enum SettingsFrom {
    MEMORY_CARD,
    DISMANTLE_ITEM
}
