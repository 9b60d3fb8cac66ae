// Stand-in for AdvancedAE's quantum computer calculator: a cuboid of units (at most 7 wide) with exactly one quantum core, within the entangler and multi-threader limits, forms a quantum computer.
package net.pedroksl.advanced_ae.common.cluster;

import appeng.me.cluster.MBCalculator;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.pedroksl.advanced_ae.common.blocks.AAECraftingUnitType;
import net.pedroksl.advanced_ae.common.definitions.AAEConfig;
import net.pedroksl.advanced_ae.common.entities.AdvCraftingBlockEntity;

public class AdvCraftingCPUCalculator extends MBCalculator<AdvCraftingBlockEntity, AdvCraftingCPUCluster> {
    public AdvCraftingCPUCalculator(AdvCraftingBlockEntity t) {
        super(t);
    }

    @Override
    protected boolean isValidBlockEntity(BlockEntity be) {
        return be instanceof AdvCraftingBlockEntity;
    }

    @Override
    protected boolean checkMultiblockScale(BlockPos min, BlockPos max) {
        return max.getX() - min.getX() < 7 && max.getY() - min.getY() < 7 && max.getZ() - min.getZ() < 7;
    }

    @Override
    protected boolean verifyInternalStructure(Level level, BlockPos min, BlockPos max) {
        int cores = 0, entanglers = 0, threaders = 0;
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (level.getBlockEntity(pos) instanceof AdvCraftingBlockEntity te) {
                AAECraftingUnitType type = te.getUnitBlock().type;
                if (type == AAECraftingUnitType.QUANTUM_CORE) {
                    cores++;
                } else if (type == AAECraftingUnitType.STORAGE_MULTIPLIER) {
                    entanglers++;
                } else if (type == AAECraftingUnitType.MULTI_THREADER) {
                    threaders++;
                }
            }
        }
        AAEConfig config = AAEConfig.instance();
        return cores == 1 && entanglers <= config.getQuantumComputermaxDataEntanglers()
                && threaders <= config.getQuantumComputerMaxMultiThreaders();
    }

    @Override
    protected AdvCraftingCPUCluster createCluster(Level level, BlockPos min, BlockPos max) {
        return new AdvCraftingCPUCluster(min, max);
    }

    @Override
    protected void updateBlockEntities(AdvCraftingCPUCluster cluster, Level level, BlockPos min, BlockPos max) {
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            AdvCraftingBlockEntity te = (AdvCraftingBlockEntity) level.getBlockEntity(pos);
            te.setCoreBlock(te.getUnitBlock().type == AAECraftingUnitType.QUANTUM_CORE);
            te.updateStatus(cluster);
            cluster.addBlockEntity(te);
        }
        cluster.done();
    }

    @Override
    protected AdvCraftingCPUCluster getCluster(AdvCraftingBlockEntity be) {
        return be.getCluster();
    }
}
