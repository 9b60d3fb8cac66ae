// Stand-in for AE2's CellWorkbenchMenu: the menu of the cell workbench, opened for its host.
package appeng.menu.implementations;

import appeng.blockentity.misc.CellWorkbenchBlockEntity;
import appeng.menu.AEBaseMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class CellWorkbenchMenu extends AEBaseMenu {
    public static final MenuType<CellWorkbenchMenu> TYPE = MenuTypeBuilder
            .create(CellWorkbenchMenu::new, CellWorkbenchBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "cellworkbench"));

    /**
     * No slots here; AE2's menu adds its own and the player's.
     */
    public CellWorkbenchMenu(MenuType<?> menuType, int id, Inventory ip, CellWorkbenchBlockEntity host) {
        super(menuType, id, ip, host);
    }
}
