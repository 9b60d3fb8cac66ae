// Stand-in for ModularMC MDL's BlockPattern (used by Data Energistics): the blocks a multiblock needs, by offset from its controller facing north.
package com.modularmc.mdl.api.multiblock;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public record BlockPattern(List<Element> elements) {
    public record Element(BlockPos offset, Predicate<BlockState> test) {
    }
}
