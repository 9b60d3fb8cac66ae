// Stand-in for AE2's QuantumCalculator: a flat 3x3 of quantum bridge parts, a link chamber in the middle and quantum rings around it, forms a quantum network bridge.
package appeng.me.cluster.implementations;

import appeng.blockentity.qnb.QuantumBridgeBlockEntity;
import appeng.core.definitions.AEBlocks;
import appeng.me.cluster.MBCalculator;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class QuantumCalculator extends MBCalculator<QuantumBridgeBlockEntity, QuantumCluster> {
    public QuantumCalculator(QuantumBridgeBlockEntity t) {
        super(t);
    }

    @Override
    protected boolean isValidBlockEntity(BlockEntity be) {
        return be instanceof QuantumBridgeBlockEntity;
    }

    /** Three by three by one, in any orientation. */
    @Override
    protected boolean checkMultiblockScale(BlockPos min, BlockPos max) {
        int[] sides = {max.getX() - min.getX(), max.getY() - min.getY(), max.getZ() - min.getZ()};
        int ones = 0, threes = 0;
        for (int side : sides) {
            ones += side == 0 ? 1 : 0;
            threes += side == 2 ? 1 : 0;
        }
        return ones == 1 && threes == 2;
    }

    /** The fifth part is the link chamber, the other eight are rings. */
    @Override
    protected boolean verifyInternalStructure(Level level, BlockPos min, BlockPos max) {
        int num = 0;
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            num++;
            var part = num == 5 ? AEBlocks.QUANTUM_LINK : AEBlocks.QUANTUM_RING;
            if (!level.getBlockState(pos).is(part.block())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected QuantumCluster createCluster(Level level, BlockPos min, BlockPos max) {
        return new QuantumCluster(min, max);
    }

    /** Sets the chamber as centre and the rings in the ring slots, with AE2's flags (16 marks a corner), then links. */
    @Override
    protected void updateBlockEntities(QuantumCluster cluster, Level level, BlockPos min, BlockPos max) {
        byte num = 0;
        int ringNum = 0;
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            QuantumBridgeBlockEntity te = (QuantumBridgeBlockEntity) level.getBlockEntity(pos);
            num++;
            if (num == 5) {
                cluster.setCenter(te);
            } else {
                cluster.getRing()[ringNum++] = te;
            }
            boolean corner = num == 1 || num == 3 || num == 7 || num == 9;
            te.updateStatus(cluster, corner ? (byte) (16 | num) : num, true);
        }
        cluster.updateStatus(true);
    }

    @Override
    protected QuantumCluster getCluster(QuantumBridgeBlockEntity be) {
        return be.getCluster();
    }
}
