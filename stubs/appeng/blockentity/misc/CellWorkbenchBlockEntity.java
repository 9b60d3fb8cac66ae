// Stand-in for AE2's CellWorkbenchBlockEntity: the cell workbench, known to the code by its type only.
package appeng.blockentity.misc;

import appeng.blockentity.AEBaseBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds no cell or config inventories, unlike AE2's cell workbench.
 */
public class CellWorkbenchBlockEntity extends AEBaseBlockEntity {
    public CellWorkbenchBlockEntity(BlockEntityType<?> blockEntityType, BlockPos pos, BlockState blockState) {
        super(blockEntityType, pos, blockState);
    }
}
