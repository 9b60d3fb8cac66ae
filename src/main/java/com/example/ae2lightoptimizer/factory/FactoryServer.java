/*
 * Keeps a server-wide weak set of loaded factory block entities and uses it to answer redstone
 * queries, tick factories and resolve factory grids. Each isolated AE2 grid gets one elected owner
 * from its non-cable, isolated, connected hosts: providers win, then the lowest packed position.
 * owner() caches that choice per grid, while owners() elects every grid in one pass. A position
 * belongs to a grid if a node sits there, if it is a solid block next to a factory cable, or if
 * Omni connectors reach it. add and remove reset the cache, because any change to the set can
 * change an election.
 */
package com.example.ae2lightoptimizer.factory;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.parts.AEBasePart;

import com.example.ae2lightoptimizer.omni.OmniFactoryNetworks;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.SignalGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class FactoryServer {
    /**
     * The set uses weak keys, so hosts that are never removed can still be collected. Removed
     * hosts that are still referenced can linger, so every reader also checks isRemoved.
     */
    private static final Set<FactoryBlockEntity> LOADED =
            Collections.newSetFromMap(new WeakHashMap<>());

    private FactoryServer() {
    }

    public static void add(FactoryBlockEntity host) {
        LOADED.add(host);
        OWNER_CACHE.clear();
    }

    public static void remove(FactoryBlockEntity host) {
        LOADED.remove(host);
        OWNER_CACHE.clear();
    }

    /**
     * Client levels always answer false. On a server, the answer is true if any live factory in
     * the same level instance says it powers pos.
     */
    public static boolean powered(SignalGetter level, BlockPos pos) {
        if (!(level instanceof ServerLevel)) {
            return false;
        }
        for (var host : LOADED) {
            if (!host.isRemoved() && host.getLevel() == level && host.powers(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A terminal or cable first checks its own block for a neighbour signal. Only terminals then
     * search further.
     */
    public static boolean signal(FactoryBlockEntity terminal) {
        Level level = terminal.getLevel();
        if (level == null) {
            return false;
        }
        if (level.hasNeighborSignal(terminal.getBlockPos())) {
            return true;
        }
        if (terminal.kind() != FactoryBlock.Kind.TERMINAL) {
            return false;
        }
        IGrid grid = terminal.factoryGrid();
        if (grid == null) {
            return false;
        }
        // A redstone signal next to any isolated cable of the same factory grid
        // also counts as a signal for the terminal.
        for (var host : LOADED) {
            if (host != terminal && !host.isRemoved() && host.getLevel() == level
                    && host.kind() == FactoryBlock.Kind.CABLE && host.isolated()
                    && host.factoryGrid() == grid
                    && level.hasNeighborSignal(host.getBlockPos())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unique network services tick on every server tick. Encoders in either hand are refreshed on
     * ticks 0, 10, 20 and so on, before any factory ticks.
     */
    public static void tick(ServerTickEvent.Post event) {
        UniqueNetworkServices.tick(event.getServer());
        if (event.getServer().getTickCount() % 10 == 0) {
            for (var player : event.getServer().getPlayerList().getPlayers()) {
                for (InteractionHand hand : InteractionHand.values()) {
                    var stack = player.getItemInHand(hand);
                    if (stack.getItem() instanceof FactoryEncoderItem) {
                        FactoryEncoderItem.refresh(player, stack);
                    }
                }
            }
        }
        // Only factories in ticking chunks of this server are ticked.
        for (var host : List.copyOf(LOADED)) {
            // Comparing servers skips hosts whose level belongs to a different server instance.
            if (!host.isRemoved() && host.getLevel() != null
                    && host.getLevel().getServer() == event.getServer()
                    && ticksInWorld(host)) {
                host.tickFactory();
            }
        }
    }

    private static boolean ticksInWorld(FactoryBlockEntity host) {
        if (host.getLevel() instanceof ServerLevel server) {
            BlockPos position = host.getBlockPos();
            // The arithmetic shift floors, so block x = -1 maps to chunk -1 and x = 33 maps to
            // chunk 2.
            long chunkKey = ChunkPos.asLong(
                    position.getX() >> 4, position.getZ() >> 4);
            // All four conditions must hold, so a factory pauses while the tick rate is frozen,
            // while its chunk is not ticking, while its entities are unloaded, or when it lies
            // outside the world border.
            return server.tickRateManager().runsNormally()
                    && server.getChunkSource().isPositionTicking(chunkKey)
                    && server.areEntitiesLoaded(chunkKey)
                    && server.getWorldBorder().isWithinBounds(position);
        }
        return false;
    }

    /**
     * The grid keys are weak and the values are WeakReferences, so the cache keeps neither grids
     * nor hosts alive.
     */
    private static final Map<IGrid, WeakReference<FactoryBlockEntity>> OWNER_CACHE =
            new WeakHashMap<>();

    /**
     * A cached host is returned only if it still passes every election filter. Otherwise the owner
     * is elected again and the cache is updated.
     */
    public static FactoryBlockEntity owner(IGrid grid) {
        if (grid == null) {
            return null;
        }
        var cached = OWNER_CACHE.get(grid);
        FactoryBlockEntity known = cached == null ? null : cached.get();
        if (known != null && !known.isRemoved()
                && known.kind() != FactoryBlock.Kind.CABLE && known.factoryGrid() == grid
                && known.isolated() && !UniqueNetworkServices.disconnected(known)) {
            return known;
        }
        // Providers sort before non-providers, and ties go to the smaller packed position. So
        // providers at 5 and 3 plus a non-provider at 1 elect the provider at 3.
        var resolved = LOADED.stream()
            .filter(host -> !host.isRemoved())
            .filter(host -> host.kind() != FactoryBlock.Kind.CABLE)
                .filter(host -> host.factoryGrid() == grid)
                .filter(FactoryBlockEntity::isolated)
                .filter(host -> !UniqueNetworkServices.disconnected(host))
                .min(Comparator.comparingInt((FactoryBlockEntity host) ->
                        host.isProvider() ? 0 : 1)
                        .thenComparingLong(host -> host.getBlockPos().asLong()))
                .orElse(null);
        if (resolved == null) {
            // A null result drops the entry, so a grid with no owner keeps no stale cache entry.
            OWNER_CACHE.remove(grid);
        } else {
            OWNER_CACHE.put(grid, new WeakReference<>(resolved));
        }
        return resolved;
    }

    /**
     * Elects every grid in one pass with the same rules as owner(), but it neither reads nor
     * updates OWNER_CACHE. Grids are keyed by identity.
     */
    private static Map<IGrid, FactoryBlockEntity> owners() {
        var result = new IdentityHashMap<IGrid, FactoryBlockEntity>();
        for (var host : LOADED) {
            if (host.isRemoved() || host.kind() == FactoryBlock.Kind.CABLE
                    || !host.isolated() || UniqueNetworkServices.disconnected(host)) {
                continue;
            }
            IGrid grid = host.factoryGrid();
            if (grid == null) {
                continue;
            }
            var current = result.get(grid);
            // The newcomer replaces the current pick if it is a provider and the current one is
            // not, or if both have the same provider status and its packed position is smaller.
            if (current == null
                    || (host.isProvider() && !current.isProvider())
                    || (host.isProvider() == current.isProvider()
                            && host.getBlockPos().asLong() < current.getBlockPos().asLong())) {
                result.put(grid, host);
            }
        }
        return result;
    }

    /**
     * Lists providers whose main-node grid is the given grid and that are the elected owner of
     * their own factory grid, sorted by packed position. Each call rebuilds the full election.
     */
    public static List<FactoryBlockEntity> providers(IGrid grid) {
        if (grid == null) {
            return List.of();
        }
        var elected = owners();
        return LOADED.stream()
                .filter(host -> !host.isRemoved())
                .filter(FactoryBlockEntity::isProvider)
                .filter(host -> host.getMainNode().getGrid() == grid)
                .filter(FactoryBlockEntity::isolated)
                .filter(host -> elected.get(host.factoryGrid()) == host)
                .sorted(Comparator.comparingLong(host -> host.getBlockPos().asLong()))
                .toList();
    }

    public static FactoryBlockEntity find(Level level, String id) {
        // An empty id never matches.
        if (id.isEmpty()) {
            return null;
        }
        // Only a host that owns its own factory grid can match, so non-owners sharing that id are
        // skipped.
        return LOADED.stream()
                .filter(host -> !host.isRemoved())
                .filter(host -> host.getLevel() == level)
                .filter(host -> host.factoryId().equals(id))
                .filter(host -> owner(host.factoryGrid()) == host)
                .findFirst()
                .orElse(null);
    }

    public static FactoryBlockEntity at(Level level, BlockPos pos) {
        // A provider at pos maps to its grid's elected owner, which may be a different block
        // entity.
        if (level.getBlockEntity(pos) instanceof FactoryBlockEntity host
                && host.isProvider()) {
            return owner(host.factoryGrid());
        }
        // Otherwise, among elected owners in this level, the owner with the smallest packed
        // position whose grid contains pos wins.
        return owners().values().stream()
                .filter(host -> host.getLevel() == level)
                .filter(host -> contains(host.factoryGrid(), pos, host))
                .min(Comparator.comparingLong(host -> host.getBlockPos().asLong()))
                .orElse(null);
    }

    public static boolean contains(IGrid grid, BlockPos pos) {
        return contains(grid, pos, owner(grid));
    }

    /**
     * Without an owner there is no level to compare against, so nothing is contained.
     */
    private static boolean contains(IGrid grid, BlockPos pos, FactoryBlockEntity factoryOwner) {
        if (factoryOwner == null) {
            return false;
        }
        for (IGridNode node : grid.getNodes()) {
            Object owner = node.getOwner();
            // Parts are resolved to the block entity that hosts them.
            BlockEntity block = owner instanceof BlockEntity entity
                    ? entity
                    : owner instanceof AEBasePart part
                            ? part.getBlockEntity()
                            : null;
            if (block != null && !block.isRemoved()
                    && block.getLevel() == factoryOwner.getLevel()) {
                if (block.getBlockPos().equals(pos)) {
                    return true;
                }
                // A non-air block directly next to a factory cable also counts. The chunk is
                // checked first so that no block state is read from an unloaded chunk.
                if (block instanceof FactoryBlockEntity factory
                        && factory.kind() == FactoryBlock.Kind.CABLE
                        && block.getBlockPos().distManhattan(pos) == 1
                        && block.getLevel().hasChunkAt(pos)
                        && !block.getLevel().getBlockState(pos).isAir()) {
                    return true;
                }
            }
        }
        // Positions outside the AE2 grid fall back to Omni connector reachability.
        return OmniFactoryNetworks.reachable(grid, factoryOwner.getLevel(), pos);
    }

    /**
     * Returns the requested packed positions that belong to the grid, sorted by packed value. A
     * single position uses contains directly. Larger requests scan the grid nodes once and then
     * try Omni reachability for whatever is left.
     */
    public static List<BlockPos> members(IGrid grid, Set<Long> blocks) {
        if (grid == null || blocks.isEmpty()) {
            return List.of();
        }
        var factoryOwner = owner(grid);
        if (factoryOwner == null) {
            return List.of();
        }
        Level level = factoryOwner.getLevel();
        if (blocks.size() == 1) {
            var target = BlockPos.of(blocks.iterator().next());
            return level.hasChunkAt(target) && contains(grid, target, factoryOwner)
                    ? List.of(target)
                    : List.of();
        }
        var result = new HashSet<Long>();
        for (IGridNode node : grid.getNodes()) {
            Object owner = node.getOwner();
            BlockEntity block = owner instanceof BlockEntity entity
                    ? entity
                    : owner instanceof AEBasePart part
                            ? part.getBlockEntity()
                            : null;
            if (block == null || block.isRemoved() || block.getLevel() != level) {
                continue;
            }
            long ownerPos = block.getBlockPos().asLong();
            // Parts are matched by the position of their host block entity.
            if (blocks.contains(ownerPos) && level.hasChunkAt(block.getBlockPos())) {
                result.add(ownerPos);
            }
            // Each face of a cable is tested, so one cable can add up to six neighbouring
            // positions.
            if (block instanceof FactoryBlockEntity factory
                    && factory.kind() == FactoryBlock.Kind.CABLE) {
                for (var face : Direction.values()) {
                    var neighbor = block.getBlockPos().relative(face);
                    long key = neighbor.asLong();
                    if (blocks.contains(key) && level.hasChunkAt(neighbor)
                            && !level.getBlockState(neighbor).isAir()) {
                        result.add(key);
                    }
                }
            }
            // Once every requested position is found, the rest of the nodes are skipped.
            if (result.size() == blocks.size()) {
                break;
            }
        }
        // Omni reachability is checked only for positions that the node scan did not find.
        if (result.size() < blocks.size()) {
            for (long key : blocks) {
                if (result.contains(key)) {
                    continue;
                }
                var target = BlockPos.of(key);
                if (!level.hasChunkAt(target)
                        || !OmniFactoryNetworks.reachable(grid, level, target)) {
                    continue;
                }
                result.add(key);
            }
        }
        // Sorting the packed longs gives a stable order for the returned positions.
        return result.stream().sorted().map(BlockPos::of).toList();
    }
}
