// Stand-in for AE2's CondenserMenu: the menu of the matter condenser, opened for its host.
package appeng.menu.implementations;

import appeng.blockentity.misc.CondenserBlockEntity;
import appeng.menu.AEBaseMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class CondenserMenu extends AEBaseMenu {
    public static final MenuType<CondenserMenu> TYPE = MenuTypeBuilder
            .create(CondenserMenu::new, CondenserBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "condenser"));

    /**
     * No slots here; AE2's menu adds its own and the player's.
     */
    public CondenserMenu(MenuType<?> menuType, int id, Inventory ip, CondenserBlockEntity host) {
        super(menuType, id, ip, host);
    }
}
