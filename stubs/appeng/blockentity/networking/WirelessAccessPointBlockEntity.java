// Stand-in for AE2's WirelessAccessPointBlockEntity: a networked wireless access point, known to the code by its type only.
package appeng.blockentity.networking;

import appeng.blockentity.grid.AENetworkedBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Has no booster slot or range, unlike AE2's access point.
 */
public class WirelessAccessPointBlockEntity extends AENetworkedBlockEntity {
    public WirelessAccessPointBlockEntity(BlockEntityType<?> blockEntityType, BlockPos pos, BlockState blockState) {
        super(blockEntityType, pos, blockState);
    }
}
