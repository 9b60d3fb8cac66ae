// Stand-in for Data Energistics' TrinityDataCoreBlockEntity: the Trinity controller; rechecks its "main", "cpu" and "crafting" structures through the JSON pattern matcher.
package com.fish_dan_.data_energistics.common.blockentity.trinity;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import com.fish_dan_.data_energistics.common.multiblock.json.matching.JsonMultiBlockPatternMatcher;
import com.fish_dan_.data_energistics.common.registry.DataBlocks;
import com.fish_dan_.data_energistics.common.trinity.autobuild.LevelTrackingStructureWorldViewFactory;
import com.fish_dan_.data_energistics.common.trinity.core.TrinityCoreKind;
import com.modularmc.mdl.api.multiblock.BlockPattern;
import com.modularmc.mdl.api.multiblock.StructureMatchResult;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TrinityDataCoreBlockEntity extends BlockEntity implements IInWorldGridNodeHost {
    /** The fixed geometry of each structure, offsets from the core facing north. */
    private static final Map<String, BlockPattern> PATTERNS = Map.of(
            "main", new BlockPattern(List.of(
                    new BlockPattern.Element(new BlockPos(0, 1, 0), kind(TrinityCoreKind.STORAGE_TYPES)),
                    new BlockPattern.Element(new BlockPos(0, 0, 1),
                            state -> state.is(DataBlocks.INFORMATION_EXCHANGE_DEPOT.get())))),
            "cpu", new BlockPattern(List.of(
                    new BlockPattern.Element(new BlockPos(0, 2, 0), kind(TrinityCoreKind.PARALLEL_CPU)))),
            "crafting", new BlockPattern(List.of(
                    new BlockPattern.Element(new BlockPos(0, -1, 0), kind(TrinityCoreKind.PATTERN_PROCESSING)))));

    private boolean formed;
    private boolean cpuFormed;
    private boolean craftingFormed;
    private StructureMatchResult lastMain;

    public TrinityDataCoreBlockEntity(BlockPos pos, BlockState state) {
        super(DataBlocks.DATA_CORE_BE.get(), pos, state);
    }

    private static java.util.function.Predicate<BlockState> kind(TrinityCoreKind kind) {
        return state -> state.getBlock() instanceof com.fish_dan_.data_energistics.common.trinity.core.TrinityCoreComponent c
                && c.contributesToKind(kind);
    }

    /** Matches all three structures again; a formed "main" binds the depot it found to this core. */
    public void requestStructureRecheck() {
        if (level == null) {
            return;
        }
        StructureMatchResult main = match("main");
        formed = main.isSuccess();
        lastMain = main;
        cpuFormed = formed && match("cpu").isSuccess();
        craftingFormed = formed && match("crafting").isSuccess();
        if (formed) {
            for (BlockPos pos : main.context().compartments().keySet()) {
                if (level.getBlockEntity(pos) instanceof TrinityInformationExchangeDepotBlockEntity depot) {
                    depot.setCompartmentHost(this);
                }
            }
        }
        setChanged();
    }

    private StructureMatchResult match(String structure) {
        Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        return JsonMultiBlockPatternMatcher.match(PATTERNS.get(structure),
                LevelTrackingStructureWorldViewFactory.create(level), getBlockPos(), facing, structure);
    }

    public boolean isStructureFormed() {
        return formed;
    }

    public boolean isCpuFormed() {
        return cpuFormed;
    }

    public boolean isCraftingFormed() {
        return craftingFormed;
    }

    /** The last "main" result, with its diagnostic when it failed. */
    public StructureMatchResult lastMainResult() {
        return lastMain;
    }

    /** A CPU core's layer: its height above the data core. */
    public int cpuLocalY(BlockPos part) {
        return part.getY() - getBlockPos().getY();
    }

    @Override
    public IGridNode getGridNode(Direction dir) {
        return null;
    }
}
