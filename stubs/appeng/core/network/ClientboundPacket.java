// Stand-in for AE2's ClientboundPacket: a packet from the server, handled on the client.
package appeng.core.network;

import net.minecraft.world.entity.player.Player;

public interface ClientboundPacket {
    void handleOnClient(Player player);
}
