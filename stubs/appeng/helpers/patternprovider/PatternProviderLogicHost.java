// Stand-in for AE2's PatternProviderLogicHost: a block or part that holds a pattern provider's logic and opens its screen.
package appeng.helpers.patternprovider;

import appeng.menu.locator.MenuHostLocator;
import net.minecraft.world.entity.player.Player;

public interface PatternProviderLogicHost {
    PatternProviderLogic getLogic();

    void openMenu(Player player, MenuHostLocator locator);
}
