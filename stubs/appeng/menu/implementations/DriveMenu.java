// Stand-in for AE2's DriveMenu: the menu of the ME drive, opened for its host.
package appeng.menu.implementations;

import appeng.blockentity.storage.DriveBlockEntity;
import appeng.menu.AEBaseMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class DriveMenu extends AEBaseMenu {
    public static final MenuType<DriveMenu> TYPE = MenuTypeBuilder
            .create(DriveMenu::new, DriveBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "drive"));

    /**
     * No slots here; AE2's menu adds its own and the player's.
     */
    public DriveMenu(MenuType<?> menuType, int id, Inventory ip, DriveBlockEntity host) {
        super(menuType, id, ip, host);
    }
}
