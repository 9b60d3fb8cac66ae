// Stand-in for AE2's Tooltip: the lines a composite widget shows on hover.
package appeng.client.gui;

import java.util.List;
import net.minecraft.network.chat.Component;

public record Tooltip(List<Component> content) {
}
