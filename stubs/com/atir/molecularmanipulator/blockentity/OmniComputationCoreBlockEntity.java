// Stand-in for Molecular Manipulator's OmniComputationCoreBlockEntity: the OMNI computation controller.
package com.atir.molecularmanipulator.blockentity;

import com.atir.molecularmanipulator.registry.MMBlocks;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public class OmniComputationCoreBlockEntity extends MultiblockControllerBlockEntity {
    private OmniComputationStructure.Inspection inspection;

    public OmniComputationCoreBlockEntity(BlockPos pos, BlockState state) {
        super(MMBlocks.COMPUTATION_BE.get(), pos, state);
    }

    public OmniComputationStructure.Inspection refreshStructure() {
        inspection = OmniComputationStructure.inspect(level, getBlockPos(), facing());
        setChanged();
        return inspection;
    }

    public boolean isStructureFormed() {
        return inspection != null && inspection.formed();
    }

    /** The blocks dismantling this computer would return. */
    public int dismantlableBlocks() {
        return OmniComputationStructure.countDismantlableBlocks(level, getBlockPos(), facing(),
                inspection == null ? OmniComputationStructure.StructureLayout.INCOMPLETE : inspection.layout());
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
        return OmniComputationStructure.layout(getBlockPos(), facing());
    }
}
