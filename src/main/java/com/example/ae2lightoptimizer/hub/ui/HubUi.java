/*
 * Gates access to a hub's members screen and inserts upgrade cards into the hub's members. Every
 * entry point first passes reachable, which requires the shell to exist in the player's own server
 * level and within interaction range plus REACH_SLACK. After that, accessible asks HubStructures
 * for the registered cube, while validated re-inspects the cube and is used before anything
 * changes. insertUpgrades walks the validated cube's members and applies permitted to each, as a
 * direct click would. register puts the menu type on the mod bus and the sneak-use override on the
 * game bus.
 */
package com.example.ae2lightoptimizer.hub.ui;

import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.IUpgradeableObject;
import appeng.api.upgrades.Upgrades;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;

import com.example.ae2lightoptimizer.hub.HubBlock;
import com.example.ae2lightoptimizer.hub.HubBlockEntity;
import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Server side of the hub members screen: who may open it, which cube it shows, and sneak-use
 * upgrade insertion into the cube's members.
 */
public final class HubUi {
    /** Vanilla's allowance beyond the block interaction range for an open container. */
    private static final double REACH_SLACK = 4.0;

    public static void register(IEventBus modBus) {
        HubMenu.MENUS.register(modBus);
        NeoForge.EVENT_BUS.addListener(HubUi::sneakUse);
    }

    /**
     * Vanilla skips a block's item use while the player sneaks with an item in hand. For an
     * upgrade card on a formed hub the block is used anyway, so the click reaches
     * HubBlock.useItemOn and its upgrade insertion.
     */
    private static void sneakUse(PlayerInteractEvent.RightClickBlock event) {
        BlockState state = event.getLevel().getBlockState(event.getPos());
        if (event.getEntity().isShiftKeyDown() && state.getBlock() instanceof HubBlock
                && state.getValue(HubBlock.FORMED)
                && Upgrades.isUpgradeCardItem(event.getItemStack().getItem())) {
            // Only the block use is forced; the item's own use is left as the event decided.
            event.setUseBlock(TriState.TRUE);
        }
    }

    public static void open(ServerPlayer player, HubBlockEntity hub) {
        if (accessible(player, hub) != null) {
            // When the player cannot reach the shell or the cube is not formed, nothing happens
            // and no message is sent.
            MenuOpener.open(HubMenu.TYPE.get(), player, MenuLocators.forBlockEntity(hub));
        }
    }

    /**
     * The registered cube the shell belongs to, or null when the shell is gone, in another level,
     * out of reach or not part of a formed cube. Cheap enough for every tick: the cube is
     * re-inspected only when a block inside it changed.
     */
    public static @Nullable HubStructure accessible(ServerPlayer actor, HubBlockEntity shell) {
        ServerLevel level = reachable(actor, shell);
        return level == null ? null : HubStructures.findForIO(level, shell.getBlockPos());
    }

    /**
     * Like accessible, but the cube is re-inspected block for block first; the registered
     * instance is returned only if it still matches.
     */
    public static @Nullable HubStructure validated(ServerPlayer actor, HubBlockEntity shell) {
        ServerLevel level = reachable(actor, shell);
        return level == null ? null : HubStructures.validateForAction(level, shell.getBlockPos());
    }

    /**
     * Whether the player may act on the member at pos, as for a direct click on it.
     */
    public static boolean permitted(ServerPlayer actor, ServerLevel level, BlockPos pos) {
        // A spectator, an unloaded chunk, or a position the level refuses to this player, such as
        // one under spawn protection, all deny.
        return !actor.isSpectator() && level.hasChunkAt(pos) && level.mayInteract(actor, pos);
    }

    /**
     * Offers the held stack to the upgrade slots of every permitted member, in member order, until
     * it runs out. True if at least one card went in.
     */
    public static boolean insertUpgrades(ServerPlayer player, HubBlockEntity hub, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (held.isEmpty()) return false;
        // The full re-inspection is used here because cards are actually moved.
        HubStructure structure = validated(player, hub);
        if (structure == null) return false;
        // The cast holds because validated returns non-null only after reachable found a
        // ServerLevel as the hub's level.
        ServerLevel level = (ServerLevel) hub.getLevel();
        ItemStack remaining = held;
        for (BlockPos pos : structure.members()) {
            if (remaining.isEmpty()) break;
            if (!permitted(player, level, pos)
                    || !(level.getBlockEntity(pos) instanceof IUpgradeableObject upgradeable)) continue;
            IUpgradeInventory upgrades = upgradeable.getUpgrades();
            if (upgrades == null || upgrades.size() == 0) continue;
            // addItems hands back what did not fit. For example, with 3 cards, a member taking 2
            // leaves 1; the next taking 1 leaves an empty stack, and the loop stops.
            remaining = upgrades.addItems(remaining);
        }
        // An unchanged count means no member took a card, so the hand is left as it was.
        if (remaining.getCount() == held.getCount()) return false;
        player.setItemInHand(hand, remaining);
        return true;
    }

    private static @Nullable ServerLevel reachable(ServerPlayer actor, HubBlockEntity shell) {
        if (shell.isRemoved() || !(shell.getLevel() instanceof ServerLevel level)
                || actor.level() != level) return null;
        // The range is the player's block interaction range widened by REACH_SLACK.
        return actor.canInteractWithBlock(shell.getBlockPos(), REACH_SLACK) ? level : null;
    }

    private HubUi() {}
}
