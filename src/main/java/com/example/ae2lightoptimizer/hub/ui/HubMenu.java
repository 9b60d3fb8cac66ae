/*
 * Server-side menu that lists the members of the hub structure the player can access, one page at
 * a time, without exposing their inventories. On each broadcast the server orders members so those
 * with an openable menu come first, then publishes the current page as a JSON string plus summary
 * counts through the GUI-synced fields. Clients page and select by sending integer client actions,
 * which the server accepts only while this is the player's open menu and the hub is still
 * accessible. Each row carries a ticket that combines a generation counter with the row index, and
 * the generation advances whenever the rows are rebuilt as dirty or the set of selectable block
 * entities changes, so a click made against an older row list is rejected. Summary data refreshes
 * when the structure instance changes or every 100 game ticks, and rows refresh when dirty or
 * every 10 ticks.
 */
package com.example.ae2lightoptimizer.hub.ui;

import appeng.api.inventories.InternalInventory;
import appeng.menu.AEBaseMenu;
import appeng.menu.guisync.GuiSync;
import appeng.menu.implementations.MenuTypeBuilder;

import com.example.ae2lightoptimizer.hub.HubBlockEntity;
import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;
import com.example.ae2lightoptimizer.hub.crafting.HubCrafting;
import com.example.ae2lightoptimizer.hub.network.HubNetwork;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Read-only paginated menu. It exposes only registries and metadata: no member inventory slots,
 * no mutable access and no input operation besides paging and selecting an opaque row.
 */
public final class HubMenu extends AEBaseMenu {
    /**
     * Maximum rows per page; also sizes the visible and active arrays, so windowRows must never
     * exceed it.
     */
    public static final int PAGE_SIZE = 10;
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "ae2lpt");
    /**
     * The server writes the row count as one byte, and the client reads it back unsigned and
     * clamps it to 1..PAGE_SIZE, so both sides agree on windowRows for the menu's lifetime.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<HubMenu>> TYPE =
            MENUS.register("integrated_hub_members", () -> MenuTypeBuilder
                    .create(HubMenu::new, HubBlockEntity.class)
                    .withInitialData(
                            (shell, buffer) -> buffer.writeByte(initialRows(shell)),
                            (shell, menu, buffer) -> menu.windowRows =
                                    Math.clamp(buffer.readUnsignedByte(), 1, PAGE_SIZE))
                    .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2lpt",
                            "integrated_hub_members")));

    /**
     * Clamps the member count to a row count, e.g. 3 members give 3 rows, 0 give 1 and 25 give 10.
     */
    private static int initialRows(HubBlockEntity shell) {
        if (shell.getLevel() instanceof ServerLevel level) {
            HubStructure hub = HubStructures.find(level, shell.getBlockPos());
            if (hub != null) {
                return Math.clamp(hub.members().size(), 1, PAGE_SIZE);
            }
        }
        // Without a resolvable hub, fall back to a full page.
        return PAGE_SIZE;
    }

    /**
     * Encodes page rows into the synced string on the server and decodes them in entries() on the
     * client.
     */
    private static final Gson JSON = new Gson();
    private static final String PAGE = "hubPage";
    private static final String OPEN = "hubOpen";

    /** Protocol-transient number of active rows (through initial data, never GUI sync). */
    public int windowRows = PAGE_SIZE;

    /**
     * JSON array of Entry; it starts as an empty array so entries() yields an empty list before
     * the first sync.
     */
    @GuiSync(0) public String rows = "[]";
    @GuiSync(1) public int page;
    @GuiSync(2) public int pages = 1;
    @GuiSync(3) public int memberCount;
    /**
     * Sum of pattern inventory sizes over permitted members, recomputed with the summary.
     */
    @GuiSync(4) public long patternSlots;
    /** Channels in use; {@code 0} when there is no controller. */
    @GuiSync(5) public int usedChannels;
    /**
     * Zero when there is no controller; the screen renders a negative value as infinity.
     */
    @GuiSync(6) public int totalChannels;
    /** Ordinal of the channel health; {@code 0} when there is no controller. */
    @GuiSync(7) public int channelState;

    private final HubBlockEntity shell;
    /**
     * Block entity behind each selectable row of the current page, indexed by row; null means that
     * row cannot be opened.
     */
    private final BlockEntity[] visible = new BlockEntity[PAGE_SIZE];
    /**
     * Last structure seen, compared by identity to detect a structure change.
     */
    private HubStructure snapshot;
    /**
     * Members with a menu first, then the rest, each group in the structure's own order; its size
     * always equals memberCount.
     */
    private List<BlockPos> orderedMembers = List.of();
    private int generation = 1;
    /**
     * Client-side cache: parsed is the rows string that entries was decoded from.
     */
    private String parsed = "";
    private List<Entry> entries = List.of();
    /**
     * Game-time deadlines for the next summary and row refresh.
     */
    private long nextSummary, nextRows;
    /**
     * Forces a row rebuild on the next broadcast and makes select ignore clicks until that rebuild
     * is done.
     */
    private boolean dirty = true;

    public HubMenu(MenuType<?> type, int containerId, Inventory inventory, HubBlockEntity shell) {
        super(type, containerId, inventory, shell);
        this.shell = shell;
        // On a level that is not a ServerLevel this yields PAGE_SIZE.
        windowRows = initialRows(shell);
        // Both handlers run on either side: on the client they forward the integer to the server,
        // which runs the same method.
        registerClientAction(PAGE, Integer.class, this::pageTo);
        registerClientAction(OPEN, Integer.class, this::select);
    }

    /**
     * Decodes only when the synced string differs from the one last decoded.
     */
    public List<Entry> entries() {
        if (!rows.equals(parsed)) {
            entries = List.of(JSON.fromJson(rows, Entry[].class));
            parsed = rows;
        }
        return entries;
    }

    /**
     * Always null on the client, so server-only checks that use it fail there.
     */
    private HubStructure live() {
        return getPlayer() instanceof ServerPlayer actor ? HubUi.accessible(actor, shell) : null;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the server the menu stays valid only while the shell remains accessible.
        return super.stillValid(player) && (!(player instanceof ServerPlayer actor)
                || HubUi.accessible(actor, shell) != null);
    }

    /**
     * On the server the requested page is clamped against pages; only an actual change marks the
     * rows dirty.
     */
    public void pageTo(int requested) {
        if (isClientSide()) {
            sendClientAction(PAGE, requested);
            return;
        }
        if (getPlayer().containerMenu != this || live() == null) {
            return; // only the open menu with an accessible hub may page
        }
        int next = HubPages.clamp(requested, pages);
        if (next != page) {
            page = next;
            dirty = true;
            // Until the next broadcast rebuilds the rows, select also bails out on dirty, so a
            // ticket from the old page cannot open a member.
            Arrays.fill(visible, null); // invalidate stale row tickets immediately
        }
    }

    /**
     * A ticket is mapped back to a row through HubPages.row with the current generation; any
     * mismatch yields a row that the range check rejects.
     */
    public void select(int ticket) {
        if (isClientSide()) {
            sendClientAction(OPEN, ticket);
            return;
        }
        if (!(getPlayer() instanceof ServerPlayer actor) || actor.containerMenu != this || dirty) {
            return;
        }
        int row = HubPages.row(ticket, generation);
        if (row < 0 || row >= windowRows || visible[row] == null) {
            return;
        }
        HubStructure structure = HubUi.validated(actor, shell);
        // Identity comparison: a rebuilt structure, even with the same members, must first be
        // picked up by broadcastChanges.
        if (structure == null || structure != snapshot) {
            return;
        }
        BlockEntity member = visible[row];
        if (member.isRemoved()) {
            return;
        }
        BlockPos pos = member.getBlockPos();
        ServerLevel level = (ServerLevel) shell.getLevel();
        if (structure.members().contains(pos)
                && HubUi.permitted(actor, level, pos)
                && level.getBlockEntity(pos) == member
                && HubMemberMenus.hasMenu(member)
                && HubMemberMenus.open(actor, shell, member)) {
            HubMemberLease.begin(actor, shell, member);
        }
    }

    /**
     * Refreshes the synced fields on the server before the base class sends whatever changed.
     */
    @Override
    public void broadcastChanges() {
        if (getPlayer() instanceof ServerPlayer actor) {
            HubStructure structure = live();
            if (structure == null) {
                // Closing the menu here also skips syncing stale data.
                setValidMenu(false);
                return;
            }
            ServerLevel level = (ServerLevel) shell.getLevel();
            long now = level.getGameTime();
            if (structure != snapshot || now >= nextSummary) {
                boolean changed = snapshot != structure;
                snapshot = structure;
                memberCount = structure.members().size();
                pages = HubPages.count(memberCount, windowRows);
                // Keeps the page in range when the page count shrinks, e.g. index 2 becomes 1 if
                // pages drops to 2.
                page = Math.min(page, pages - 1);
                long sum = 0;
                List<BlockPos> withMenus = new ArrayList<>();
                List<BlockPos> withoutMenus = new ArrayList<>();
                for (BlockPos pos : structure.members()) {
                    // A member the player may not access is looked up as null, so it adds no
                    // pattern slots and is ordered by hasMenu(null).
                    BlockEntity be = HubUi.permitted(actor, level, pos)
                            ? level.getBlockEntity(pos) : null;
                    (HubMemberMenus.hasMenu(be) ? withMenus : withoutMenus).add(pos);
                    InternalInventory inv = be == null ? null : HubCrafting.patternInventory(be);
                    if (inv != null) {
                        sum += inv.size();
                    }
                }
                withMenus.addAll(withoutMenus);
                // Rows are rebuilt when the structure instance changed or the menu-first ordering
                // differs from the last one.
                dirty |= changed || !orderedMembers.equals(withMenus);
                orderedMembers = withMenus;
                patternSlots = sum;
                nextSummary = now + 100;
            }
            if (dirty || now >= nextRows) {
                List<Entry> list = new ArrayList<>();
                BlockEntity[] active = new BlockEntity[PAGE_SIZE];
                // Covers absolute indices page*windowRows onward, e.g. windowRows 10, page 2 and
                // 25 members give indices 20..24, so 5 rows.
                for (int row = 0; row < windowRows && page * windowRows + row < memberCount; row++) {
                    BlockPos pos = orderedMembers.get(page * windowRows + row);
                    // Rows after an unloaded position are omitted rather than filled with stale
                    // data.
                    if (!level.hasChunkAt(pos)) {
                        break; // prefix only; no old/new hybrid inside an unloaded range
                    }
                    BlockEntity be = level.getBlockEntity(pos);
                    boolean allowed = HubUi.permitted(actor, level, pos);
                    // Only rows that are permitted and have a menu become selectable; others are
                    // still listed, marked unavailable.
                    boolean available = allowed && HubMemberMenus.hasMenu(be);
                    if (available) {
                        active[row] = be;
                    }
                    InternalInventory inv = allowed && be != null
                            ? HubCrafting.patternInventory(be) : null;
                    ResourceLocation key = BuiltInRegistries.BLOCK.getKey(
                            level.getBlockState(pos).getBlock());
                    // The ticket field temporarily holds the row index; it is replaced by an
                    // encoded ticket below.
                    list.add(new Entry(key.toString(), pos.getX(), pos.getY(), pos.getZ(),
                            inv == null ? 0 : inv.size(), available, row));
                }
                // Compares element-wise with the previous page so unchanged rows keep their
                // tickets across the periodic refresh.
                if (dirty || !Arrays.equals(visible, active)) {
                    generation = HubPages.advance(generation);
                }
                System.arraycopy(active, 0, visible, 0, PAGE_SIZE);
                rows = JSON.toJson(list.stream().map(e -> new Entry(
                        e.blockId, e.x, e.y, e.z, e.slots, e.available,
                        HubPages.ticket(generation, e.ticket))).toList());
                HubNetwork.ChannelStatus ch = HubNetwork.channelStatus(level, structure);
                // Channel fields stay zero without a controller, which the screen reads as no
                // channel information.
                usedChannels = ch.controller() ? ch.used() : 0;
                totalChannels = ch.controller() ? ch.total() : 0;
                channelState = ch.controller() ? ch.health().ordinal() : 0;
                nextRows = now + 10;
                dirty = false;
            }
        }
        super.broadcastChanges();
    }

    /**
     * One displayed row; after encoding, ticket is opaque to the client and is only sent back
     * through select.
     */
    public record Entry(String blockId, int x, int y, int z, int slots,
            boolean available, int ticket) {}
}
