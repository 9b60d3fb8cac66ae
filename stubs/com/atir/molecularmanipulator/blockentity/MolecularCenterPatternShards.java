// Stand-in for Molecular Manipulator's MolecularCenterPatternShards: the crystal slots a molecular center's patterns are sharded over.
package com.atir.molecularmanipulator.blockentity;

import java.util.List;

public final class MolecularCenterPatternShards {
    public static final int CRYSTAL_COUNT = 4;
    private static final List<MolecularCenterStructure.Part> CRYSTALS = List.of(
            new MolecularCenterStructure.Part(1, 0, 0), new MolecularCenterStructure.Part(-1, 0, 0),
            new MolecularCenterStructure.Part(0, 0, 1), new MolecularCenterStructure.Part(0, 1, 1));

    private MolecularCenterPatternShards() {
    }

    public static List<MolecularCenterStructure.Part> crystals() {
        return CRYSTALS;
    }
}
