// Stand-in for AdvancedAE's quantum computer unit block: a unit of one type; neighbour changes re-form the quantum computer and breaking it breaks the cluster.
package net.pedroksl.advanced_ae.common.blocks;

import appeng.block.AEBaseEntityBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.pedroksl.advanced_ae.common.entities.AdvCraftingBlockEntity;

public class AAECraftingUnitBlock extends AEBaseEntityBlock<AdvCraftingBlockEntity> {
    public final AAECraftingUnitType type;

    public AAECraftingUnitBlock(AAECraftingUnitType type) {
        super(Properties.of());
        this.type = type;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos,
            boolean movedByPiston) {
        AdvCraftingBlockEntity be = getBlockEntity(level, pos);
        if (be != null) {
            be.updateMultiBlock(neighborPos);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (newState.getBlock() != state.getBlock()) {
            AdvCraftingBlockEntity be = getBlockEntity(level, pos);
            if (be != null) {
                be.breakCluster();
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
