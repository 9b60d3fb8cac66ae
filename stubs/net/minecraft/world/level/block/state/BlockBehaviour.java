// Stand-in for Minecraft's BlockBehaviour: a block's overridable behaviour and its Properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** The menu a click on the block opens, if the block has one. */
    protected net.minecraft.world.MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return null;
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) {
            level.removeBlockEntity(pos);
        }
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, net.minecraft.world.level.block.Block neighbor,
            BlockPos neighborPos, boolean movedByPiston) {
    }

    /** A neighbour changed; the returned state replaces this one. */
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
            net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    /** How much light this block absorbs: a block that occludes stops all of it, one that does not none. */
    protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        // Depends only on occlusion, unlike Minecraft, which gives the maximum light level for
        // solid-render blocks and otherwise 0 or 1 depending on whether skylight passes down.
        return properties.canOcclude ? 15 : 0;
    }

    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return !properties.canOcclude;
    }

    /** Whether the face toward side need not be drawn next to other. */
    protected boolean skipRendering(BlockState state, BlockState other, Direction side) {
        return false;
    }

    /** The outline; a full block unless a block says otherwise. */
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
            net.minecraft.world.phys.shapes.CollisionContext context) {
        return net.minecraft.world.phys.shapes.Shapes.block();
    }

    protected net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(BlockState state, BlockGetter level,
            BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return getShape(state, level, pos, context);
    }

    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    /** How much light the block gives off (NeoForge's position-aware form); none unless a block overrides this. */
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        // Always 0 in this stub, unlike NeoForge, whose default reads the light level set in the
        // block's properties.
        return 0;
    }

    public static class Properties {
        boolean canOcclude = true;

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(BlockBehaviour block) {
            // Ignores the block and starts from fresh defaults, unlike Minecraft, whose ofFullCopy
            // copies every property of the given block.
            return new Properties();
        }

        public Properties strength(float strength) {
            // Ignores the strength, unlike Minecraft, which sets the destroy time and explosion
            // resistance from it.
            return this;
        }

        public Properties sound(Object soundType) {
            // Ignores the sound type, unlike Minecraft, which stores it for the block.
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }
    }
}
