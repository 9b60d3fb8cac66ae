// Stand-in for AE2's MolecularAssemblerBlock: the molecular assembler's block (see-through).
package appeng.block.crafting;

import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.crafting.MolecularAssemblerBlockEntity;

public class MolecularAssemblerBlock extends AEBaseEntityBlock<MolecularAssemblerBlockEntity> {
    public MolecularAssemblerBlock(Properties props) {
        super(props);
    }
}
