// Stand-in for AE2's ITooltip: a widget whose tooltip AE2 screens show while the mouse is in its tooltip area.
package appeng.client.gui.widgets;

import java.util.List;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;

public interface ITooltip {
    List<Component> getTooltipMessage();

    Rect2i getTooltipArea();

    boolean isTooltipAreaVisible();
}
