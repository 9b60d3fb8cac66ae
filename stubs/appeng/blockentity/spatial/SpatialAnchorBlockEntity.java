// Stand-in for AE2's SpatialAnchorBlockEntity: a networked spatial anchor, known to the code by its type only.
package appeng.blockentity.spatial;

import appeng.blockentity.grid.AENetworkedBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps no chunks loaded, unlike AE2's spatial anchor.
 */
public class SpatialAnchorBlockEntity extends AENetworkedBlockEntity {
    public SpatialAnchorBlockEntity(BlockEntityType<?> blockEntityType, BlockPos pos, BlockState blockState) {
        super(blockEntityType, pos, blockState);
    }
}
