// Stand-in for AE2's Icon: 16x16 icons on AE2's states texture.
package appeng.client.gui;

import appeng.client.gui.style.Blitter;

public enum Icon {
    TOOLBAR_BUTTON_BACKGROUND,
    SLOT_BACKGROUND,
    AUTO_EXPORT_ON,
    AUTO_EXPORT_OFF,
    REDSTONE_IGNORE,
    REDSTONE_HIGH,
    REDSTONE_LOW,
    PRIORITY,
    ARROW_DOWN,
    ARROW_LEFT,
    ARROW_RIGHT,
    ENTER,
    CLEAR,
    LOCKED,
    UNLOCKED;

    /**
     * Here the source cell comes from the ordinal on a 16-wide grid, whereas AE2 gives each icon
     * its own fixed coordinates.
     */
    public Blitter getBlitter() {
        return Blitter.texture("guis/states.png").src(ordinal() % 16 * 16, ordinal() / 16 * 16, 16, 16);
    }
}
