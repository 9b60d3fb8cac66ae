/*
 * Handles the bridge core block, which has no orientation and uses the same block entity class as
 * the omni connector. A memory card copies the entity's link id while the player sneaks and pastes
 * a stored id otherwise. A plain empty-hand click opens the connector menu. Both pasting and
 * opening are decided on the server, and each needs build permission at the block's position.
 * Copying only reads the link, so it needs no permission.
 */
package com.example.ae2lightoptimizer.omni;

import appeng.api.orientation.IOrientationStrategy;
import appeng.api.orientation.OrientationStrategies;
import appeng.api.util.DimensionalBlockPos;
import appeng.block.AEBaseEntityBlock;
import appeng.core.definitions.AEItems;
import appeng.util.Platform;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class LoopWirelessBridgeCoreBlock extends AEBaseEntityBlock<OmniConnectorBlockEntity> {
    public LoopWirelessBridgeCoreBlock() {
        super(BlockBehaviour.Properties.of().strength(3.5F).sound(SoundType.METAL));
    }

    @Override
    public IOrientationStrategy getOrientationStrategy() {
        // No facing is stored, so placement never depends on where the player looks and the block
        // state carries no direction.
        return OrientationStrategies.none();
    }

    @Override
    protected ItemInteractionResult useItemOn(
            ItemStack stack,
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit
    ) {
        // Any other item, or a position whose block entity is not an OmniConnectorBlockEntity,
        // falls through to the default AE block handling.
        if (!stack.is(AEItems.MEMORY_CARD.asItem()) || !(level.getBlockEntity(pos) instanceof OmniConnectorBlockEntity endpoint)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        // The link changes only on the server. The client still returns SUCCESS so the use is
        // consumed on both sides. Pasting needs build permission here, as the menu does.
        if (!level.isClientSide()) {
            // A sneaking player only copies the link, so the permission check guards just the
            // paste path.
            if (!player.isShiftKeyDown() && !Platform.hasPermissions(new DimensionalBlockPos(level, pos), player)) {
                return ItemInteractionResult.FAIL;
            }
            applyMemoryCard(stack, player, endpoint);
        }
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hit
    ) {
        // A sneaking empty-hand click is left to the base class, so only a plain click opens the
        // menu.
        if (player.isShiftKeyDown()) {
            return super.useWithoutItem(state, level, pos, player, hit);
        }
        // Only the server checks permission and opens the menu. The client falls through to
        // SUCCESS so the click counts as handled.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof OmniConnectorBlockEntity endpoint) {
            if (!Platform.hasPermissions(new DimensionalBlockPos(level, pos), player)) {
                return InteractionResult.FAIL;
            }
            endpoint.open(player);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * With sneak, writes this endpoint's current linkId into the card and shows it in the action
     * bar. Otherwise reads the card's id and passes it to selectLink, which returns at once if the
     * id equals the current link. The pasted message is shown in both cases.
     */
    private static void applyMemoryCard(ItemStack stack, Player player, OmniConnectorBlockEntity endpoint) {
        if (player.isShiftKeyDown()) {
            OmniMemoryCard.write(stack, endpoint.linkId());
            player.displayClientMessage(Component.translatable("message.ae2lpt.omni.link_copied", endpoint.linkId()), true);
            return;
        }
        String copied = OmniMemoryCard.read(stack);
        endpoint.selectLink(copied);
        player.displayClientMessage(Component.translatable("message.ae2lpt.omni.link_pasted", copied), true);
    }
}
