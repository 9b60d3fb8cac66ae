// Stand-in for AE2's SpatialAnchorMenu: the menu of the spatial anchor, opened for its host.
package appeng.menu.implementations;

import appeng.blockentity.spatial.SpatialAnchorBlockEntity;
import appeng.menu.AEBaseMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

/**
 * Unlike AE2's, this stub menu syncs no anchor settings or statistics.
 */
public class SpatialAnchorMenu extends AEBaseMenu {
    public static final MenuType<SpatialAnchorMenu> TYPE = MenuTypeBuilder
            .create(SpatialAnchorMenu::new, SpatialAnchorBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "spatialanchor"));

    public SpatialAnchorMenu(MenuType<?> menuType, int id, Inventory ip, SpatialAnchorBlockEntity host) {
        super(menuType, id, ip, host);
    }
}
