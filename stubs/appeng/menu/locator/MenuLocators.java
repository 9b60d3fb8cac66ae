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

    private record BlockEntityLocator(BlockPos pos) implements MenuHostLocator {
        @Override
        public <T> T locate(Player player, Class<T> hostInterface) {
            var blockEntity = player.level().getBlockEntity(pos);
            return hostInterface.isInstance(blockEntity) ? hostInterface.cast(blockEntity) : null;
        }
    }
}
