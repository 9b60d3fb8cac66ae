/*
 * Detects and tracks cube-shaped hub multiblocks for each server level. Hub frame block entities
 * register in one of 20 tick buckets, and each server tick inspects one bucket's frames as
 * possible anchors, forming any complete cube whose chunks are all ticking. A formed hub claims
 * every position of its cube in a lookup map, turns lighting on, snapshots its interior members'
 * blocks and block entities, and notifies listeners. It is torn down when its chunks stop ticking,
 * a rescan or member comparison fails, or its chunk or level unloads. Block states are repainted
 * in batches from a queue of dirty positions.
 */
package com.example.ae2lightoptimizer.hub;

import appeng.api.AECapabilities;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.parts.IPartHost;
import appeng.me.helpers.IGridConnectedBlockEntity;

import com.example.ae2lightoptimizer.hub.light.HubLighting;
import com.example.ae2lightoptimizer.hub.network.HubNetwork;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HubStructures {
    private static final Logger LOG = LoggerFactory.getLogger("ae2lpt/integration-hub");

    /**
     * Callbacks around a hub's life. The three-argument removed delegates by default to the
     * two-argument one, so implementers may override either. afterRemoved runs only after every
     * listener's removed has finished.
     */
    public interface Listener {
        default void formed(ServerLevel level, HubStructure hub) {}
        default void removed(ServerLevel level, HubStructure hub) {}
        default void removed(ServerLevel level, HubStructure hub, boolean unloaded) { removed(level, hub); }
        default void afterRemoved(ServerLevel level, HubStructure hub, boolean unloaded) {}
        default void tick(ServerLevel level, HubStructure hub) {}
    }

    /**
     * Extension hook that lets other code count extra blocks as interior members. It may be handed
     * a null block entity for positions that have none.
     */
    public interface AdditionalMember {
        boolean accepts(ServerLevel level, BlockPos pos, BlockEntity be);
    }

    /**
     * Both lists are only appended to, never pruned, and are iterated during every server tick.
     */
    private static final List<Listener> listeners = new ArrayList<>();
    private static final List<AdditionalMember> adapters = new ArrayList<>();
    public static void listen(Listener l) { listeners.add(l); }
    public static void acceptAdditional(AdditionalMember a) { adapters.add(a); }


    /**
     * Snapshot of a member taken at formation. The weak reference keeps this map from holding a
     * replaced or discarded block entity alive, and a cleared reference reads as null.
     */
    private record MemberIdentity(Block block, WeakReference<BlockEntity> be) {}

    /**
     * All tracking for one level. frames holds candidate anchors in 20 buckets by slot; paint
     * queues positions whose state must be refreshed; changed holds anchors touched by a break or
     * place. lookup maps every cube position of a formed hub to that hub, and formed maps anchors
     * to hubs. retryAfter holds the game time before which a failed anchor is skipped; online
     * holds anchors whose controller was last seen online. identities holds member snapshots in
     * the same order as the hub's members.
     */
    private static final class State {
        final List<Set<BlockPos>> frames = new ArrayList<>(20);
        final Set<BlockPos> paint = new HashSet<>();
        final Set<BlockPos> changed = new HashSet<>();
        { for (int i = 0; i < 20; i++) frames.add(new HashSet<>()); }
        final Map<BlockPos, HubStructure> lookup = new HashMap<>();
        final Map<BlockPos, HubStructure> formed = new HashMap<>();
        final Map<BlockPos, Long> retryAfter = new HashMap<>();
        final Set<BlockPos> online = new HashSet<>();
        final Map<BlockPos, List<MemberIdentity>> identities = new HashMap<>();
    }

    /**
     * Weak keys let an unloaded level be collected even if levelUnloading never ran for it.
     */
    private static final Map<ServerLevel, State> worlds = new WeakHashMap<>();

    private static State state(ServerLevel level) {
        return worlds.computeIfAbsent(level, ignored -> new State());
    }

    /**
     * Spreads positions over the 20 buckets so each is visited once every 20 server ticks.
     * floorMod keeps negative sums in range: (1,2,3) gives 31+34+3=68, slot 8, and (-1,0,0) gives
     * -31, slot 9.
     */
    private static int slot(BlockPos pos) {
        return Math.floorMod(31 * pos.getX() + 17 * pos.getY() + pos.getZ(), 20);
    }

    private static boolean simulating(ServerLevel level, int chunkX, int chunkZ) {
        return level.getChunkSource().isPositionTicking(ChunkPos.asLong(chunkX, chunkZ));
    }

    /**
     * True only when every chunk column under the cube's x/z footprint is ticking. The shift
     * applies after the addition: anchor x 14 with size 5 spans x 14..18, chunk columns 0 through
     * 1.
     */
    private static boolean simulating(ServerLevel level, BlockPos anchor, int size) {
        int maxChunkX = anchor.getX() + size - 1 >> 4;
        int maxChunkZ = anchor.getZ() + size - 1 >> 4;
        for (int cx = anchor.getX() >> 4; cx <= maxChunkX; cx++) {
            for (int cz = anchor.getZ() >> 4; cz <= maxChunkZ; cz++) {
                if (!simulating(level, cx, cz)) return false;
            }
        }
        return true;
    }

    /**
     * Reads the block only inside a ticking, loaded chunk, so an unloaded position counts as a
     * mismatch rather than being read.
     */
    private static boolean is(ServerLevel level, BlockPos pos, HubBlock.Kind kind) {
        return simulating(level, pos.getX() >> 4, pos.getZ() >> 4)
                && level.hasChunkAt(pos)
                && level.getBlockState(pos).getBlock() instanceof HubBlock hub
                && hub.kind == kind;
    }



    /**
     * Called for a hub block entity entering the world. It first recomputes the side links of this
     * block and of adjacent hub blocks, using flag 2 so clients receive the change without
     * neighbour updates. It then registers the position as a candidate anchor if it is a frame,
     * and queues it for repainting if it is already marked formed.
     */
    public static void loaded(ServerLevel level, HubBlockEntity be) {
        BlockPos pos = be.getBlockPos().immutable();
        State data = state(level);

        var selfState = level.getBlockState(pos);
        if (selfState.getBlock() instanceof HubBlock) {
            var local = selfState;
            for (Direction side : Direction.values()) {
                BlockPos near = pos.relative(side);
                // Neighbours in chunks that are not loaded are skipped, so no adjacent chunk is
                // read unless already present.
                if (!level.hasChunkAt(near)) continue;
                BlockState other = level.getBlockState(near);
                local = HubVisualLinks.neighbor(local, side, other);
                if (other.getBlock() instanceof HubBlock) {
                    // The neighbour is recomputed against this block's original state, not the
                    // updated local one; only the neighbour's opposite side depends on it.
                    var updated = HubVisualLinks.neighbor(other, side.getOpposite(), selfState);
                    if (updated != other) level.setBlock(near, updated, 2);
                }
            }
            if (local != selfState) level.setBlock(pos, local, 2);
        }

        // Registered whether or not the chunk ticks yet; inspect waits for ticking chunks.
        if (selfState.getBlock() instanceof HubBlock hub && hub.kind == HubBlock.Kind.FRAME) data.frames.get(slot(pos)).add(pos);
        // A block saved as formed is queued so the next paint pass sets FORMED again from the
        // current lookup.
        if (be.getBlockState().hasProperty(HubBlock.FORMED)
                && be.getBlockState().getValue(HubBlock.FORMED)) data.paint.add(pos);
    }

    /**
     * Forgets the frame as a candidate along with any pending retry, and tears down the hub
     * covering this position. chunkUnloaded reaches listeners as their unloaded flag.
     */
    public static void unloaded(ServerLevel level, HubBlockEntity be, boolean chunkUnloaded) {
        State data = worlds.get(level);
        if (data == null) return;
        BlockPos pos = be.getBlockPos();
        data.frames.get(slot(pos)).remove(pos);
        data.retryAfter.remove(pos);
        HubStructure structure = data.lookup.get(pos);
        if (structure != null) remove(level, data, structure, chunkUnloaded);
    }

    public static @Nullable HubStructure find(ServerLevel level, BlockPos pos) {
        State data = worlds.get(level);
        return data == null ? null : data.lookup.get(pos);
    }

    /**
     * Returns the cached hub unless a break or place has flagged its anchor since the last tick.
     * In that case it is re-validated on the spot.
     */
    public static @Nullable HubStructure findForIO(ServerLevel level, BlockPos pos) {
        State data = worlds.get(level);
        if (data == null) return null;
        HubStructure existing = data.lookup.get(pos);
        return existing != null && data.changed.contains(existing.anchor())
                ? validateForAction(level, pos) : existing;
    }

    /**
     * Re-scans the hub from its anchor and keeps it only if the fresh scan equals it and each
     * member still has the same block and the very same block entity instance. A hub partly
     * outside ticking chunks is dropped as unloaded; any other mismatch is a plain removal. It
     * returns the existing object, never the fresh scan.
     */
    public static @Nullable HubStructure validateForAction(ServerLevel level, BlockPos pos) {
        HubStructure existing = find(level, pos);
        if (existing == null) return null;
        State data = worlds.get(level);
        if (!simulating(level, existing.anchor(), existing.size())) {
            remove(level, data, existing, true);
            return null;
        }
        HubStructure current = inspect(level, existing.anchor());
        if (current != null && sameMembers(level, data, existing, current)) return existing;
        remove(level, data, existing, false);
        return null;
    }

    public static void onBreak(BlockEvent.BreakEvent event) { markChanged(event); }
    public static void onPlace(BlockEvent.EntityPlaceEvent event) { markChanged(event); }
    /**
     * Only flags the anchor, so a break or place costs a map lookup. The real check runs in
     * findForIO or at the next server tick.
     */
    private static void markChanged(BlockEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            State data = worlds.get(level);
            if (data == null) return;
            HubStructure existing = data.lookup.get(event.getPos());
            if (existing != null) data.changed.add(existing.anchor());
        }
    }

    /**
     * Rejects hub block entities, part hosts and removed block entities first. It then accepts AE
     * grid hosts or positions exposing the in-world grid node capability. Anything else is left to
     * the adapters in registration order.
     */
    private static boolean member(ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        if (blockEntity instanceof HubBlockEntity || blockEntity instanceof IPartHost
                || blockEntity != null && blockEntity.isRemoved()) return false;
        if (blockEntity != null && (blockEntity instanceof IGridConnectedBlockEntity
                || blockEntity instanceof IInWorldGridNodeHost
                || level.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, pos) != null)) return true;
        for (AdditionalMember adapter : adapters) {
            if (adapter.accepts(level, pos, blockEntity)) return true;
        }
        return false;
    }

    /**
     * Accepts the top half of a two-block-tall block when the bottom half directly below is the
     * same block and is itself a member. Such blocks fill two interior cells without the top being
     * judged on its own.
     */
    private static boolean upperHalf(ServerLevel level, BlockPos position) {
        BlockState state = level.getBlockState(position);
        var half = BlockStateProperties.DOUBLE_BLOCK_HALF;
        if (!state.hasProperty(half) || state.getValue(half) != DoubleBlockHalf.UPPER) return false;
        BlockPos lower = position.below();
        BlockState base = level.getBlockState(lower);
        return base.is(state.getBlock()) && base.getValue(half) == DoubleBlockHalf.LOWER
                && member(level, lower, level.getBlockEntity(lower));
    }

    /**
     * Tests whether a complete hub has its minimum corner at anchor, returning it with its
     * interior members or null. The edge comes from the glass run along x at y 1: glass continues
     * until a frame at x = last, with last at most 12, so sizes range from 3 to 13. For example,
     * glass at x 1..4 and a frame at x 5 give last 5, size 6. Cells HubBounds puts on two or more
     * planes must be frame, and cells on one plane glass. Inner cells must be placeholders,
     * accepted upper halves or members, and air anywhere fails.
     */
    static @Nullable HubStructure inspect(ServerLevel level, BlockPos anchor) {
        if (!simulating(level, anchor.getX() >> 4, anchor.getZ() >> 4)) return null;
        // Cheap corner checks reject most frames before the size scan.
        if (!is(level, anchor, HubBlock.Kind.FRAME)
                || !is(level, anchor.east(), HubBlock.Kind.FRAME)
                || !is(level, anchor.above(), HubBlock.Kind.FRAME)
                || !is(level, anchor.south(), HubBlock.Kind.FRAME)
                || !is(level, anchor.offset(1, 1, 0), HubBlock.Kind.GLASS)) return null;

        int last = 2;
        while (last < 13 && is(level, anchor.offset(last, 1, 0), HubBlock.Kind.GLASS)) last++;
        if (last >= 13 || !is(level, anchor.offset(last, 1, 0), HubBlock.Kind.FRAME)) return null;
        // Ticking is checked for the whole footprint only once the size is known.
        if (!simulating(level, anchor, last + 1)) return null;

        BlockPos corner = anchor.offset(last, last, last);
        // Fails if the cube crosses the build height limits. The chunk loop then requires every
        // column to be loaded, so the full scan below only reads loaded chunks.
        if (level.isOutsideBuildHeight(anchor) || level.isOutsideBuildHeight(corner)) return null;
        for (int cx = anchor.getX() >> 4; cx <= corner.getX() >> 4; cx++) {
            for (int cz = anchor.getZ() >> 4; cz <= corner.getZ() >> 4; cz++) {
                if (!level.hasChunk(cx, cz)) return null;
            }
        }

        List<BlockPos> found = new ArrayList<>();
        for (int x = 0; x <= last; x++) for (int y = 0; y <= last; y++) for (int z = 0; z <= last; z++) {
            BlockPos pos = anchor.offset(x, y, z);
            int planes = HubBounds.planes(x, y, z, last);
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) return null;
            var block = state.getBlock();
            if (planes > 0) {
                HubBlock.Kind expected = planes >= 2 ? HubBlock.Kind.FRAME : HubBlock.Kind.GLASS;
                if (!(block instanceof HubBlock hub) || hub.kind != expected) return null;
            } else if (block instanceof HubBlock hub && hub.kind == HubBlock.Kind.PLACEHOLDER) {
            } else if (y > 1 && upperHalf(level, pos)) {
            } else if (!member(level, pos, level.getBlockEntity(pos))) {
                return null;
            } else {
                // Members are collected in x, then y, then z loop order; sameMembers relies on
                // this order matching the identity snapshot.
                found.add(pos);
            }
        }
        return new HubStructure(anchor, last + 1, found);
    }

    /**
     * Every position of the cube, shell included. BlockPos.betweenClosed reuses one mutable
     * position, so callers that store a position take immutable() first.
     */
    private static Iterable<BlockPos> volume(HubStructure structure) {
        int edge = structure.size() - 1;
        return BlockPos.betweenClosed(structure.anchor(), structure.anchor().offset(edge, edge, edge));
    }

    /**
     * Tears a hub down at most once: the conditional remove on formed makes repeated calls, or
     * calls for a hub replaced at the same anchor, return without effect. Lookup entries are
     * removed only where they still point at this hub, and every cube position is queued for
     * repaint. Every listener's removed runs before any afterRemoved, and a throwing listener is
     * logged without stopping the others.
     */
    private static void remove(ServerLevel level, State data, HubStructure structure, boolean unloaded) {
        if (!data.formed.remove(structure.anchor(), structure)) return;
        HubLighting.change(level, structure, false);
        for (BlockPos pos : volume(structure)) {
            data.lookup.remove(pos, structure);
            data.paint.add(pos.immutable());
        }
        data.identities.remove(structure.anchor());
        data.online.remove(structure.anchor());
        for (Listener listener : listeners) {
            try { listener.removed(level, structure, unloaded); }
            catch (RuntimeException e) { LOG.error("Cleanup failed at {} for {}", structure.anchor(), listener.getClass().getName(), e); }
        }
        for (Listener listener : listeners) {
            try { listener.afterRemoved(level, structure, unloaded); }
            catch (RuntimeException e) { LOG.error("Post-cleanup failed at {} for {}", structure.anchor(), listener.getClass().getName(), e); }
        }
    }

    /**
     * Requires the two scans to be equal first. It then walks the formation snapshot index by
     * index against the fresh member list, comparing block and block entity by reference, so a
     * block entity replaced by a new one of the same type counts as a change.
     */
    private static boolean sameMembers(ServerLevel level, State data, HubStructure previous, HubStructure current) {
        if (!previous.equals(current)) return false;
        List<MemberIdentity> expected = data.identities.get(previous.anchor());
        for (int i = 0; i < expected.size(); i++) {
            BlockPos pos = current.members().get(i);
            MemberIdentity known = expected.get(i);
            if (known.block() != level.getBlockState(pos).getBlock() || known.be().get() != level.getBlockEntity(pos)) return false;
        }
        return true;
    }

    /**
     * Claims a scanned cube unless any of its positions already belongs to another hub, so
     * overlapping hubs never both form. Registration and the identity snapshot happen before
     * lighting and listeners run. If either throws, the hub is torn down again and the anchor is
     * skipped for 200 game ticks, which is 10 seconds at 20 ticks per second.
     */
    private static void form(ServerLevel level, State data, HubStructure structure) {
        for (BlockPos pos : volume(structure)) {
            if (data.lookup.containsKey(pos)) return;
        }
        data.formed.put(structure.anchor(), structure);
        for (BlockPos pos : volume(structure)) {
            BlockPos immutable = pos.immutable();
            data.lookup.put(immutable, structure);
            data.paint.add(immutable);
        }
        data.identities.put(structure.anchor(), structure.members().stream()
                .map(pos -> new MemberIdentity(level.getBlockState(pos).getBlock(), new WeakReference<>(level.getBlockEntity(pos))))
                .toList());


        try {
            HubLighting.change(level, structure, true);
            for (Listener listener : listeners) listener.formed(level, structure);
        } catch (RuntimeException e) {

            LOG.error("Formation failed at {}; releasing derived hub services and retrying in 10s", structure.anchor(), e);
            remove(level, data, structure, false);
            data.retryAfter.put(structure.anchor(), level.getGameTime() + 200L);
        }
    }



    /**
     * Drops every hub whose chunk-column range, computed as in simulating, contains the unloaded
     * chunk. The copy is needed because remove edits formed during the loop.
     */
    public static void chunkUnloading(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        State data = worlds.get(level);
        if (data == null) return;
        var unloaded = event.getChunk().getPos();
        for (HubStructure structure : List.copyOf(data.formed.values())) {
            int x = structure.anchor().getX(), z = structure.anchor().getZ(), edge = structure.size() - 1;
            if (x >> 4 <= unloaded.x && x + edge >> 4 >= unloaded.x
                    && z >> 4 <= unloaded.z && z + edge >> 4 >= unloaded.z) {
                remove(level, data, structure, true);
            }
        }
    }

    /**
     * The state is detached from worlds before teardown, so later calls for this level find
     * nothing.
     */
    public static void levelUnloading(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        State data = worlds.remove(level);
        if (data == null) return;
        for (HubStructure structure : List.copyOf(data.formed.values())) remove(level, data, structure, true);
    }

    /**
     * Per level, in order: drop hubs that left ticking chunks, re-validate anchors flagged by
     * breaks and places, and re-scan this tick's bucket of formed hubs. Then it tries to form hubs
     * from this tick's bucket of frame anchors, tracks controller online changes, applies queued
     * repaints and ticks listeners. Removals come before formation, so positions freed this tick
     * can be claimed in the same tick.
     */
    public static void serverTick(ServerTickEvent.Post event) {
        for (ServerLevel level : event.getServer().getAllLevels()) {
            State data = worlds.get(level);
            if (data == null) continue;

            for (HubStructure structure : List.copyOf(data.formed.values())) {
                if (!simulating(level, structure.anchor(), structure.size())) remove(level, data, structure, true);
            }
            if (!data.changed.isEmpty()) {
                // Copied and cleared first because validateForAction may remove hubs while the
                // loop runs.
                List<BlockPos> anchors = List.copyOf(data.changed);
                data.changed.clear();
                for (BlockPos anchor : anchors) {
                    HubStructure structure = data.formed.get(anchor);
                    if (structure != null) validateForAction(level, anchor);
                }
            }

            // The tick count is shared by all levels, so every level processes the same bucket on
            // a given tick.
            int slot = Math.floorMod(event.getServer().getTickCount(), 20);
            for (HubStructure structure : List.copyOf(data.formed.values())) {
                if (slot(structure.anchor()) != slot) continue;
                HubStructure current = inspect(level, structure.anchor());
                if (current == null || !sameMembers(level, data, structure, current)) {
                    remove(level, data, structure, false);
                }
            }


            List<BlockPos> candidates = new ArrayList<>(data.frames.get(slot));
            // Sorting gives a fixed order, so when two candidate cubes overlap, the one whose
            // anchor sorts first forms and form rejects the other.
            candidates.sort(Vec3i::compareTo);
            for (BlockPos anchor : candidates) {
                // Skips anchors already inside a formed cube, including frames on an existing
                // hub's shell.
                if (data.lookup.containsKey(anchor)) continue;
                Long retry = data.retryAfter.get(anchor);
                if (retry != null) {
                    if (level.getGameTime() < retry) continue;
                    data.retryAfter.remove(anchor);
                }
                HubStructure proposal = inspect(level, anchor);
                if (proposal != null) form(level, data, proposal);
            }

            for (HubStructure structure : data.formed.values()) {
                boolean online = HubNetwork.isControllerOnline(level, structure);
                if (online != data.online.contains(structure.anchor())) {
                    if (online) data.online.add(structure.anchor()); else data.online.remove(structure.anchor());
                    // Only frame cells show the controller state, so only they are queued when it
                    // changes.
                    for (BlockPos pos : volume(structure)) if (is(level, pos, HubBlock.Kind.FRAME)) data.paint.add(pos.immutable());
                }
            }
            // Each queued position gets FORMED from the lookup, and CONTROLLER_ONLINE only if it
            // is a frame of an online hub. Its side links then come from HubVisualLinks.paint,
            // which reads the old state to tell whether it was formed. The block is written only
            // when the state changed.
            if (!data.paint.isEmpty()) {
                List<BlockPos> work = new ArrayList<>(data.paint);
                data.paint.clear();
                for (BlockPos pos : work) {
                    // Positions whose chunk is no longer loaded are dropped from the queue, not
                    // kept for later.
                    if (!level.hasChunkAt(pos)) continue;
                    BlockState state = level.getBlockState(pos);
                    if (!(state.getBlock() instanceof HubBlock hub)) continue;
                    HubStructure structure = data.lookup.get(pos);
                    boolean formed = structure != null;
                    boolean online = formed && hub.kind == HubBlock.Kind.FRAME && data.online.contains(structure.anchor());
                    BlockState painted = state.setValue(HubBlock.FORMED, formed).setValue(HubBlock.CONTROLLER_ONLINE, online);
                    painted = HubVisualLinks.paint(level, pos, state, painted, structure);
                    if (painted != state) level.setBlock(pos, painted, 2);
                }
            }


            // The copy lets a listener's tick remove hubs; unlike removal, an exception thrown
            // here is not caught.
            for (HubStructure structure : List.copyOf(data.formed.values())) {
                for (Listener listener : listeners) {
                    listener.tick(level, structure);
                }
            }
        }
    }

    private HubStructures() {}
}
