// Stand-in for Molecular Manipulator's MatterFabricationBlockEntity: the fabrication controller; inspects its well and links the service ports in its bays.
package com.atir.molecularmanipulator.blockentity;

import com.atir.molecularmanipulator.registry.MMBlocks;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public class MatterFabricationBlockEntity extends MultiblockControllerBlockEntity {
    private boolean formed;
    private List<BlockPos> services = List.of();
    private List<BlockPos> savedBays = List.of();

    public MatterFabricationBlockEntity(BlockPos pos, BlockState state) {
        super(MMBlocks.FABRICATION_BE.get(), pos, state);
    }

    /** Inspects the well, then refreshes the service ports and the saved bay addresses. */
    public void refreshStructure() {
        formed = MatterFabricationStructure.inspect(level,
                MatterFabricationStructure.positions(getBlockPos(), facing())).complete();
        refreshServiceCache();
        updateOptionalLinks();
        setChanged();
    }

    /** Links every service block entity found in a bay to this controller. */
    private void refreshServiceCache() {
        List<BlockPos> found = new ArrayList<>();
        for (MatterFabricationStructure.Part bay : MatterFabricationStructure.patternAssemblyBays()) {
            BlockPos pos = MatterFabricationStructure.toWorld(getBlockPos(), facing(), bay);
            if (level.getBlockEntity(pos) instanceof MatterFabricationServiceBlockEntity service) {
                service.link(formed ? getBlockPos() : null);
                found.add(pos);
            }
        }
        services = List.copyOf(found);
    }

    /** Saves the bay addresses that optional links are kept for. */
    private void updateOptionalLinks() {
        List<BlockPos> bays = new ArrayList<>();
        for (MatterFabricationStructure.Part bay : MatterFabricationStructure.patternAssemblyBays()) {
            bays.add(MatterFabricationStructure.toWorld(getBlockPos(), facing(), bay));
        }
        savedBays = List.copyOf(bays);
    }

    public boolean isStructureFormed() {
        return formed;
    }

    public List<BlockPos> services() {
        return services;
    }

    public List<BlockPos> savedBays() {
        return savedBays;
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
        Map<BlockPos, String> blueprint = new LinkedHashMap<>();
        for (MatterFabricationStructure.Part part : MatterFabricationStructure.parts()) {
            if (!MatterFabricationStructure.isController(part)) {
                blueprint.put(MatterFabricationStructure.toWorld(getBlockPos(), facing(), part),
                        MatterFabricationStructure.id(part.type()));
            }
        }
        return blueprint;
    }
}
