// Stand-in for AE2's ControllerBlock: the block of the ME controller.
package appeng.block.networking;

import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.networking.ControllerBlockEntity;

/**
 * Unlike AE2's block, this one has no controller state properties.
 */
public class ControllerBlock extends AEBaseEntityBlock<ControllerBlockEntity> {
    public ControllerBlock(Properties properties) {
        super(properties);
    }
}
