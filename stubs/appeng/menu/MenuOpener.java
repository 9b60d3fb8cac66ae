// Stand-in for AE2's MenuOpener: opens a menu built by MenuTypeBuilder for a host on the server.
package appeng.menu;

import appeng.menu.implementations.MenuTypeBuilder;
import appeng.menu.locator.MenuHostLocator;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

public final class MenuOpener {
    private MenuOpener() {
    }

    public static boolean open(MenuType<?> type, Player player, MenuHostLocator locator) {
        MenuTypeBuilder<?, ?> builder = MenuTypeBuilder.forType(type);
        return builder != null && builder.open(player, locator);
    }
}
