// Stand-in for AE2's QuantumRingBlock: a ring part of a quantum network bridge; its bridge is re-checked from the link chamber and when the ring is placed.
package appeng.block.qnb;

import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.qnb.QuantumBridgeBlockEntity;

/**
 * Unlike AE2's ring block, this one ignores neighbour changes.
 */
public class QuantumRingBlock extends AEBaseEntityBlock<QuantumBridgeBlockEntity> {
    public QuantumRingBlock(Properties props) {
        super(props);
    }
}
