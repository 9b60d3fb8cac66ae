// Stand-in for AE2's PatternProviderMenu: one encoded-pattern slot per slot of the provider's pattern inventory, then the player's inventory.
package appeng.menu.implementations;

import appeng.helpers.patternprovider.PatternProviderLogic;
import appeng.helpers.patternprovider.PatternProviderLogicHost;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantics;
import appeng.menu.slot.AppEngSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class PatternProviderMenu extends AEBaseMenu {
    protected final PatternProviderLogic logic;

    public PatternProviderMenu(MenuType<? extends PatternProviderMenu> menuType, int id, Inventory playerInventory,
            PatternProviderLogicHost host) {
        super(menuType, id, playerInventory, host);
        this.logic = host.getLogic();
        var patternInv = logic.getPatternInv();
        for (int slot = 0; slot < patternInv.size(); slot++) {
            // Plain slots take any item the inventory allows, unlike AE2, which uses slots
            // restricted to encoded patterns.
            addSlot(new AppEngSlot(patternInv, slot), SlotSemantics.ENCODED_PATTERN);
        }
        createPlayerInventorySlots(playerInventory);
    }
}
