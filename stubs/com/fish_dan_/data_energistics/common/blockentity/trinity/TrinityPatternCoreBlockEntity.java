// Stand-in for Data Energistics' pattern core block entity (name guessed): the block entity of a "crafting" Trinity core.
package com.fish_dan_.data_energistics.common.blockentity.trinity;

import com.fish_dan_.data_energistics.common.registry.DataBlocks;
import com.fish_dan_.data_energistics.common.trinity.pattern.TrinityPatternCore;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TrinityPatternCoreBlockEntity extends BlockEntity implements TrinityPatternCore {
    public TrinityPatternCoreBlockEntity(BlockPos pos, BlockState state) {
        super(DataBlocks.PATTERN_CORE_BE.get(), pos, state);
    }
}
