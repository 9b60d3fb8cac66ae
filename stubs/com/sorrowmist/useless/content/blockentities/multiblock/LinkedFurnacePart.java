// Stand-in for UselessMod's furnace part link (name guessed): the controller a part is linked to, stamped with its structure generation.
package com.sorrowmist.useless.content.blockentities.multiblock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class LinkedFurnacePart extends BlockEntity {
    private BlockPos controllerPos;
    private long generation;

    protected LinkedFurnacePart(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void linkController(BlockPos controller, long generation) {
        this.controllerPos = controller;
        this.generation = generation;
        setChanged();
    }

    public BlockPos getControllerPos() {
        return controllerPos;
    }

    public long getGeneration() {
        return generation;
    }

    /** Linked to a controller other than the one asking. */
    public boolean isClaimedByOtherController(BlockPos controller) {
        return controllerPos != null && !controllerPos.equals(controller);
    }
}
