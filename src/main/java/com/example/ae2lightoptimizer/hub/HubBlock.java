/*
 * Defines one hub block class that is registered in three kinds (frame, glass and placeholder),
 * each backed by a HubBlockEntity. Its state carries FORMED and CONTROLLER_ONLINE flags plus the
 * link properties from HubVisualLinks, which also recomputes them on placement and on neighbour
 * shape updates. Only the GLASS kind changes light and face rendering. Interaction works only once
 * FORMED is true: a plain use opens HubUi, and a sneaking use with an item tries to insert
 * upgrades.
 */
package com.example.ae2lightoptimizer.hub;

import appeng.api.orientation.IOrientationStrategy;
import appeng.api.orientation.OrientationStrategies;
import appeng.block.AEBaseEntityBlock;

import com.example.ae2lightoptimizer.hub.ui.HubUi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class HubBlock extends AEBaseEntityBlock<HubBlockEntity> {
    /**
     * FORMED gates both interaction handlers below and starts false in the default state.
     */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    /**
     * Starts false in the default state; this class never reads it.
     */
    public static final BooleanProperty CONTROLLER_ONLINE =
            BooleanProperty.create("controller_online");

    /**
     * Only GLASS changes behaviour in this class; FRAME and PLACEHOLDER take the superclass light
     * and rendering defaults.
     */
    public enum Kind { FRAME, GLASS, PLACEHOLDER }

    public final Kind kind;

    public HubBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
        // setValue only works because createBlockStateDefinition added these properties; Minecraft
        // throws on properties the state does not have.
        registerDefaultState(HubVisualLinks.unlinked(defaultBlockState())
                .setValue(FORMED, false).setValue(CONTROLLER_ONLINE, false));
    }

    @Override
    public IOrientationStrategy getOrientationStrategy() {
        // With no orientation strategy the block gets no facing property and keeps one
        // orientation.
        return OrientationStrategies.none();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Removing either flag here would make the constructor's setValue calls fail.
        builder.add(FORMED, CONTROLLER_ONLINE);
        HubVisualLinks.define(builder);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // A null from the superclass means placement is refused, so it is returned as is rather
        // than passed to HubVisualLinks.
        return state == null ? null : HubVisualLinks.placed(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
                                  LevelAccessor level, BlockPos position, BlockPos neighborPosition) {
        // The superclass result is computed first, then HubVisualLinks adjusts it for the
        // neighbour on that one side.
        return HubVisualLinks.neighbor(super.updateShape(
                state, direction, neighbor, level, position, neighborPosition), direction, neighbor);
    }

    @Override
    public int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
        // Glass reports 15, so it blocks light fully despite being glass.
        return kind == Kind.GLASS ? 15 : super.getLightBlock(state, level, pos);
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Glass never lets skylight pass; other kinds defer to the superclass.
        return kind != Kind.GLASS && super.propagatesSkylightDown(state, level, pos);
    }

    @Override
    public boolean skipRendering(BlockState state, BlockState other, Direction side) {
        // && binds tighter than ||, so faces are hidden when glass meets the same block instance,
        // or whenever the superclass says so; a glass face against a frame stays drawn.
        return kind == Kind.GLASS && other.is(this) || super.skipRendering(state, other, side);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // PASS on an unformed block lets normal block handling continue.
        if (!state.getValue(FORMED)) return InteractionResult.PASS;
        // The UI opens only for a server player with a hub entity present; the client still
        // returns SUCCESS below.
        if (player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof HubBlockEntity hub) {
            HubUi.open(serverPlayer, hub);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos pos, Player player, InteractionHand hand,
                                              BlockHitResult hit) {
        // If insertUpgrades returns false or any check fails, control falls through to the
        // superclass item handling.
        if (state.getValue(FORMED) && player.isShiftKeyDown()
                && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof HubBlockEntity hub
                && HubUi.insertUpgrades(serverPlayer, hub, hand)) {
            return ItemInteractionResult.SUCCESS;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }
}
