// Stand-in for AE2's WirelessAccessPointMenu: the menu of the wireless access point, opened for its host.
package appeng.menu.implementations;

import appeng.blockentity.networking.WirelessAccessPointBlockEntity;
import appeng.menu.AEBaseMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class WirelessAccessPointMenu extends AEBaseMenu {
    public static final MenuType<WirelessAccessPointMenu> TYPE = MenuTypeBuilder
            .create(WirelessAccessPointMenu::new, WirelessAccessPointBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "wirelessaccesspoint"));

    /**
     * No slots here; AE2's menu adds its own and the player's.
     */
    public WirelessAccessPointMenu(MenuType<?> menuType, int id, Inventory ip, WirelessAccessPointBlockEntity host) {
        super(menuType, id, ip, host);
    }
}
