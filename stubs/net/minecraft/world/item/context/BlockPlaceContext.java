// Stand-in for Minecraft's BlockPlaceContext: a player placing a block item against a clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext {
    private final Level level;
    private final BlockHitResult hit;

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.hit = hit;
    }

    public Level getLevel() {
        return level;
    }

    /** The new block goes in front of the clicked face, or into the clicked position when that is air. */
    public BlockPos getClickedPos() {
        // Only air is replaced here; the real context replaces any block that canBeReplaced
        // allows.
        return level.getBlockState(hit.getBlockPos()).isAir() ? hit.getBlockPos()
                : hit.getBlockPos().relative(hit.getDirection());
    }
}
