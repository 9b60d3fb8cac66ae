// Stand-in for Molecular Manipulator's (OmniSequence) mod entry (@Mod("molecularmanipulator"), package guessed): registers its multiblock stand-in content.
package com.atir.molecularmanipulator;

import com.atir.molecularmanipulator.registry.MMBlocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("molecularmanipulator")
public class MolecularManipulator {
    public MolecularManipulator(IEventBus modBus) {
        MMBlocks.BLOCKS.register(modBus);
        MMBlocks.BLOCK_ENTITIES.register(modBus);
    }
}
