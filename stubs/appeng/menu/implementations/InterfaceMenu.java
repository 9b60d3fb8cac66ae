// Stand-in for AE2's InterfaceMenu: the menu of an ME interface, opened for its host.
package appeng.menu.implementations;

import appeng.helpers.InterfaceLogicHost;
import appeng.menu.AEBaseMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class InterfaceMenu extends AEBaseMenu {
    public static final MenuType<InterfaceMenu> TYPE = MenuTypeBuilder
            .create(InterfaceMenu::new, InterfaceLogicHost.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "interface"));

    /**
     * No slots here; AE2's menu adds its own and the player's.
     */
    public InterfaceMenu(MenuType<?> menuType, int id, Inventory ip, InterfaceLogicHost host) {
        super(menuType, id, ip, host);
    }
}
