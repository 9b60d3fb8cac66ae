// Stand-in for AE2's VibrationChamberBlockEntity: the vibration chamber, known to the code by its type only.
package appeng.blockentity.misc;

import appeng.blockentity.grid.AENetworkedBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Has no fuel slot and makes no power, unlike AE2's vibration chamber.
 */
public class VibrationChamberBlockEntity extends AENetworkedBlockEntity {
    public VibrationChamberBlockEntity(BlockEntityType<?> blockEntityType, BlockPos pos, BlockState blockState) {
        super(blockEntityType, pos, blockState);
    }
}
