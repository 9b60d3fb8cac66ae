// Stand-in for AE2's PatternAccessTerminalPacket: a full or incremental update of one pattern container's slots for the pattern access terminal.
package appeng.core.network.clientbound;

import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.client.gui.me.patternaccess.PatternAccessTermScreen;
import appeng.core.network.ClientboundPacket;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record PatternAccessTerminalPacket(boolean fullUpdate, long inventoryId, int inventorySize, long sortBy,
        PatternContainerGroup group, Int2ObjectMap<ItemStack> slots) implements ClientboundPacket {
    public static PatternAccessTerminalPacket fullUpdate(long inventoryId, int inventorySize, long sortBy,
            PatternContainerGroup group, Int2ObjectMap<ItemStack> slots) {
        return new PatternAccessTerminalPacket(true, inventoryId, inventorySize, sortBy, group, slots);
    }

    public static PatternAccessTerminalPacket incrementalUpdate(long inventoryId, Int2ObjectMap<ItemStack> slots) {
        return new PatternAccessTerminalPacket(false, inventoryId, 0, 0, null, slots);
    }

    /** Hands the update to an open pattern access terminal screen. */
    @Override
    public void handleOnClient(Player player) {
        if (Minecraft.getInstance().screen instanceof PatternAccessTermScreen<?> terminal) {
            if (fullUpdate) {
                terminal.postFullUpdate(inventoryId, sortBy, group, inventorySize, slots);
            } else {
                terminal.postIncrementalUpdate(inventoryId, slots);
            }
        }
    }
}
