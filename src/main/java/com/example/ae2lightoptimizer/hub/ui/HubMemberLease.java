/*
 * Tracks, per server player, reach to one hub member whose UI was opened through the hub instead
 * of by a direct click. An Opening entry covers the span while the member's UI is being opened,
 * bracketed by beginOpening and endOpening; begin then records a Lease tied to the menu that
 * opening produced. covers answers reach checks from both, trying the Opening first, and drops a
 * stale Lease lazily when asked about that member's position. Each map holds one entry per player,
 * so a new call replaces the previous one.
 */
package com.example.ae2lightoptimizer.hub.ui;

import com.example.ae2lightoptimizer.hub.HubBlockEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Reach granted to a player for a hub member whose UI was opened from the members screen: while
 * the UI is being opened, and afterwards while the menu it opened stays the player's open menu
 * and the hub shell stays accessible.
 */
public final class HubMemberLease {
    private record Opening(@Nullable HubBlockEntity shell, BlockEntity member) {}

    private record Lease(HubBlockEntity shell, BlockEntity member, AbstractContainerMenu menu) {}

    /**
     * Weak keys let an entry go once the player object is no longer referenced elsewhere.
     */
    private static final Map<ServerPlayer, Opening> OPENING = new WeakHashMap<>();
    private static final Map<ServerPlayer, Lease> LEASES = new WeakHashMap<>();

    private HubMemberLease() {}

    static void beginOpening(ServerPlayer actor, @Nullable HubBlockEntity shell, BlockEntity member) {
        OPENING.put(actor, new Opening(shell, member));
    }

    static void endOpening(ServerPlayer actor) {
        OPENING.remove(actor);
    }

    /** Called once the member's menu opened; the lease lasts as long as that menu. */
    static void begin(ServerPlayer actor, HubBlockEntity shell, BlockEntity member) {
        // Must run after the member's menu has become actor.containerMenu, because covers later
        // compares against that exact menu object.
        LEASES.put(actor, new Lease(shell, member, actor.containerMenu));
    }

    /**
     * Whether the player holds reach to the block at pos through the hub. A lease whose menu was
     * closed or replaced, whose member is gone or whose shell is out of reach ends here.
     */
    public static boolean covers(Player player, BlockPos pos) {
        if (!(player instanceof ServerPlayer actor)) {
            return false;
        }
        Opening opening = OPENING.get(actor);
        // While opening, no reach or shell check applies; only the member's position and that it
        // still exists matter.
        if (opening != null && opening.member().getBlockPos().equals(pos) && !opening.member().isRemoved()) {
            return true;
        }
        Lease lease = LEASES.get(actor);
        if (lease == null || !lease.member().getBlockPos().equals(pos)) {
            return false;
        }
        if (actor.containerMenu != lease.menu() || lease.member().isRemoved()
                || HubUi.accessible(actor, lease.shell()) == null) {
            LEASES.remove(actor);
            return false;
        }
        return true;
    }
}
