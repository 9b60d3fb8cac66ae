// Stand-in for AE2's MEChestMenu: the menu of the ME chest, opened for its host.
package appeng.menu.implementations;

import appeng.blockentity.storage.MEChestBlockEntity;
import appeng.menu.AEBaseMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class MEChestMenu extends AEBaseMenu {
    public static final MenuType<MEChestMenu> TYPE = MenuTypeBuilder
            .create(MEChestMenu::new, MEChestBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "chest"));

    /**
     * No slots here; AE2's menu adds its own and the player's.
     */
    public MEChestMenu(MenuType<?> menuType, int id, Inventory ip, MEChestBlockEntity host) {
        super(menuType, id, ip, host);
    }
}
