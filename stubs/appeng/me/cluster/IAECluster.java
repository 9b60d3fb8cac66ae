// Stand-in for AE2's IAECluster: a multiblock formed from the block entities of a cuboid (its bounds), which can be destroyed and told to refresh its members' state.
package appeng.me.cluster;

import java.util.Iterator;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface IAECluster {
    BlockPos getBoundsMin();

    BlockPos getBoundsMax();

    void updateStatus(boolean updateGrid);

    void destroy();

    boolean isDestroyed();

    Iterator<? extends BlockEntity> getBlockEntities();
}
