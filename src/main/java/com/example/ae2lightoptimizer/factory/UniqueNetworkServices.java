/*
 * Tracks factory block entities in a weak map from host to whether it is cut off. track seeds that
 * state and tick recomputes it for hosts of the given server. Any host whose state flipped is
 * re-announced to FactoryServer, and disconnected reads the stored value.
 */
package com.example.ae2lightoptimizer.factory;

import appeng.api.networking.IGridNode;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

/**
 * Keeps, per server tick, which factory providers have lost their AE2 network: a provider whose
 * main node has no connection serves nobody, so it drops out of the owner election until it is
 * connected again. Other kinds are never disconnected.
 */
public final class UniqueNetworkServices {
    /** Weak keys, so unloaded hosts are forgotten; the value is the last computed state. */
    private static final Map<FactoryBlockEntity, Boolean> HOSTS = new WeakHashMap<>();

    private UniqueNetworkServices() {}

    static void track(FactoryBlockEntity host) {
        HOSTS.put(host, isCut(host));
    }

    static void untrack(FactoryBlockEntity host) {
        HOSTS.remove(host);
    }

    public static void tick(MinecraftServer server) {
        // Iterates over a copy of the keys, since the loop writes to the map and a WeakHashMap may
        // drop cleared entries on any access.
        for (var host : List.copyOf(HOSTS.keySet())) {
            // Hosts of another server, removed hosts and hosts without a level keep their last
            // stored state until they pass this test again.
            if (host.getLevel() != null && host.getLevel().getServer() == server && !host.isRemoved()) {
                boolean cut = isCut(host);
                // A host entering or leaving the election is announced again, which drops the
                // owners FactoryServer has cached.
                if (!Boolean.valueOf(cut).equals(HOSTS.put(host, cut))) FactoryServer.add(host);
            }
        }
    }

    public static boolean disconnected(FactoryBlockEntity host) {
        // An untracked host reads as connected, because get gives null and only a stored TRUE
        // counts.
        return Boolean.TRUE.equals(HOSTS.get(host));
    }

    private static boolean isCut(FactoryBlockEntity host) {
        // Non-providers are never cut, so they stay in the election whatever their node state.
        if (!host.isProvider()) return false;
        IGridNode main = host.getMainNode().getNode();
        return main == null || main.getConnections().isEmpty();
    }
}
