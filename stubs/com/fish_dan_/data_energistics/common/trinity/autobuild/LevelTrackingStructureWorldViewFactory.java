// Stand-in for Data Energistics' LevelTrackingStructureWorldViewFactory: builds pattern-matcher views reading a live level.
package com.fish_dan_.data_energistics.common.trinity.autobuild;

import com.modularmc.mdl.api.multiblock.StructureWorldView;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class LevelTrackingStructureWorldViewFactory {
    private LevelTrackingStructureWorldViewFactory() {
    }

    public static LevelView create(Level level) {
        return new LevelView(level);
    }

    public static final class LevelView implements StructureWorldView {
        private final Level level;

        LevelView(Level level) {
            this.level = level;
        }

        @Override
        public BlockState getBlockState(BlockPos pos) {
            return level.getBlockState(pos);
        }
    }
}
