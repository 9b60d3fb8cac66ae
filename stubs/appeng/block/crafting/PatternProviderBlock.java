// Stand-in for AE2's PatternProviderBlock: the pattern provider's block.
package appeng.block.crafting;

import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.crafting.PatternProviderBlockEntity;

/**
 * Unlike AE2's block, this one keeps no push direction in its state.
 */
public class PatternProviderBlock extends AEBaseEntityBlock<PatternProviderBlockEntity> {
    public PatternProviderBlock(Properties props) {
        super(props);
    }
}
