// Stand-in for Molecular Manipulator's StarComputationEngineCoreBlockEntity: the star orrery's engine core; scans its body, foundation and anchor rings and paints its parts formed.
package com.atir.molecularmanipulator.blockentity;

import com.atir.molecularmanipulator.block.MMPartBlock;
import com.atir.molecularmanipulator.registry.MMBlocks;
import com.atir.molecularmanipulator.starcomputation.StarComputationUpgradeRecipe;
import com.atir.molecularmanipulator.starcomputation.StarOrreryCoreStructure;
import com.atir.molecularmanipulator.starcomputation.StarOrreryFoundation;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class StarComputationEngineCoreBlockEntity extends MultiblockControllerBlockEntity {
    private static final List<String> ANCHORS = List.of("reference_star_position_anchor",
            "quantum_star_position_anchor", "terminal_star_position_anchor");
    private static final int SEARCH = 6;

    private boolean formed;
    private int tier;
    private List<BlockPos> anchors = List.of();

    public StarComputationEngineCoreBlockEntity(BlockPos pos, BlockState state) {
        super(MMBlocks.STAR_BE.get(), pos, state);
    }

    public void refreshStructure() {
        StarOrreryCoreStructure.Scan body = StarOrreryCoreStructure.scan(getBlockPos(),
                (pos, id) -> MMBlocks.is(level.getBlockState(pos), id)
                        ? StarOrreryCoreStructure.Probe.MATCH : StarOrreryCoreStructure.Probe.OTHER);
        StarOrreryFoundation.Scan foundation = StarOrreryFoundation.scan(getBlockPos(), facing(),
                (pos, id) -> MMBlocks.is(level.getBlockState(pos), id)
                        ? StarOrreryFoundation.Probe.MATCH : StarOrreryFoundation.Probe.OTHER);
        formed = body.complete() && foundation.complete();
        updateAllBlockStates();
        setChanged();
    }

    /** Finds the anchors in place on every ring; a ring counts only when all its slots hold the right tier. */
    public StarOrreryRings.Scan refreshStarOrreryAnchors() {
        StarOrreryRings.Scan scan = StarOrreryRings.scan(getBlockPos(), facing(),
                (pos, ring) -> MMBlocks.is(level.getBlockState(pos), ANCHORS.get(StarOrreryRings.tierOf(ring)))
                        ? StarOrreryRings.Probe.MATCH : StarOrreryRings.Probe.OTHER);
        List<BlockPos> found = new ArrayList<>();
        for (int ring = 0; ring < StarOrreryRings.RINGS; ring++) {
            for (int slot = 0; slot < StarOrreryRings.slotCount(ring); slot++) {
                BlockPos pos = StarOrreryRings.slot(getBlockPos(), facing(), ring, slot);
                if (MMBlocks.is(level.getBlockState(pos), ANCHORS.get(StarOrreryRings.tierOf(ring)))) {
                    found.add(pos);
                }
            }
        }
        anchors = List.copyOf(found);
        return scan;
    }

    public List<BlockPos> anchors() {
        return anchors;
    }

    /** Paints the core and its body ports with the formed flag. */
    private void updateAllBlockStates() {
        paint(getBlockPos());
        for (BlockPos pos : StarOrreryCoreStructure.body(getBlockPos())) {
            if (MMBlocks.is(level.getBlockState(pos), StarOrreryCoreStructure.PORT)) {
                paint(pos);
            }
        }
    }

    private void paint(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getValue(MMPartBlock.FORMED) != formed) {
            level.setBlock(pos, state.setValue(MMPartBlock.FORMED, formed), 2);
        }
    }

    public boolean isFormed() {
        return formed;
    }

    public int tier() {
        return tier;
    }

    public boolean isStarOrreryMember(BlockPos pos) {
        return ownsStarOrreryMember(pos);
    }

    private boolean ownsStarOrreryMember(BlockPos pos) {
        if (StarOrreryCoreStructure.body(getBlockPos()).contains(pos)) {
            return true;
        }
        for (int ring = 0; ring < StarOrreryRings.RINGS; ring++) {
            for (int slot = 0; slot < StarOrreryRings.slotCount(ring); slot++) {
                if (StarOrreryRings.slot(getBlockPos(), facing(), ring, slot).equals(pos)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The formed engine core that owns the orrery part at pos, searched nearby. */
    public static StarComputationEngineCoreBlockEntity findCore(Level level, BlockPos pos) {
        for (BlockPos near : BlockPos.betweenClosed(pos.offset(-SEARCH, -SEARCH, -SEARCH), pos.offset(SEARCH, SEARCH, SEARCH))) {
            if (level.getBlockEntity(near) instanceof StarComputationEngineCoreBlockEntity core
                    && core.isFormed() && core.isStarOrreryMember(pos)) {
                return core;
            }
        }
        return null;
    }

    /** Upgrades to a tier; an auto-building recipe places the ring anchors that tier needs. */
    public boolean startUpgrade(int target, ServerPlayer player) {
        StarComputationUpgradeRecipe recipe = StarComputationUpgradeRecipe.forTier(target);
        if (recipe == null || target <= tier) {
            return false;
        }
        if (recipe.autoBuild()) {
            for (int ring = 0; ring < Math.min(target, StarOrreryRings.RINGS); ring++) {
                for (int slot = 0; slot < StarOrreryRings.slotCount(ring); slot++) {
                    BlockPos pos = StarOrreryRings.slot(getBlockPos(), facing(), ring, slot);
                    level.setBlock(pos, MMBlocks.block(ANCHORS.get(StarOrreryRings.tierOf(ring))).defaultBlockState(), 3);
                }
            }
        }
        tier = target;
        setChanged();
        return true;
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
        for (BlockPos pos : StarOrreryCoreStructure.body(getBlockPos())) {
            blueprint.put(pos, StarOrreryCoreStructure.PORT);
        }
        blueprint.putAll(StarOrreryFoundation.layout(getBlockPos(), facing()));
        return blueprint;
    }
}
