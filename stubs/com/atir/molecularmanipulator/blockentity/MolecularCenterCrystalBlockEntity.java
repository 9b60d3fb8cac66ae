// Stand-in for Molecular Manipulator's MolecularCenterCrystalBlockEntity: a crystal coil holding one pattern shard, connected to its center's shell.
package com.atir.molecularmanipulator.blockentity;

import com.atir.molecularmanipulator.registry.MMBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MolecularCenterCrystalBlockEntity extends BlockEntity {
    private boolean connected;

    public MolecularCenterCrystalBlockEntity(BlockPos pos, BlockState state) {
        super(MMBlocks.CRYSTAL_BE.get(), pos, state);
    }

    public boolean isConnected() {
        return connected;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
        setChanged();
    }
}
