// Stand-in for AE2's ClearPatternAccessTerminalPacket: empties an open pattern access terminal before a full update.
package appeng.core.network.clientbound;

import appeng.client.gui.me.patternaccess.PatternAccessTermScreen;
import appeng.core.network.ClientboundPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public record ClearPatternAccessTerminalPacket() implements ClientboundPacket {
    @Override
    public void handleOnClient(Player player) {
        if (Minecraft.getInstance().screen instanceof PatternAccessTermScreen<?> terminal) {
            terminal.clear();
        }
    }
}
