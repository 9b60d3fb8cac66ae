/*
 * The block of every factory part, with its kind fixed at construction. Cables have no
 * orientation, while providers and terminals face a direction. Using a factory encoder item on any
 * factory block binds the encoder, on the server, to the id of the factory that owns the block.
 */
package com.example.ae2lightoptimizer.factory;

import appeng.api.orientation.IOrientationStrategy;
import appeng.api.orientation.OrientationStrategies;
import appeng.block.AEBaseEntityBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A block of a factory: cables join the factory's isolated grid, a provider also offers the
 * factory to an AE2 network through its front, and a terminal takes the factory's signals.
 */
public final class FactoryBlock extends AEBaseEntityBlock<FactoryBlockEntity> {
    public enum Kind { CABLE, PROVIDER, TERMINAL }

    private final Kind kind;

    public FactoryBlock(Kind kind, Properties properties) {
        super(properties);
        this.kind = kind;
    }

    public Kind kind() { return kind; }

    @Override
    public IOrientationStrategy getOrientationStrategy() {
        // Only the provider and the terminal have a front.
        return kind == Kind.CABLE ? OrientationStrategies.none() : OrientationStrategies.facing();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // An encoder used on any block of a factory is bound to the factory that owns it.
        if (stack.getItem() instanceof FactoryEncoderItem && level.getBlockEntity(pos) instanceof FactoryBlockEntity) {
            // The client only reports success; the binding and the message happen on the server.
            if (level.isClientSide()) return ItemInteractionResult.SUCCESS;
            // FactoryServer looks up the owning factory for this position; if none is found the
            // use fails and the encoder stays unbound.
            FactoryBlockEntity owner = FactoryServer.at(level, pos);
            if (owner == null) return ItemInteractionResult.FAIL;
            FactoryEncoderItem.bind(stack, owner.factoryId());
            // The true flag shows the message above the hotbar instead of in chat.
            player.displayClientMessage(Component.translatable("message.ae2lpt.factory.encoder_bound", owner.factoryId()), true);
            return ItemInteractionResult.SUCCESS;
        }
        // Any other item falls back to AE2's default handling.
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }
}
