// Stand-in for AE2's CraftingCPUCalculator: a cuboid of crafting units with at least one storage unit forms a crafting CPU.
package appeng.me.cluster.implementations;

import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.me.cluster.MBCalculator;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class CraftingCPUCalculator extends MBCalculator<CraftingBlockEntity, CraftingCPUCluster> {
    public CraftingCPUCalculator(CraftingBlockEntity t) {
        super(t);
    }

    @Override
    protected boolean isValidBlockEntity(BlockEntity be) {
        return be instanceof CraftingBlockEntity;
    }

    @Override
    protected boolean checkMultiblockScale(BlockPos min, BlockPos max) {
        return max.getX() - min.getX() < 16 && max.getY() - min.getY() < 16 && max.getZ() - min.getZ() < 16;
    }

    @Override
    protected boolean verifyInternalStructure(Level level, BlockPos min, BlockPos max) {
        boolean storage = false;
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (level.getBlockEntity(pos) instanceof CraftingBlockEntity te && te.getStorageBytes() > 0) {
                storage = true;
            }
        }
        return storage;
    }

    @Override
    protected CraftingCPUCluster createCluster(Level level, BlockPos min, BlockPos max) {
        return new CraftingCPUCluster(min, max);
    }

    @Override
    protected void updateBlockEntities(CraftingCPUCluster cluster, Level level, BlockPos min, BlockPos max) {
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            CraftingBlockEntity te = (CraftingBlockEntity) level.getBlockEntity(pos);
            te.updateStatus(cluster);
            cluster.addBlockEntity(te);
        }
        cluster.done();
    }

    @Override
    protected CraftingCPUCluster getCluster(CraftingBlockEntity be) {
        return be.getCluster();
    }
}
