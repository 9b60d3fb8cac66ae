// Stand-in for Data Energistics' JsonMultiBlockPatternMatcher: checks a pattern's blocks around a controller, turned to its facing.
package com.fish_dan_.data_energistics.common.multiblock.json.matching;

import com.fish_dan_.data_energistics.common.blockentity.trinity.TrinityInformationExchangeDepotBlockEntity;
import com.fish_dan_.data_energistics.common.registry.DataBlocks;
import com.modularmc.mdl.api.multiblock.BlockPattern;
import com.modularmc.mdl.api.multiblock.PatternDiagnostic;
import com.modularmc.mdl.api.multiblock.PatternMatchContext;
import com.modularmc.mdl.api.multiblock.StructureMatchResult;
import com.modularmc.mdl.api.multiblock.StructureWorldView;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class JsonMultiBlockPatternMatcher {
    private JsonMultiBlockPatternMatcher() {
    }

    public static StructureMatchResult match(BlockPattern pattern, StructureWorldView world, BlockPos controller,
            Direction facing, String structure) {
        return matchExact(pattern, world, controller, facing, false, structure);
    }

    public static StructureMatchResult matchExact(BlockPattern pattern, StructureWorldView world, BlockPos controller,
            Direction facing, boolean mirror, String structure) {
        PatternMatchContext context = new PatternMatchContext();
        List<BlockPos> positions = new ArrayList<>();
        for (BlockPattern.Element element : pattern.elements()) {
            BlockPos turned = turn(element.offset(), facing, mirror);
            BlockPos pos = controller.offset(turned.getX(), turned.getY(), turned.getZ());
            if (!element.test().test(world.getBlockState(pos))) {
                return StructureMatchResult.failure(facing, context, PatternDiagnostic.of(
                        "data_energistics:" + structure, "Unexpected block", pos, List.of(pos)));
            }
            if (world.getBlockState(pos).is(DataBlocks.INFORMATION_EXCHANGE_DEPOT.get())) {
                JsonMultiBlockCompartmentPredicate.recordMatchedCompartment(context, pos,
                        TrinityInformationExchangeDepotBlockEntity.TYPE);
            }
            positions.add(pos);
        }
        return StructureMatchResult.success(mirror, facing, positions, context);
    }

    /** Turns an offset written for a north-facing controller to the given facing; z grows backwards. */
    private static BlockPos turn(BlockPos offset, Direction facing, boolean mirror) {
        int side = mirror ? -offset.getX() : offset.getX();
        Direction back = facing.getOpposite();
        Direction right = facing.getClockWise();
        return new BlockPos(side * right.getStepX() + offset.getZ() * back.getStepX(), offset.getY(),
                side * right.getStepZ() + offset.getZ() * back.getStepZ());
    }
}
