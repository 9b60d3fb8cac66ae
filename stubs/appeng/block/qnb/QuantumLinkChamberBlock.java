// Stand-in for AE2's QuantumLinkChamberBlock: the centre block of a quantum network bridge; a neighbour change re-checks the bridge multiblock.
package appeng.block.qnb;

import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.qnb.QuantumBridgeBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class QuantumLinkChamberBlock extends AEBaseEntityBlock<QuantumBridgeBlockEntity> {
    public QuantumLinkChamberBlock(Properties props) {
        super(props);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos,
            boolean movedByPiston) {
        QuantumBridgeBlockEntity bridge = getBlockEntity(level, pos);
        if (bridge != null) {
            bridge.neighborUpdate(neighborPos);
        }
    }
}
