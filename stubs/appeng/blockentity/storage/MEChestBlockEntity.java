// Stand-in for AE2's MEChestBlockEntity: a networked ME chest, known to the code by its type only.
package appeng.blockentity.storage;

import appeng.blockentity.grid.AENetworkedBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds no storage cell, unlike AE2's ME chest.
 */
public class MEChestBlockEntity extends AENetworkedBlockEntity {
    public MEChestBlockEntity(BlockEntityType<?> blockEntityType, BlockPos pos, BlockState blockState) {
        super(blockEntityType, pos, blockState);
    }
}
