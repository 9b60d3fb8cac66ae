/*
 * Tracks the connector-to-factory links in two shared static maps. ENDPOINTS maps each connector
 * instance to its current Member, and SERVERS holds every Member on each server. join replaces any
 * earlier membership, and leave removes the connector from both maps. reachable scans the server's
 * members for one in the same dimension and chunk whose factory is on the given grid. stopped
 * clears a server's state when that server shuts down.
 */
package com.example.ae2lightoptimizer.omni;

import appeng.api.networking.IGrid;

import com.example.ae2lightoptimizer.factory.FactoryBlock;
import com.example.ae2lightoptimizer.factory.FactoryBlockEntity;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Tracks which factory each omni-connector is linked to, keyed by the connector's dimension
 * and chunk, per server.
 */
public final class OmniFactoryNetworks {
    /**
     * The chunk is stored as ChunkPos.asLong, so two positions match only if they have the same
     * dimension and chunk.
     */
    private record Spot(ResourceKey<Level> dimension, long chunk) { }
    private record Member(Spot spot, FactoryBlockEntity factory) { }

    /**
     * The server is a weak key. Each member set is identity-based, so leave removes exactly the
     * Member instance stored in ENDPOINTS.
     */
    private static final Map<MinecraftServer, Set<Member>> SERVERS = new WeakHashMap<>();
    /**
     * Keyed by block entity instance, so a new block entity at the same position counts as a
     * different key.
     */
    private static final Map<OmniConnectorBlockEntity, Member> ENDPOINTS = new IdentityHashMap<>();

    private OmniFactoryNetworks() { }

    public static void join(OmniConnectorBlockEntity endpoint, FactoryBlockEntity newFactory) {
        var level = endpoint.getLevel();
        MinecraftServer server = level == null ? null : level.getServer();
        // No usable factory: just drop any previous membership.
        if (server == null || newFactory == null || newFactory.factoryGrid() == null) {
            leave(endpoint);
            return;
        }
        // Leaving first means a connector never has more than one Member.
        leave(endpoint);
        BlockPos pos = endpoint.getBlockPos();
        // Shifting right by 4 turns block coordinates into chunk coordinates; for example, x = 17
        // gives 1 and x = -1 gives -1.
        var spot = new Spot(level.dimension(), ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        var member = new Member(spot, newFactory);
        ENDPOINTS.put(endpoint, member);
        SERVERS.computeIfAbsent(server, ignored -> Collections.newSetFromMap(new IdentityHashMap<>())).add(member);
    }

    public static void leave(OmniConnectorBlockEntity endpoint) {
        Member old = ENDPOINTS.remove(endpoint);
        if (old == null) return;
        var level = endpoint.getLevel();
        MinecraftServer server = level == null ? null : level.getServer();
        // Without a server, only the ENDPOINTS entry goes; the Member stays in its set until
        // stopped runs.
        if (server == null) return;
        var members = SERVERS.get(server);
        if (members == null) return;
        members.remove(old);
        // A server with no members left is removed, so reachable finds no set for it and returns
        // false early.
        if (members.isEmpty()) SERVERS.remove(server);
    }

    public static boolean linked(OmniConnectorBlockEntity endpoint) {
        return ENDPOINTS.containsKey(endpoint);
    }

    /**
     * Counts linked connectors across all servers.
     */
    public static int endpoints() {
        return ENDPOINTS.size();
    }

    /**
     * True when a linked factory in the chunk of {@code pos} belongs to {@code grid}.
     * Factory terminals and providers at {@code pos} are never reachable.
     */
    public static boolean reachable(IGrid grid, Level level, BlockPos pos) {
        if (grid == null || level == null) return false;
        // A factory terminal or provider at pos is rejected before any chunk lookup.
        if (level.getBlockEntity(pos) instanceof FactoryBlockEntity target
                && (target.kind() == FactoryBlock.Kind.TERMINAL
                || target.kind() == FactoryBlock.Kind.PROVIDER)) return false;
        MinecraftServer server = level.getServer();
        if (server == null) return false;
        var members = SERVERS.get(server);
        if (members == null) return false;
        var spot = new Spot(level.dimension(), ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        for (Member member : members) {
            var factory = member.factory();
            // Removed factories are skipped here but stay in the set until their connector leaves.
            if (factory != null && !factory.isRemoved() && member.spot().equals(spot)
                    && factory.factoryGrid() == grid) return true;
        }
        return false;
    }

    public static void stopped(MinecraftServer server) {
        SERVERS.remove(server);
        // Connectors whose level is null are also dropped, because they can no longer be matched
        // to a server.
        ENDPOINTS.keySet().removeIf(endpoint -> endpoint.getLevel() == null
                || endpoint.getLevel().getServer() == server);
    }
}
