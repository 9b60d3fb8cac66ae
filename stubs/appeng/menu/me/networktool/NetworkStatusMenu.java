// Stand-in for AE2's NetworkStatusMenu: the grid status menu, here as opened on a controller.
package appeng.menu.me.networktool;

import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.menu.AEBaseMenu;
import appeng.menu.implementations.MenuTypeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

/**
 * Unlike AE2's, this stub menu never sends the client the grid's status.
 */
public class NetworkStatusMenu extends AEBaseMenu {
    public static final MenuType<NetworkStatusMenu> CONTROLLER_TYPE = MenuTypeBuilder
            .create(NetworkStatusMenu::new, ControllerBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "controller_networkstatus"));

    public NetworkStatusMenu(MenuType<?> menuType, int id, Inventory ip, Object host) {
        super(menuType, id, ip, host);
    }
}
