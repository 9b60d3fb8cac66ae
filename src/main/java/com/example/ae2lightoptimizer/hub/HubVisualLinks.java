/*
 * Maintains six per-side boolean link properties on hub blocks. Outside a formed hub, a side links
 * when the neighbour is the same block, or when a glass block faces a frame. Frames of a formed
 * hub instead link exactly toward the sides that stay inside the cube. Neighbour updates leave
 * those links alone until the hub is unformed.
 */
package com.example.ae2lightoptimizer.hub;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

public final class HubVisualLinks {
    private static final Direction[] SIDES = Direction.values();

    private HubVisualLinks() {}

    private static BooleanProperty key(Direction side) {
        return switch (side) {
            case UP -> BlockStateProperties.UP;
            case DOWN -> BlockStateProperties.DOWN;
            case NORTH -> BlockStateProperties.NORTH;
            case SOUTH -> BlockStateProperties.SOUTH;
            case WEST -> BlockStateProperties.WEST;
            case EAST -> BlockStateProperties.EAST;
        };
    }

    /**
     * Adds one property per direction; key only yields usable properties on states whose
     * definition called this.
     */
    public static void define(StateDefinition.Builder<Block, BlockState> builder) {
        for (Direction side : SIDES) builder.add(key(side));
    }

    public static BlockState unlinked(BlockState state) {
        for (Direction side : SIDES) state = state.setValue(key(side), false);
        return state;
    }

    /**
     * Computes all six links for a freshly placed block from its neighbours through neighbor.
     */
    public static BlockState placed(BlockState state, BlockGetter level, BlockPos pos) {
        for (Direction side : SIDES) state = neighbor(state, side, level.getBlockState(pos.relative(side)));
        return state;
    }

    /**
     * Changes only frames. In a formed hub each side links when the adjacent position lies in the
     * half-open cube from anchor to anchor plus size; in a size 4 cube at (0,0,0), the corner
     * frame links east, up and south only. A frame that was formed and no longer is has all links
     * cleared and rebuilt from loaded neighbours. The caller has already set FORMED false, so
     * neighbor does not return early.
     */
    static BlockState paint(ServerLevel level, BlockPos pos, BlockState old, BlockState state,
                            @Nullable HubStructure structure) {
        if (!(state.getBlock() instanceof HubBlock block) || block.kind != HubBlock.Kind.FRAME) return state;
        if (structure != null) {
            BlockPos anchor = structure.anchor();
            int size = structure.size();
            for (Direction side : SIDES) {
                BlockPos neighbor = pos.relative(side);
                state = state.setValue(key(side),
                        neighbor.getX() >= anchor.getX() && neighbor.getY() >= anchor.getY()
                                && neighbor.getZ() >= anchor.getZ() && neighbor.getX() < anchor.getX() + size
                                && neighbor.getY() < anchor.getY() + size && neighbor.getZ() < anchor.getZ() + size);
            }
        } else if (old.getValue(HubBlock.FORMED)) {
            state = unlinked(state);
            for (Direction side : SIDES) {
                BlockPos neighbor = pos.relative(side);
                if (level.hasChunkAt(neighbor)) state = neighbor(state, side, level.getBlockState(neighbor));
            }
        }
        return state;
    }

    public static BlockState neighbor(BlockState state, Direction side, BlockState other) {
        // A formed frame keeps its links, which only paint sets.
        if (state.getBlock() instanceof HubBlock block && block.kind == HubBlock.Kind.FRAME && state.getValue(HubBlock.FORMED)) {
            return state;
        }
        boolean linked = other.is(state.getBlock()) || state.getBlock() instanceof HubBlock block
                && block.kind == HubBlock.Kind.GLASS && other.getBlock() instanceof HubBlock otherBlock
                && otherBlock.kind == HubBlock.Kind.FRAME;
        return state.setValue(key(side), linked);
    }
}
