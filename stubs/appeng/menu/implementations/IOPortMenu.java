// Stand-in for AE2's IOPortMenu: the menu of the ME IO port, opened for its host.
package appeng.menu.implementations;

import appeng.blockentity.storage.IOPortBlockEntity;
import appeng.menu.AEBaseMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class IOPortMenu extends AEBaseMenu {
    public static final MenuType<IOPortMenu> TYPE = MenuTypeBuilder
            .create(IOPortMenu::new, IOPortBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "ioport"));

    /**
     * No slots here; AE2's menu adds its own and the player's.
     */
    public IOPortMenu(MenuType<?> menuType, int id, Inventory ip, IOPortBlockEntity host) {
        super(menuType, id, ip, host);
    }
}
