// Stand-in for AE2's PatternProviderScreen: the pattern provider's screen over its menu, with AE2's priority tab ("openPriority") and lock reason panel ("lockReason"), which its style must place.
package appeng.client.gui.implementations;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.Icon;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.TabButton;
import appeng.menu.implementations.PatternProviderMenu;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class PatternProviderScreen<C extends PatternProviderMenu> extends AEBaseScreen<C> {
    public PatternProviderScreen(C menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title, style);
        // AE2's tab opens its priority menu, which the stand-in does not have.
        widgets.add("openPriority", new TabButton(Icon.PRIORITY, Component.translatable("gui.ae2.Priority"), btn -> {
        }));
        // Unlike AE2's screen, this one adds no blocking-mode, crafting-lock or access-terminal
        // toggle buttons to the toolbar.
        widgets.add("lockReason", new PatternProviderLockReason());
    }
}
