// Stand-in for AE2's Platform helpers: the permission check for acting on a block.
package appeng.util;

import appeng.api.util.DimensionalBlockPos;
import net.minecraft.world.entity.player.Player;

public final class Platform {
    private Platform() {
    }

    /** Whether the player may act on the block at that position (spawn protection, claims). */
    public static boolean hasPermissions(DimensionalBlockPos pos, Player player) {
        return pos.getLevel().mayInteract(player, pos.getPos());
    }
}
