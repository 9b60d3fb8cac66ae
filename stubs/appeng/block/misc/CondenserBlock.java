// Stand-in for AE2's CondenserBlock: the block of the matter condenser.
package appeng.block.misc;

import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.misc.CondenserBlockEntity;

public class CondenserBlock extends AEBaseEntityBlock<CondenserBlockEntity> {
    public CondenserBlock() {
        super(Properties.of());
    }
}
