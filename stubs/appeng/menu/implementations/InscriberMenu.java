// Stand-in for AE2's InscriberMenu: the menu of the inscriber, opened for its host.
package appeng.menu.implementations;

import appeng.blockentity.misc.InscriberBlockEntity;
import appeng.menu.AEBaseMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class InscriberMenu extends AEBaseMenu {
    public static final MenuType<InscriberMenu> TYPE = MenuTypeBuilder
            .create(InscriberMenu::new, InscriberBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "inscriber"));

    /**
     * No slots here; AE2's menu adds its own and the player's.
     */
    public InscriberMenu(MenuType<?> menuType, int id, Inventory ip, InscriberBlockEntity host) {
        super(menuType, id, ip, host);
    }
}
