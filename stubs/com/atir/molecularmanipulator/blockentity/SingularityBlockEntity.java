// Stand-in for Molecular Manipulator's SingularityBlockEntity: the event horizon singularity hub; it can be embedded, upgraded while suspended, and moved.
package com.atir.molecularmanipulator.blockentity;

import com.atir.molecularmanipulator.registry.MMBlocks;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public class SingularityBlockEntity extends MultiblockControllerBlockEntity {
    private final SingularityMotionState motion = new SingularityMotionState(this);
    private Operation operation = Operation.IDLE;
    private boolean embedRequested;

    public SingularityBlockEntity(BlockPos pos, BlockState state) {
        super(MMBlocks.SINGULARITY_BE.get(), pos, state);
    }

    public SingularityMotionState motion() {
        return motion;
    }

    public Operation operation() {
        return operation;
    }

    public boolean embedRequested() {
        return embedRequested;
    }

    public SingularityStructure.Inspection inspect() {
        return SingularityStructure.inspect(level, getBlockPos(), facing(), pos -> true, SingularityStructure.VERSION);
    }

    public void requestEmbedding(ServerPlayer player) {
        embedRequested = true;
        operation = Operation.EMBEDDING;
        setChanged();
    }

    public void requestSuspendedUpgrade(ServerPlayer player) {
        operation = Operation.UPGRADING;
        setChanged();
    }

    public void startBuild(ServerPlayer player) {
        buildBlueprint();
    }

    public void startStructureUpdate(ServerPlayer player) {
        buildBlueprint();
    }

    public Set<ChunkPos> getChunkLoadingChunks() {
        return footprintChunks();
    }

    @Override
    protected Map<BlockPos, String> blueprint() {
        Map<BlockPos, String> blueprint = new LinkedHashMap<>();
        SingularityStructure.layout(getBlockPos(), facing()).forEach((pos, type) -> blueprint.put(pos, type.id));
        return blueprint;
    }

    public enum Operation {
        IDLE, EMBEDDING, UPGRADING
    }
}
