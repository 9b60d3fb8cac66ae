// Stand-in for AE2's MenuHostLocator: finds a menu's host for a player, on either side.
package appeng.menu.locator;

import net.minecraft.world.entity.player.Player;

public interface MenuHostLocator {
    <T> T locate(Player player, Class<T> hostInterface);
}
