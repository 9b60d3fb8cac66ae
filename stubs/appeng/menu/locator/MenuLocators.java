// Stand-in for AE2's MenuLocators: a locator for a block entity host, by position in the player's level.
package appeng.menu.locator;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class MenuLocators {
    private MenuLocators() {
    }

    public static MenuHostLocator forBlockEntity(BlockEntity blockEntity) {
        return new BlockEntityLocator(blockEntity.getBlockPos());
    }

    /** A part on its host's side; it locates while the part's host block entity stands. */
    public static MenuHostLocator forPart(appeng.api.parts.IPart part) {
        return new PartLocator(part);
    }

    /**
     * Holds the part object itself, not a position and side as AE2's part locator does, so it
     * finds the same part on either side.
     */
    private record PartLocator(appeng.api.parts.IPart part) implements MenuHostLocator {
        @Override
        public <T> T locate(Player player, Class<T> hostInterface) {
            return hostInterface.isInstance(part) ? hostInterface.cast(part) : null;
        }
    }

    private record BlockEntityLocator(BlockPos pos) implements MenuHostLocator {
        @Override
        public <T> T locate(Player player, Class<T> hostInterface) {
            var blockEntity = player.level().getBlockEntity(pos);
            return hostInterface.isInstance(blockEntity) ? hostInterface.cast(blockEntity) : null;
        }
    }
}
