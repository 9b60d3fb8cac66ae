// Stand-in for AE2's MolecularAssemblerMenu: the menu of the molecular assembler, opened for its host.
package appeng.menu.implementations;

import appeng.blockentity.crafting.MolecularAssemblerBlockEntity;
import appeng.menu.AEBaseMenu;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class MolecularAssemblerMenu extends AEBaseMenu {
    public static final MenuType<MolecularAssemblerMenu> TYPE = MenuTypeBuilder
            .create(MolecularAssemblerMenu::new, MolecularAssemblerBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "molecular_assembler"));

    /**
     * No slots here; AE2's menu adds its own and the player's.
     */
    public MolecularAssemblerMenu(MenuType<?> menuType, int id, Inventory ip, MolecularAssemblerBlockEntity host) {
        super(menuType, id, ip, host);
    }
}
