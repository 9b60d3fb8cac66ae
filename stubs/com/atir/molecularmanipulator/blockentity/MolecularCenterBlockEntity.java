// Stand-in for Molecular Manipulator's MolecularCenterBlockEntity: the molecular center controller; finds its crystals and connects their shell.
package com.atir.molecularmanipulator.blockentity;

import com.atir.molecularmanipulator.registry.MMBlocks;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public class MolecularCenterBlockEntity extends MultiblockControllerBlockEntity {
    private boolean formed;

    public MolecularCenterBlockEntity(BlockPos pos, BlockState state) {
        super(MMBlocks.MOLECULAR_BE.get(), pos, state);
    }

    public void refreshStructure() {
        formed = MolecularCenterStructure.detectLayout(level, getBlockPos(), facing())
                == MolecularCenterStructure.StructureLayout.CURRENT;
        syncShellConnections(formed);
        setChanged();
    }

    public boolean isStructureFormed() {
        return formed;
    }

    /** Where each crystal shard lives, in crystals() order. */
    public BlockPos[] patternCrystalPositions() {
        List<BlockPos> positions = new ArrayList<>();
        for (MolecularCenterStructure.Part part : MolecularCenterPatternShards.crystals()) {
            positions.add(part.toWorld(getBlockPos(), facing()));
        }
        return positions.toArray(BlockPos[]::new);
    }

    public MolecularCenterCrystalBlockEntity crystalAt(MolecularCenterStructure.Part part, Direction facing) {
        return level.getBlockEntity(part.toWorld(getBlockPos(), facing)) instanceof MolecularCenterCrystalBlockEntity crystal
                ? crystal : null;
    }

    /** The crystal of every shard, null where one is missing. */
    public List<MolecularCenterCrystalBlockEntity> crystals() {
        List<MolecularCenterCrystalBlockEntity> crystals = new ArrayList<>();
        for (MolecularCenterStructure.Part part : MolecularCenterPatternShards.crystals()) {
            crystals.add(crystalAt(part, facing()));
        }
        return crystals;
    }

    private void syncShellConnections(boolean connected) {
        for (MolecularCenterCrystalBlockEntity crystal : crystals()) {
            if (crystal != null) {
                crystal.setConnected(connected);
            }
        }
    }

    public void startBuild(ServerPlayer player) {
        buildBlueprint();
    }

    public void startStructureUpdate(ServerPlayer player) {
        buildBlueprint();
        refreshStructure();
    }

    public Set<ChunkPos> getChunkLoadingChunks() {
        return footprintChunks();
    }

    @Override
    protected Map<BlockPos, String> blueprint() {
        return MolecularCenterStructure.layout(getBlockPos(), facing());
    }
}
