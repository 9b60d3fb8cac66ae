// Stand-in for UselessMod's MultiblockAlloyFurnaceCoreBlockEntity: the furnace controller; validates its structure and links the parts it found.
package com.sorrowmist.useless.content.blockentities.multiblock;

import com.sorrowmist.useless.content.blocks.multiblock.OmniversalAlloyFurnaceStructure;
import com.sorrowmist.useless.content.registry.UselessBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MultiblockAlloyFurnaceCoreBlockEntity extends BlockEntity {
    private boolean formed;
    private long structureGeneration;
    private int coilTier;
    private OmniversalAlloyFurnaceStructure.ValidationResult linked;

    public MultiblockAlloyFurnaceCoreBlockEntity(BlockPos pos, BlockState state) {
        super(UselessBlocks.CORE_BE.get(), pos, state);
    }

    /** Validates now; a change of formed state starts a new structure generation. */
    public void requestStructureValidation() {
        if (level != null) {
            validateStructure();
        }
    }

    private void validateStructure() {
        OmniversalAlloyFurnaceStructure.ValidationResult result = OmniversalAlloyFurnaceStructure.validate(level,
                getBlockPos(), getBlockState().getValue(HorizontalDirectionalBlock.FACING));
        structureGeneration++;
        if (linked != null) {
            link(linked, null);
        }
        formed = result.valid();
        coilTier = result.coilTier();
        linked = formed ? result : null;
        if (formed) {
            link(result, getBlockPos());
        }
        setChanged();
    }

    private void link(OmniversalAlloyFurnaceStructure.ValidationResult parts, BlockPos controller) {
        if (level.getBlockEntity(parts.assemblyPos()) instanceof MePatternAssemblyBlockEntity assembly) {
            assembly.linkController(controller, structureGeneration);
        }
        if (level.getBlockEntity(parts.moldHubPos()) instanceof OmniversalMoldHubBlockEntity moldHub) {
            moldHub.linkController(controller, structureGeneration);
        }
        if (parts.passiveHatchPos() != null
                && level.getBlockEntity(parts.passiveHatchPos()) instanceof PassiveCraftingHatchBlockEntity hatch) {
            hatch.linkController(controller, structureGeneration);
        }
    }

    public boolean isFormed() {
        return formed;
    }

    public int getCoilTier() {
        return coilTier;
    }

    @Override
    public void setRemoved() {
        if (linked != null && linked.passiveHatchPos() != null && level != null
                && level.getBlockEntity(linked.passiveHatchPos()) instanceof PassiveCraftingHatchBlockEntity hatch) {
            hatch.prepareForControllerRemoval(this);
        }
        super.setRemoved();
    }
}
