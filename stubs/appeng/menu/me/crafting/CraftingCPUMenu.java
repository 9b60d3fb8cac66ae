// Stand-in for AE2's CraftingCPUMenu: the status menu of a crafting CPU, opened on one of its blocks.
package appeng.menu.me.crafting;

import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.menu.AEBaseMenu;
import appeng.menu.implementations.MenuTypeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class CraftingCPUMenu extends AEBaseMenu {
    public static final MenuType<CraftingCPUMenu> TYPE = MenuTypeBuilder
            .create(CraftingCPUMenu::new, CraftingBlockEntity.class)
            .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2", "craftingcpu"));

    public CraftingCPUMenu(MenuType<?> menuType, int id, Inventory ip, Object te) {
        super(menuType, id, ip, te);
    }
}
