// Stand-in for AE2's PatternProviderLogicHost: a block or part that holds a pattern provider's logic and opens its screen; the pattern access terminal shows its logic's patterns.
package appeng.helpers.patternprovider;

import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.inventories.InternalInventory;
import appeng.menu.locator.MenuHostLocator;
import net.minecraft.world.entity.player.Player;

public interface PatternProviderLogicHost extends PatternContainer {
    PatternProviderLogic getLogic();

    void openMenu(Player player, MenuHostLocator locator);

    @Override
    default InternalInventory getTerminalPatternInventory() {
        return getLogic().getPatternInv();
    }

    @Override
    default PatternContainerGroup getTerminalGroup() {
        return getLogic().getTerminalGroup();
    }
}
