// Stand-in for AE2's SpatialIOPortMenu: the menu of the spatial IO port, opened for its host.
package appeng.menu.implementations;

import appeng.blockentity.spatial.SpatialIOPortBlockEntity;
import appeng.menu.AEBaseMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class SpatialIOPortMenu extends AEBaseMenu {
    public static final MenuType<SpatialIOPortMenu> TYPE = MenuTypeBuilder
            .create(SpatialIOPortMenu::new, SpatialIOPortBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "spatialioport"));

    public SpatialIOPortMenu(MenuType<?> menuType, int id, Inventory ip, SpatialIOPortBlockEntity host) {
        super(menuType, id, ip, host);
    }
}
