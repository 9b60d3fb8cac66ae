/*
 * Handles the omni connector block, which borrows the wireless access point's properties,
 * placement and shapes and can hold water. Its block state adds the access point STATE plus ONLINE
 * and WIRELESS. All three are computed on the server from the OmniConnectorBlockEntity in
 * updateBlockStateFromBlockEntity. The client reads them in animateTick to spawn orbit and pulse
 * particles. Neighbour changes make the entity re-evaluate its factory link. A memory card or an
 * empty hand copies or pastes the link id, or opens the menu.
 */
package com.example.ae2lightoptimizer.omni;

import appeng.api.orientation.IOrientationStrategy;
import appeng.api.orientation.OrientationStrategies;
import appeng.api.util.DimensionalBlockPos;
import appeng.block.AEBaseEntityBlock;
import appeng.block.networking.WirelessAccessPointBlock;
import appeng.core.definitions.AEBlocks;
import appeng.core.definitions.AEItems;
import appeng.util.Platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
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
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class OmniConnectorBlock extends AEBaseEntityBlock<OmniConnectorBlockEntity> implements SimpleWaterloggedBlock {
    /**
     * True only when the entity reports linked() and its main grid node is active; WIRELESS
     * mirrors factoryLinked(). Both are written only by updateBlockStateFromBlockEntity.
     */
    public static final BooleanProperty ONLINE = BooleanProperty.create("online");
    public static final BooleanProperty WIRELESS = BooleanProperty.create("wireless");

    public OmniConnectorBlock() {
        // Copies hardness, sound and other behaviour properties from the AE wireless access point
        // block.
        super(BlockBehaviour.Properties.ofFullCopy(AEBlocks.WIRELESS_ACCESS_POINT.block()));
        // A newly placed block starts dry, OFF, offline and not wireless until the block entity
        // pushes its first state update.
        registerDefaultState(defaultBlockState()
                .setValue(WirelessAccessPointBlock.STATE, WirelessAccessPointBlock.State.OFF)
                .setValue(BlockStateProperties.WATERLOGGED, false)
                .setValue(ONLINE, false)
                .setValue(WIRELESS, false));
    }

    @Override
    public IOrientationStrategy getOrientationStrategy() {
        return OrientationStrategies.facing();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // FACING is not added here: the super call adds it through the facing orientation
        // strategy, and every getValue(FACING) in this class relies on that.
        builder.add(WirelessAccessPointBlock.STATE, BlockStateProperties.WATERLOGGED, ONLINE, WIRELESS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placement is delegated to the access point, so facing and waterlogging are chosen
        // exactly as for that block. A null result means placement is refused and is passed on
        // unchanged. The remaining properties are reset to the defaults.
        BlockState placed = AEBlocks.WIRELESS_ACCESS_POINT.block().getStateForPlacement(context);
        return placed == null ? null : defaultBlockState()
                .setValue(BlockStateProperties.FACING, placed.getValue(BlockStateProperties.FACING))
                .setValue(BlockStateProperties.WATERLOGGED, placed.getValue(BlockStateProperties.WATERLOGGED));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline and collision shapes come from an access point state with the same facing and
        // water, so both blocks have identical hitboxes.
        return nativeState(state).getShape(level, pos, context);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return nativeState(state).getCollisionShape(level, pos, context);
    }

    /**
     * Builds the access point state that matches this block's facing and waterlogging. ONLINE,
     * WIRELESS and STATE are left out because the borrowed shapes do not use them.
     */
    private BlockState nativeState(BlockState state) {
        return AEBlocks.WIRELESS_ACCESS_POINT.block().defaultBlockState()
                .setValue(BlockStateProperties.FACING, state.getValue(BlockStateProperties.FACING))
                .setValue(BlockStateProperties.WATERLOGGED, state.getValue(BlockStateProperties.WATERLOGGED));
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // A waterlogged block reports a still water source, so the water renders and behaves like
        // a normal source.
        return state.getValue(BlockStateProperties.WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter reader, BlockPos pos) {
        // Skylight passes down through the block whatever its state.
        return true;
    }

    @Override
    public BlockState updateShape(
            BlockState state,
            Direction direction,
            BlockState neighbor,
            LevelAccessor level,
            BlockPos pos,
            BlockPos neighborPos
    ) {
        if (state.getValue(BlockStateProperties.WATERLOGGED)) {
            // Schedules a water tick so the contained water keeps spreading into neighbours after
            // any neighbour update.
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    protected BlockState updateBlockStateFromBlockEntity(BlockState current, OmniConnectorBlockEntity endpoint) {
        // Leaves the state unchanged when the entity has no level, or when the block at its
        // position is no longer this block, for example during replacement.
        if (endpoint.getLevel() == null || !endpoint.getLevel().getBlockState(endpoint.getBlockPos()).is(this)) {
            return current;
        }
        // Only the server derives the state, so the client keeps whatever it last received.
        if (endpoint.getLevel().isClientSide()) {
            return current;
        }
        BlockState updated = current
                .setValue(ONLINE, endpoint.linked() && endpoint.getMainNode().isActive())
                .setValue(WIRELESS, endpoint.factoryLinked());
        // STATE is HAS_CHANNEL when linked, OFF when no link id is selected, and otherwise ON. For
        // example, linkId "a" that is not yet linked gives ON, and linkId "" gives OFF.
        return updated.setValue(WirelessAccessPointBlock.STATE, endpoint.linked()
                ? WirelessAccessPointBlock.State.HAS_CHANNEL
                : endpoint.linkId().isEmpty() ? WirelessAccessPointBlock.State.OFF : WirelessAccessPointBlock.State.ON);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
        // A neighbour change may add or remove the factory behind this connector.
        if (level.isClientSide()) return;
        // Positions without a connector entity are ignored.
        if (!(level.getBlockEntity(pos) instanceof OmniConnectorBlockEntity endpoint)) return;
        endpoint.refreshFactoryLink();
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // animateTick runs only on the client, so these particles are cosmetic and never reach the
        // server.
        if (state.getValue(WIRELESS)) {
            // Orbit particles around the axis through the rear face.
            Direction axis = state.getValue(BlockStateProperties.FACING).getOpposite();
            OmniOrbitMath.Ring ring = OmniOrbitMath.basis(axis);
            // The angle advances 6 degrees per game tick, making one full turn every 60 ticks.
            // pos.asLong offsets each block's start angle. For example, game time 10 and offset 0
            // give 60 degrees, which is π/3 radians.
            double phase = Math.floorMod(level.getGameTime() * 6L + pos.asLong(), 360L) * Math.PI / 180.0;
            // Each particle lands between 0.30 and 0.36 blocks from the block centre, which
            // jitters the ring slightly.
            double radius = 0.30 + random.nextDouble() * 0.06;
            double cos = Math.cos(phase);
            double sin = Math.sin(phase);
            // Places the particle at centre + (u·cos + v·sin)·radius in the plane spanned by the
            // ring's u and v vectors.
            double x = pos.getX() + 0.5 + (ring.u().x() * cos + ring.v().x() * sin) * radius;
            double y = pos.getY() + 0.5 + (ring.u().y() * cos + ring.v().y() * sin) * radius;
            double z = pos.getZ() + 0.5 + (ring.u().z() * cos + ring.v().z() * sin) * radius;
            double tangentSpeed = 0.020;
            // The velocity (v·cos − u·sin) is the derivative of the position term, so each
            // particle drifts along the tangent in the direction of increasing phase at speed
            // 0.020 per tick.
            level.addParticle(OmniContent.ORBIT.get(),
                    x, y, z,
                    (ring.v().x() * cos - ring.u().x() * sin) * tangentSpeed,
                    (ring.v().y() * cos - ring.u().y() * sin) * tangentSpeed,
                    (ring.v().z() * cos - ring.u().z() * sin) * tangentSpeed);
        }
        // Pulse particles need both ONLINE and HAS_CHANNEL. An unlinked or inactive connector
        // shows at most the orbit.
        if (!state.getValue(ONLINE)
                || state.getValue(WirelessAccessPointBlock.STATE) != WirelessAccessPointBlock.State.HAS_CHANNEL) {
            return;
        }
        // Random direction, normalized to unit length.
        double x = random.nextDouble() * 2.0 - 1.0;
        double y = random.nextDouble() * 2.0 - 1.0;
        double z = random.nextDouble() * 2.0 - 1.0;
        double len = Math.sqrt(x * x + y * y + z * z);
        // A vector almost at the origin is skipped so that dividing by len cannot blow up.
        if (len < 0.001) return;
        // Pulses start 0.06 blocks from the centre and move outward at 0.006 to 0.008 blocks per
        // tick in that random direction.
        double speed = 0.006 + random.nextDouble() * 0.002;
        x /= len;
        y /= len;
        z /= len;
        level.addParticle(OmniContent.PULSE.get(),
                pos.getX() + 0.5 + x * 0.06, pos.getY() + 0.5 + y * 0.06, pos.getZ() + 0.5 + z * 0.06,
                x * speed, y * speed, z * speed);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Copy and paste work as on the bridge core. Copying needs no permission, and the client
        // always returns SUCCESS without changing anything.
        if (stack.is(AEItems.MEMORY_CARD.asItem()) && level.getBlockEntity(pos) instanceof OmniConnectorBlockEntity endpoint) {
            if (level.isClientSide()) return ItemInteractionResult.SUCCESS;
            if (player.isShiftKeyDown()) {
                OmniMemoryCard.write(stack, endpoint.linkId());
                player.displayClientMessage(Component.translatable("message.ae2lpt.omni.link_copied", endpoint.linkId()), true);
            } else {
                // Pasting changes the link, so it needs build permission here, as the menu does.
                if (!Platform.hasPermissions(new DimensionalBlockPos(level, pos), player)) return ItemInteractionResult.FAIL;
                String copied = OmniMemoryCard.read(stack);
                endpoint.selectLink(copied);
                player.displayClientMessage(Component.translatable("message.ae2lpt.omni.link_pasted", copied), true);
            }
            return ItemInteractionResult.SUCCESS;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A sneaking empty-hand click goes to the base class. Otherwise the server checks build
        // permission before opening the menu.
        if (player.isShiftKeyDown()) return super.useWithoutItem(state, level, pos, player, hit);
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof OmniConnectorBlockEntity endpoint) {
            if (!Platform.hasPermissions(new DimensionalBlockPos(level, pos), player)) return InteractionResult.FAIL;
            endpoint.open(player);
        }
        return InteractionResult.SUCCESS;
    }

}
