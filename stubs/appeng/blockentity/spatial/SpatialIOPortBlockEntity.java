// Stand-in for AE2's SpatialIOPortBlockEntity: a networked spatial IO port, known to the code by its type only.
package appeng.blockentity.spatial;

import appeng.blockentity.grid.AENetworkedBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Has no cell slots and moves no regions, unlike AE2's port.
 */
public class SpatialIOPortBlockEntity extends AENetworkedBlockEntity {
    public SpatialIOPortBlockEntity(BlockEntityType<?> blockEntityType, BlockPos pos, BlockState blockState) {
        super(blockEntityType, pos, blockState);
    }
}
