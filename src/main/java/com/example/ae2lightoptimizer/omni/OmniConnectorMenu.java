/*
 * Runs the omni connector's menu, which creates, selects and pages through links and shows channel
 * usage. On the client, each action method sends itself to the server under the name registered in
 * the constructor and returns. On the server, each action first checks canConfigure and then
 * changes either the block entity's selected link or a synced field. Every sync, broadcastChanges
 * rebuilds all @GuiSync fields from the saved link directory and OmniNetworks. That includes a
 * JSON page of rows, which entries() turns back into records on the client.
 */
package com.example.ae2lightoptimizer.omni;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridNode;
import appeng.api.networking.pathing.ChannelMode;
import appeng.api.networking.pathing.ControllerState;
import appeng.api.networking.pathing.IPathingService;
import appeng.api.util.DimensionalBlockPos;
import appeng.me.GridNode;
import appeng.menu.AEBaseMenu;
import appeng.menu.guisync.GuiSync;
import appeng.menu.implementations.MenuTypeBuilder;
import appeng.util.Platform;

import com.example.ae2lightoptimizer.integration.OptimizerChannelCapacity;
import com.example.ae2lightoptimizer.network.ChannelCapacityPolicy;
import com.example.ae2lightoptimizer.network.OmniLinkDirectory;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OmniConnectorMenu extends AEBaseMenu {
    /**
     * MENUS only takes effect once it is bound to a mod event bus; OmniContent.register does that.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "ae2lpt");
    public static final DeferredHolder<MenuType<?>, MenuType<OmniConnectorMenu>> TYPE = MENUS.register("omnidirectional_connector",
            () -> MenuTypeBuilder.create(OmniConnectorMenu::new, OmniConnectorBlockEntity.class)
                    .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2lpt", "omnidirectional_connector")));

    /**
     * Rows shown per page; for example, 13 visible links give (13 + 5) / 6 = 3 pages.
     */
    public static final int PAGE_SIZE = 6;
    public record Entry(String id, String name, int endpoints, boolean privateLink, int usedChannels, int maxChannels) { }
    private static final Gson JSON = new Gson();

    private final OmniConnectorBlockEntity endpoint;
    @GuiSync(0) public String selectedId = "";
    @GuiSync(1) public String selectedName = "";
    /**
     * JSON array of Entry for the current page; it starts as "[]" so that entries() on the client
     * returns an empty list before the first sync.
     */
    @GuiSync(2) public String rows = "[]";
    @GuiSync(3) public int page;
    @GuiSync(4) public int pages = 1;
    @GuiSync(5) public boolean invalidName;
    @GuiSync(6) public boolean createPrivate;
    @GuiSync(7) public boolean selectedPrivate;
    @GuiSync(8) public int nodeUsedChannels;
    /**
     * Starts at 32, the same value nodeMaxChannels returns when there is no grid; -1 means
     * unlimited.
     */
    @GuiSync(9) public int nodeMaxChannels = 32;

    public OmniConnectorMenu(MenuType<?> type, int id, Inventory inv, OmniConnectorBlockEntity be) {
        super(type, id, inv, be);
        endpoint = be;
        // These action names must match the strings passed to sendClientAction in each method
        // below.
        registerClientAction("omniCreate", String.class, this::create);
        registerClientAction("omniSelect", String.class, this::select);
        registerClientAction("omniPage", Integer.class, this::setPage);
        registerClientAction("omniCreatePrivate", Boolean.class, this::setCreatePrivate);
    }

    private boolean canConfigure() {
        // Allowed only on the server, and only while the player still has this exact menu open, is
        // still in range, and has build permission at the connector's position.
        return isServerSide() && getPlayer().containerMenu == this
                && stillValid(getPlayer())
                && Platform.hasPermissions(new DimensionalBlockPos(endpoint.getLevel(), endpoint.getBlockPos()), getPlayer());
    }
    private String playerId() { return getPlayer().getUUID().toString(); }

    public void setCreatePrivate(boolean value) {
        if (isClientSide()) { sendClientAction("omniCreatePrivate", value); return; }
        // Only stored here; create reads it to choose between a private and a public link.
        createPrivate = value;
    }

    public void create(String name) {
        if (isClientSide()) { sendClientAction("omniCreate", name); return; }
        if (!canConfigure()) return;
        // The directory throws IllegalArgumentException for a name it rejects; that sets
        // invalidName for the client, and a successful create clears it. createOrGet may return an
        // existing link instead of adding one.
        try {
            var visibility = createPrivate
                    ? OmniLinkDirectory.Visibility.PRIVATE : OmniLinkDirectory.Visibility.PUBLIC;
            var link = OmniLinkSavedData.get(endpoint.getLevel().getServer())
                    .create(name, visibility, playerId());
            endpoint.selectLink(link.id());
            invalidName = false;
        } catch (IllegalArgumentException invalid) { invalidName = true; }
    }

    public void select(String id) {
        if (isClientSide()) { sendClientAction("omniSelect", id); return; }
        if (!canConfigure()) return;
        // An empty id clears the selection and skips the visibility check.
        if (id.isEmpty()) { endpoint.selectLink(""); invalidName = false; return; }
        // An id this player cannot see is ignored without any change, and invalidName keeps its
        // current value.
        if (OmniLinkSavedData.get(endpoint.getLevel().getServer()).directory().canSee(id, playerId())) {
            endpoint.selectLink(id); invalidName = false;
        }
    }

    public void setPage(int value) {
        if (isClientSide()) { sendClientAction("omniPage", value); return; }
        // Clamped to the known page range; for example, with pages = 3, a request for 7 gives 2
        // and a request for -4 gives 0.
        if (canConfigure()) page = Math.max(0, Math.min(value, pages - 1));
    }

    // --- channel capacity readouts ----------------
    /**
     * Max channels the AE2 network would give {@code node}; {@code -1} means unlimited,
     * {@code 32} when the node has no grid.
     */
    private static int nodeMaxChannels(IGridNode node) {
        // A node that is not a GridNode, or that has no grid, reports the default 32.
        if (!(node instanceof GridNode gn) || gn.getGrid() == null) return 32;
        IGrid grid = gn.getGrid();
        IPathingService path = grid.getPathingService();
        var mode = path.getChannelMode();
        if (mode == ChannelMode.INFINITE) return -1;
        // Without a controller, the limit is the mode's ad-hoc channel count, adjusted by
        // ChannelCapacityPolicy depending on whether the optimizer capacity is enabled for this
        // grid.
        if (path.getControllerState() == ControllerState.NO_CONTROLLER) {
            return ChannelCapacityPolicy.effective(
                    mode.getAdHocNetworkChannels(), OptimizerChannelCapacity.enabled(grid));
        }
        int max = gn.getMaxChannels();
        // Integer.MAX_VALUE becomes -1 so the client can show "unlimited" with the same value as
        // INFINITE mode.
        return max == Integer.MAX_VALUE ? -1 : max;
    }

    /**
     * Highest channel usage among the hub's connections. Zero when there is no hub grid,
     * the grid is unpowered or has a controller conflict.
     */
    private static int hubUsedChannels(IGridNode hub) {
        if (hub == null || hub.getGrid() == null) return 0;
        IGrid grid = hub.getGrid();
        if (!grid.getEnergyService().isNetworkPowered()
                || grid.getPathingService().getControllerState() == ControllerState.CONTROLLER_CONFLICT) {
            return 0;
        }
        int maxUsed = 0;
        // Takes the busiest single connection, not the sum. For example, connections carrying 4,
        // 12 and 7 channels report 12.
        for (IGridConnection c : hub.getConnections()) maxUsed = Math.max(maxUsed, c.getUsedChannels());
        return maxUsed;
    }
    private static int endpointLinkUsedChannels(OmniConnectorBlockEntity endpoint, IGridNode hub) {
        IGridNode self = endpoint.getMainNode().getNode();
        if (self == null || hub == null || self.getGrid() == null) return 0;
        IGrid grid = self.getGrid();
        if (!grid.getEnergyService().isNetworkPowered()
                || grid.getPathingService().getControllerState() == ControllerState.CONTROLLER_CONFLICT) {
            return 0;
        }
        // Looks for a direct connection between this endpoint's node and the hub, checking both
        // directions. If the two are not directly connected, the result is 0.
        for (IGridConnection connection : self.getConnections()) {
            if ((connection.a() == self && connection.b() == hub)
                    || (connection.a() == hub && connection.b() == self)) {
                return connection.getUsedChannels();
            }
        }
        return 0;
    }

    public List<Entry> entries() { return Arrays.asList(JSON.fromJson(rows, Entry[].class)); }

    @Override
    public void broadcastChanges() {
        if (isServerSide()) {
            var server = endpoint.getLevel().getServer();
            var networks = OmniNetworks.get(server);
            var links = OmniLinkSavedData.get(server).directory().sortedVisible(playerId());
            // Ceiling division with a floor of 1, so an empty list still has one page: 0 links
            // give max(1, 0) = 1, and 6 links give 1.
            pages = Math.max(1, (links.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            // Clamps the page again because the visible list may have shrunk since the last sync.
            page = Math.max(0, Math.min(page, pages - 1));
            selectedId = endpoint.linkId();
            var selected = OmniLinkSavedData.get(server).directory().get(selectedId);
            // The name and privacy flag are sent only if this player may see the link, so another
            // player's private link shows up as blank.
            boolean visible = selected != null && selected.visibleTo(playerId());
            selectedName = visible ? selected.name() : "";
            selectedPrivate = visible && selected.visibility() == OmniLinkDirectory.Visibility.PRIVATE;
            nodeMaxChannels = nodeMaxChannels(endpoint.getMainNode().getNode());
            nodeUsedChannels = selectedId.isEmpty() ? 0 : endpointLinkUsedChannels(
                    endpoint, networks.hubNode(selectedId));
            // Links that have no hub node yet show this endpoint's own maximum.
            int fallbackMax = nodeMaxChannels;
            // The long cast keeps page * PAGE_SIZE from overflowing int; page 2 skips 12 links and
            // takes up to 6.
            rows = JSON.toJson(links.stream().skip((long) page * PAGE_SIZE).limit(PAGE_SIZE).map(link -> {
                var hubNode = networks.hubNode(link.id());
                int used = hubUsedChannels(hubNode);
                int max = hubNode != null ? nodeMaxChannels(hubNode) : fallbackMax;
                return new Entry(link.id(), link.name(), networks.count(link.id()),
                        link.visibility() == OmniLinkDirectory.Visibility.PRIVATE,
                        used, max);
            }).toList());
        }
        // Called after the fields are updated, so this sync sends the new values.
        super.broadcastChanges();
    }
}
