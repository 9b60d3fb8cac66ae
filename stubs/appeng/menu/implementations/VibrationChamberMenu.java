// Stand-in for AE2's VibrationChamberMenu: the menu of the vibration chamber, opened for its host.
package appeng.menu.implementations;

import appeng.blockentity.misc.VibrationChamberBlockEntity;
import appeng.menu.AEBaseMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class VibrationChamberMenu extends AEBaseMenu {
    public static final MenuType<VibrationChamberMenu> TYPE = MenuTypeBuilder
            .create(VibrationChamberMenu::new, VibrationChamberBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "vibrationchamber"));

    /**
     * No slots here; AE2's menu adds its own and the player's.
     */
    public VibrationChamberMenu(MenuType<?> menuType, int id, Inventory ip, VibrationChamberBlockEntity host) {
        super(menuType, id, ip, host);
    }
}
