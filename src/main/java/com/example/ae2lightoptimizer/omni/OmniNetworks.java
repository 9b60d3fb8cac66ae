/*
 * Keeps one instance per server, created lazily and kept in a map keyed weakly by server. attach
 * finds or creates a Link for the endpoint's id, which owns an off-world managed node, and
 * connects the endpoint's grid node to it. A static map records where each endpoint is attached,
 * so remove can undo it without a server. The last endpoint to leave destroys the hub node, a
 * stopped server drops all its links, and all state is touched only under one global lock.
 */
package com.example.ae2lightoptimizer.omni;

import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Per-server link registry. Every endpoint whose link id is the same string is connected to one
 * virtual hub node for that id, so all of them end up on a single grid.
 */
public final class OmniNetworks {
    /** Owner of a link's virtual hub node. It is not in the world. */
    public static final class Hub implements OmniNetworkNode {
        private final String linkId;

        private Hub(String linkId) { this.linkId = linkId; }

        public String linkId() { return linkId; }
    }

    /** One link id: its hub node and the endpoints connected to it. */
    private static final class Link {
        final IManagedGridNode node;
        /**
         * Each value is the connection made on attach, or null when creating it threw; identity
         * keys make each block entity instance count once.
         */
        final Map<OmniConnectorBlockEntity, IGridConnection> endpoints = new IdentityHashMap<>();

        Link(IManagedGridNode node) { this.node = node; }
    }

    /** Where an attached endpoint sits, so it can be detached without knowing its server. */
    private record Attachment(OmniNetworks network, String linkId) { }

    /** Guards every map below; endpoints may be removed from another thread in singleplayer. */
    private static final Object LOCK = new Object();
    private static final Map<MinecraftServer, OmniNetworks> SERVERS = new WeakHashMap<>();
    /**
     * Static rather than per server, so detach finds an endpoint's network from the endpoint
     * alone.
     */
    private static final Map<OmniConnectorBlockEntity, Attachment> ATTACHED = new IdentityHashMap<>();

    private final MinecraftServer server;
    private final Map<String, Link> links = new HashMap<>();

    private OmniNetworks(MinecraftServer server) { this.server = server; }

    public static OmniNetworks get(MinecraftServer server) {
        synchronized (LOCK) {
            return SERVERS.computeIfAbsent(server, OmniNetworks::new);
        }
    }

    /** Joins the endpoint to the hub of its current link id. Attaching twice changes nothing. */
    public void attach(OmniConnectorBlockEntity e) {
        String id = e.linkId();
        IGridNode node = e.getMainNode().getNode();
        synchronized (LOCK) {
            Attachment old = ATTACHED.get(e);
            if (old != null) {
                if (old.network() == this && old.linkId().equals(id)) return;
                // Attached under an older id or another server: leave that first.
                detach(e);
            }
            // An endpoint with no id or no grid node yet stays detached, even if it was attached
            // before this call.
            if (id.isEmpty() || node == null) return;
            Link link = links.get(id);
            if (link == null) {
                link = new Link(createHub(id));
                links.put(id, link);
            }
            IGridConnection connection;
            try {
                // Any RuntimeException here is swallowed; the endpoint is still recorded, with a
                // null connection that detach will not try to destroy.
                connection = GridHelper.createConnection(node, link.node.getNode());
            } catch (RuntimeException alreadyConnected) {
                connection = null;
            }
            link.endpoints.put(e, connection);
            ATTACHED.put(e, new Attachment(this, id));
        }
    }

    private IManagedGridNode createHub(String id) {
        // The owner is a Hub carrying the id and the listener ignores node events; the node is
        // off-world, uses no idle power and has dense capacity.
        IManagedGridNode node = GridHelper.createManagedNode(new Hub(id), (owner, n) -> {})
                .setInWorldNode(false)
                .setFlags(GridFlags.DENSE_CAPACITY)
                .setIdlePowerUsage(0);
        // Always created in the overworld with no owning player, whatever dimension the endpoints
        // are in.
        node.create(server.overworld(), null);
        return node;
    }

    /** Leaves the link network. A no-op for endpoints that were never attached. */
    public static void remove(OmniConnectorBlockEntity e) {
        synchronized (LOCK) {
            detach(e);
        }
    }

    private static void detach(OmniConnectorBlockEntity e) {
        // The attachment is removed first, so a second detach of the same endpoint returns here.
        Attachment at = ATTACHED.remove(e);
        if (at == null) return;
        Link link = at.network().links.get(at.linkId());
        if (link == null) return;
        IGridConnection connection = link.endpoints.remove(e);
        if (connection != null) {
            try {
                // Failures while destroying the connection are ignored so the bookkeeping below
                // still runs.
                connection.destroy();
            } catch (RuntimeException ignored) {
            }
        }
        // The hub node lives only while some endpoint uses the link.
        if (link.endpoints.isEmpty()) {
            at.network().links.remove(at.linkId());
            link.node.destroy();
        }
    }

    /** Attached to this server's hub of its current id and on the hub's grid. */
    public boolean linked(OmniConnectorBlockEntity e) {
        synchronized (LOCK) {
            Attachment at = ATTACHED.get(e);
            // A stale attachment, from another server or under an id the endpoint has since
            // changed, counts as not linked.
            if (at == null || at.network() != this || !at.linkId().equals(e.linkId())) return false;
            Link link = links.get(at.linkId());
            IGridNode self = e.getMainNode().getNode();
            IGridNode hub = link == null ? null : link.node.getNode();
            // Sharing the hub's grid is what decides, not a stored connection, so an endpoint
            // whose connection failed can still report linked.
            return hub != null && self != null && hub.getGrid() == self.getGrid();
        }
    }

    public IGridNode hubNode(String linkId) {
        synchronized (LOCK) {
            Link link = links.get(linkId);
            return link == null ? null : link.node.getNode();
        }
    }

    /** Number of endpoints attached to the link. */
    public int count(String linkId) {
        synchronized (LOCK) {
            Link link = links.get(linkId);
            return link == null ? 0 : link.endpoints.size();
        }
    }

    /** Drops the stopped server's hubs and endpoints, and its factory links. */
    public static void stopped(ServerStoppedEvent event) {
        MinecraftServer server = event.getServer();
        synchronized (LOCK) {
            OmniNetworks network = SERVERS.remove(server);
            if (network != null) {
                // Only this server's attachments are dropped; instead of destroying connections
                // one by one, the hub nodes are destroyed.
                ATTACHED.values().removeIf(at -> at.network() == network);
                for (Link link : network.links.values()) link.node.destroy();
                network.links.clear();
            }
        }
        // Runs after the lock is released.
        OmniFactoryNetworks.stopped(server);
    }
}
