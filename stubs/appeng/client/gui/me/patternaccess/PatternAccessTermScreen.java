// Stand-in for AE2's PatternAccessTermScreen: the pattern access terminal's screen; it keeps the pattern slots the server sends, by inventory.
package appeng.client.gui.me.patternaccess;

import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.menu.implementations.PatternAccessTermMenu;
import appeng.util.inv.AppEngInternalInventory;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class PatternAccessTermScreen<C extends PatternAccessTermMenu> extends AEBaseScreen<C> {
    private final Map<Long, AppEngInternalInventory> byId = new HashMap<>();

    public PatternAccessTermScreen(C menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title, style);
    }

    public void clear() {
        byId.clear();
    }

    public void postFullUpdate(long inventoryId, long sortBy, PatternContainerGroup group, int inventorySize,
            Int2ObjectMap<ItemStack> slots) {
        // In this stub, sortBy and group are ignored, whereas AE2 uses them to order and label the
        // terminal's rows.
        var inventory = new AppEngInternalInventory(null, inventorySize, 1);
        byId.put(inventoryId, inventory);
        slots.forEach(inventory::setItemDirect);
    }

    /** An update for an inventory the screen was not sent in full is ignored. */
    public void postIncrementalUpdate(long inventoryId, Int2ObjectMap<ItemStack> slots) {
        var inventory = byId.get(inventoryId);
        if (inventory != null) {
            slots.forEach(inventory::setItemDirect);
        }
    }
}
