// Stand-in for UselessMod's OmniversalAlloyFurnaceStructure: the furnace's fixed geometry check around its core.
package com.sorrowmist.useless.content.blocks.multiblock;

import com.sorrowmist.useless.content.blockentities.multiblock.MePatternAssemblyBlockEntity;
import com.sorrowmist.useless.content.blockentities.multiblock.OmniversalMoldHubBlockEntity;
import com.sorrowmist.useless.content.blockentities.multiblock.PassiveCraftingHatchBlockEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;

public final class OmniversalAlloyFurnaceStructure {
    private OmniversalAlloyFurnaceStructure() {
    }

    /**
     * Assembly on top of the core, mold hub below it, an optional passive hatch behind it, and a 4x4
     * layer of coils of one tier two blocks above the core.
     */
    public static ValidationResult validate(LevelReader level, BlockPos core, Direction facing) {
        List<BlockPos> problems = new ArrayList<>();
        BlockPos assembly = core.above();
        BlockPos moldHub = core.below();
        BlockPos back = core.relative(facing.getOpposite());
        if (!(level.getBlockEntity(assembly) instanceof MePatternAssemblyBlockEntity)) problems.add(assembly);
        if (!(level.getBlockEntity(moldHub) instanceof OmniversalMoldHubBlockEntity)) problems.add(moldHub);
        BlockPos hatch = level.getBlockEntity(back) instanceof PassiveCraftingHatchBlockEntity ? back : null;
        int tier = 0;
        for (int dx = -1; dx <= 2; dx++) {
            for (int dz = -1; dz <= 2; dz++) {
                BlockPos pos = core.offset(dx, 2, dz);
                if (level.getBlockState(pos).getBlock() instanceof UselessCoilBlock coil
                        && (tier == 0 || tier == coil.tier())) {
                    tier = coil.tier();
                } else {
                    problems.add(pos);
                }
            }
        }
        return problems.isEmpty() ? new ValidationResult(true, tier, assembly, moldHub, hatch, List.of())
                : new ValidationResult(false, 0, null, null, null, List.copyOf(problems));
    }

    public record ValidationResult(boolean valid, int coilTier, BlockPos assemblyPos, BlockPos moldHubPos,
            BlockPos passiveHatchPos, List<BlockPos> problems) {
    }
}
