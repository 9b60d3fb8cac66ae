/*
 * Mounts an AdvancedAE quantum computer cluster over the AdvancedAE tiles inside a formed hub,
 * through reflective handles resolved once in Abi. Hub lifecycle events arrive through the
 * Listener callbacks: formed() records candidate positions, tick() mounts a cluster or keeps a
 * live one's capacity current, and removed() checkpoints and detaches it. While a cluster is
 * mounted, plain crafting units leased from HubCpu add their storage and accelerator threads to
 * it. The identity maps hubs, members and clusters always hold the same Mounted record, written by
 * track() and cleared by untrack(). The static queries let other code ask whether a tile or
 * cluster is managed, retired or mid-detach.
 */
package com.example.ae2lightoptimizer.hub.addon;

import appeng.api.networking.IGridNode;
import appeng.api.networking.events.GridCraftingCpuChange;
import appeng.api.networking.security.IActionHost;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.crafting.inv.ListCraftingInventory;
import appeng.me.cluster.IAECluster;
import appeng.me.cluster.MBCalculator;

import com.example.ae2lightoptimizer.block.LoopIntegratedCpuBlockEntity;
import com.example.ae2lightoptimizer.hub.HubSharedPartArbitration.CpuEligibility;
import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;
import com.example.ae2lightoptimizer.hub.cpu.HubCpu;
import com.example.ae2lightoptimizer.hub.network.HubNetwork;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Native AdvancedAE quantum computer cluster assembled from a hub's member
 * blocks, with the hub's plain crafting units contributing their capacity.
 */
public final class HubQuantum implements HubStructures.Listener {
    /**
     * Key in a core tile's persistent data that holds a cluster snapshot between a detach and the
     * next mount.
     */
    public static final String CHECKPOINT = "ae2lpt_hub_quantum";
    /**
     * Owner id under which this adapter registers with HubCpu and takes or releases external
     * leases.
     */
    private static final String OWNER = "advanced_ae:quantum_computer";
    private static final Logger LOG = LoggerFactory.getLogger("AE2LpT/HubQuantum");
    /**
     * Set only when AdvancedAE is loaded and the Abi handles were resolved; every static query
     * treats null as "nothing is managed".
     */
    private static HubQuantum instance;

    /**
     * Positions of AdvancedAE tiles per hub, filled by formed() or lazily by assess(); tick() does
     * nothing for a hub without an entry.
     */
    private final Map<HubStructure, List<BlockPos>> candidates =
            new IdentityHashMap<>();
    private final Map<HubStructure, Mounted> hubs = new IdentityHashMap<>();
    /**
     * Keyed by cluster parts only; leased plain units are never entered here, so managed() is
     * false for them.
     */
    private final Map<BlockEntity, Mounted> members = new IdentityHashMap<>();
    private final Map<Object, Mounted> clusters = new IdentityHashMap<>();
    /**
     * Hubs whose mount attempt threw; assess() and tick() skip them until removed() clears the
     * entry.
     */
    private final Set<HubStructure> failed = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Weak keys, so clusters destroyed by detach() can still be collected while retired() answers
     * for them.
     */
    private final Set<Object> retired = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Tiles whose cluster is being destroyed by this adapter; disconnect() ignores them so
     * destruction does not re-enter checkpoint and detach.
     */
    private final Set<BlockEntity> detaching =
            Collections.newSetFromMap(new IdentityHashMap<>());
    private final Abi abi;

    /**
     * One mount: the native cluster, its single core tile, every AdvancedAE part, the leased plain
     * units and the capacity totals derived from them.
     */
    private record Mounted(Object cluster, BlockEntity core,
                          List<BlockEntity> parts,
                          List<CraftingBlockEntity> plain,
                          Limits limits) {}
    /**
     * Result of a successful inspection; old holds the clusters the pieces currently belong to,
     * which a mount must destroy first.
     */
    private record CandidateState(List<BlockEntity> pieces,
                                  BlockEntity core,
                                  Set<IAECluster> old,
                                  boolean hasPendingJobs) {}

    /**
     * staticBytes is the cluster's native storage plus the bytes of leased plain units other than
     * loop disks; lastBytes is the value last written, starting at -1 so the first refresh always
     * writes.
     */
    private static final class Limits {
        long staticBytes;
        long lastBytes = -1;
    }

    private HubQuantum(Abi abi) {
        this.abi = abi;
    }

    /**
     * Idempotent and a no-op without AdvancedAE; an exception while building Abi leaves instance
     * null, so the adapter stays off and only the error is logged.
     */
    public static void register() {
        if (instance != null || !ModList.get().isLoaded("advanced_ae")) {
            return;
        }
        try {
            HubQuantum quantum = new HubQuantum(new Abi());
            instance = quantum;
            HubCpu.registerExternalCandidate(new HubCpu.ExternalCandidate() {
                @Override public String owner() { return OWNER; }

                @Override public int priority() { return 10; }

                @Override
                public CpuEligibility assess(ServerLevel level, HubStructure hub) {
                    return quantum.assess(level, hub);
                }
            });
            HubStructures.listen(quantum);
        } catch (ReflectiveOperationException | LinkageError e) {
            LOG.error("AdvancedAE native CPU ABI unsupported; hub adapter disabled.", e);
        }
    }

    /**
     * Membership is by tile identity, so a tile replaced at the same position is not managed.
     */
    public static boolean managed(BlockEntity be) {
        return instance != null && instance.members.containsKey(be);
    }

    /** True for server-side tiles that are mounted or still hold a checkpoint. */
    public static boolean skipGeometry(BlockEntity be) {
        // Client-side copies are never skipped; on the server a leftover checkpoint keeps a tile
        // skipped even after its mount is gone.
        return be.getLevel() instanceof ServerLevel
                && (managed(be) || be.getPersistentData().contains(CHECKPOINT));
    }

    public static boolean detaching(BlockEntity be) {
        return instance != null && instance.detaching.contains(be);
    }

    /** Whether the cluster was detached by this adapter. */
    public static boolean retired(Object cluster) {
        return instance != null && instance.retired.contains(cluster);
    }

    /** Unmanaged clusters match; managed ones only while all members stay in the core's active pool. */
    public static boolean matchesOnlinePool(Object cluster) {
        // With the adapter off or the cluster unmanaged, no pool rule applies and the answer is
        // true; a cluster this adapter destroyed never matches.
        if (instance == null) return true;
        if (instance.retired.contains(cluster)) return false;
        Mounted mounted = instance.clusters.get(cluster);
        if (mounted == null) return true;
        IGridNode node = node(mounted.core);
        HubNetwork.Pool pool = pool(node);
        // The core decides the pool; the cluster goes offline once that pool's demand is inactive,
        // and a single removed part or unit in another pool also fails the check.
        if (pool == null || !pool.demand().isActive()) return false;
        for (BlockEntity part : mounted.parts) {
            if (part.isRemoved() || pool(node(part)) != pool) return false;
        }
        for (CraftingBlockEntity disk : mounted.plain) {
            if (disk.isRemoved() || pool(node(disk)) != pool) return false;
        }
        return true;
    }

    private static IGridNode node(BlockEntity be) {
        // Assumes every tile passed in hosts a grid node; a tile that is not an IActionHost throws
        // ClassCastException.
        return ((IActionHost) be).getActionableNode();
    }

    /** The node's member pool, only when its demand runs on the node's own grid. */
    private static HubNetwork.Pool pool(IGridNode gridNode) {
        // A pool whose demand sits on a different grid from the node is treated as no pool, so
        // nodes split onto separate grids never compare equal.
        HubNetwork.Pool found = gridNode == null ? null : HubNetwork.memberPool(gridNode);
        return found != null && found.demand() != null
                && found.demand().getGrid() == gridNode.getGrid() ? found : null;
    }

    private static void announce(IGridNode gridNode) {
        if (gridNode != null) {
            // Posting the CPU change event makes the grid re-list its crafting CPUs after a
            // cluster is mounted, enlarged or removed.
            gridNode.getGrid().postEvent(new GridCraftingCpuChange(gridNode));
        }
    }

    @Override
    public void formed(ServerLevel level, HubStructure hub) {
        // Only positions holding an AdvancedAE tile are kept; a hub with none gets no entry, so
        // tick() ignores it.
        List<BlockPos> spots = hub.members().stream().filter(pos ->
                abi.tile.isInstance(level.getBlockEntity(pos))).toList();
        if (!spots.isEmpty()) candidates.put(hub, spots);
    }

    private static boolean hasPendingCheckpoint(BlockEntity core) {
        Tag raw = core.getPersistentData().get(CHECKPOINT);
        if (!(raw instanceof CompoundTag compound)) return false;
        // Pending jobs are any non-empty "cpuList", or the "cpus" list used by older checkpoints;
        // && binds tighter than ||, so each branch tests its own list.
        return compound.get("cpuList") instanceof ListTag list && !list.isEmpty()
                || compound.get("cpus") instanceof ListTag legacyList
                && !legacyList.isEmpty();
    }

    /**
     * Returns null, meaning not mountable now, on any unloaded chunk, missing tile, second core,
     * checkpoint on a non-core tile, missing core, part count above the configured limits, or an
     * existing cluster that reaches outside the pieces, runs jobs or holds inventory.
     */
    private CandidateState inspectCandidate(ServerLevel level,
            List<BlockPos> spots) throws IllegalAccessException {
        ArrayList<BlockEntity> pieces = new ArrayList<>();
        Set<IAECluster> old = Collections.newSetFromMap(new IdentityHashMap<>());
        BlockEntity core = null;
        int entanglers = 0, threaders = 0;
        for (BlockPos pos : spots) {
            if (!level.hasChunkAt(pos)) return null;
            BlockEntity be = level.getBlockEntity(pos);
            if (!abi.tile.isInstance(be)) return null;
            // The unit kind is read as the enum constant name of the unit block's type field, so
            // matching is by constant name.
            String type = ((Enum<?>) abi.unitType.get(call(abi.unit, be))).name();
            switch (type) {
                // A second QUANTUM_CORE rejects the whole set, for example two cores among nine
                // tiles yields null.
                case "QUANTUM_CORE" -> { if (core != null) return null; core = be; }
                case "DATA_ENTANGLER", "STORAGE_MULTIPLIER" -> entanglers++;
                case "MULTI_THREADER", "QUANTUM_MULTI_THREADER" -> threaders++;
                default -> {}
            }
            // Each distinct existing cluster is collected once by identity, to be destroyed before
            // mounting.
            IAECluster prev = (IAECluster) call(abi.current, be);
            if (prev != null) old.add(prev);
            if (be.getPersistentData().contains(CHECKPOINT)
                    && !type.equals("QUANTUM_CORE")) return null;
            pieces.add(be);
        }
        if (core == null) return null;
        Object config = call(abi.config, null);
        // With an entangler limit of 2, three DATA_ENTANGLER or STORAGE_MULTIPLIER tiles return
        // null; threaders are checked against their own limit.
        if (entanglers > (Integer) call(abi.entanglerLimit, config)
                || threaders > (Integer) call(abi.threaderLimit, config)) return null;
        for (IAECluster prior : old) {
            Iterator<? extends BlockEntity> iter = prior.getBlockEntities();
            while (iter.hasNext()) if (!pieces.contains(iter.next())) return null;
            // Busy clusters are never torn down: any active CPU job or non-empty crafting
            // inventory returns null.
            if (!((Collection<?>) call(abi.jobs, prior)).isEmpty()) return null;
            for (Object entry : (Collection<?>) call(abi.inventories, prior)) {
                if (!((ListCraftingInventory) entry).list.isEmpty()) return null;
            }
        }
        return new CandidateState(pieces, core, old, hasPendingCheckpoint(core));
    }

    /**
     * Answers HubCpu's question whether this hub can be served by the native cluster, and whether
     * work is pending on it.
     */
    private CpuEligibility assess(ServerLevel level, HubStructure hub) {
        if (failed.contains(hub)) return CpuEligibility.ineligible();
        Mounted priorMount = hubs.get(hub);
        // A live mount is eligible as-is; pending means its cluster reports at least one active
        // CPU.
        if (priorMount != null && !((IAECluster) priorMount.cluster).isDestroyed()) {
            return CpuEligibility.eligible(
                    !((Collection<?>) call(abi.jobs, priorMount.cluster)).isEmpty());
        }
        List<BlockPos> spots = candidates.get(hub);
        // Hubs with no record from formed() are scanned on demand; tick mounts from that record.
        if (spots == null) {
            spots = hub.members().stream().filter(pos -> abi.tile.isInstance(
                    level.getBlockEntity(pos))).toList();
            if (spots.isEmpty()) return CpuEligibility.ineligible();
            candidates.put(hub, spots);
        }
        try {
            CandidateState state = inspectCandidate(level, spots);
            return state == null ? CpuEligibility.ineligible()
                    : CpuEligibility.eligible(state.hasPendingJobs());
        } catch (RuntimeException | IllegalAccessException ex) {
            return CpuEligibility.ineligible();
        }
    }

    @Override
    public void tick(ServerLevel level, HubStructure hub) {
        List<BlockPos> spots = candidates.get(hub);
        // Nothing runs while AE2's multiblock calculator is mid-change, so mounting never overlaps
        // another structure rebuild.
        if (spots == null || failed.contains(hub)
                || MBCalculator.isModificationInProgress()) return;
        Mounted priorMount = hubs.get(hub);
        if (priorMount != null) {
            // Another path destroyed the cluster; the stale mount is dropped and the lease
            // released, flagged as unloading when the core's chunk is gone.
            if (((IAECluster) priorMount.cluster).isDestroyed()) {
                boolean unloading = !level.hasChunkAt(priorMount.core.getBlockPos());
                untrack(hub, priorMount);
                HubCpu.releaseExternal(level, hub, OWNER, unloading);
            } else {
                // A live mount is refreshed only on game ticks divisible by 5.
                if (level.getGameTime() % 5 != 0) return;
                try {
                    // A cluster mounted without plain units gets an upgrade attempt only while
                    // idle, so its capacity never changes under a running job.
                    if (priorMount.plain.isEmpty()
                            && ((Collection<?>) call(abi.jobs, priorMount.cluster)).isEmpty()) {
                        HubNetwork.Pool shared = pool(node(priorMount.core));
                        if (shared != null) {
                            // The same filter as the first lease: exactly CraftingBlockEntity or a
                            // loop disk, in the core's pool, with non-negative bytes and threads.
                            HubCpu.ExternalLease upgraded = HubCpu.tryUpgradeExternal(
                                    level, hub, OWNER, plain -> (plain.getClass()
                                            == CraftingBlockEntity.class
                                            || plain instanceof LoopIntegratedCpuBlockEntity)
                                            && pool(node(plain)) == shared
                                            && plain.getStorageBytes() >= 0L
                                            && plain.getAcceleratorThreads() >= 0);
                            if (upgraded != null && !upgraded.members().isEmpty()) {
                                // The record is replaced, keeping the cluster and parts but with
                                // the new units and fresh Limits; track() overwrites all three
                                // maps.
                                Mounted updated = new Mounted(priorMount.cluster,
                                        priorMount.core, priorMount.parts,
                                        upgraded.members(), new Limits());
                                track(hub, updated);
                                contributeNativeUnits(updated);
                                announce(node(updated.core));
                                return;
                            }
                        }
                    }
                    // Re-sums loop disk bytes on every fifth tick so their current totals reach
                    // the cluster's storage.
                    refreshDiskBytes(priorMount);
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(
                            "Quantum capacity refresh failed", ex);
                }
                return;
            }
        }
        // floorMod keeps the every-fifth-tick throttle correct even if the server tick counter has
        // gone negative.
        if (Math.floorMod(level.getServer().getTickCount(), 5) != 0) return;

        try {
            HubNetwork.Pool network = null;
            // Every spot must be loaded, still an AdvancedAE tile and in one shared pool; a single
            // mismatch postpones the mount to a later tick.
            for (BlockPos pos : spots) {
                if (!level.hasChunkAt(pos)) return;
                BlockEntity be = level.getBlockEntity(pos);
                if (!abi.tile.isInstance(be)) return;
                HubNetwork.Pool candidatePool = pool(node(be));
                if (candidatePool == null) return;
                if (network == null) network = candidatePool;
                else if (network != candidatePool) return;
            }

            CandidateState state = inspectCandidate(level, spots);
            if (state == null) return;
            List<BlockEntity> pieces = state.pieces();
            BlockEntity core = state.core();
            Set<IAECluster> old = state.old();

            HubNetwork.Pool shared = network;
            // Without a lease from HubCpu no mount happens this tick; the lease decides which
            // plain units contribute.
            HubCpu.ExternalLease lease = HubCpu.tryExternal(level, hub, OWNER,
                    plain -> (plain.getClass() == CraftingBlockEntity.class
                            || plain instanceof LoopIntegratedCpuBlockEntity)
                            && pool(node(plain)) == shared
                            && plain.getStorageBytes() >= 0L
                            && plain.getAcceleratorThreads() >= 0);
            if (lease == null) return;

            Mounted mounted = null;
            try {
                // Old clusters are destroyed with their pieces flagged as detaching, so
                // disconnect() does not checkpoint them on the way out.
                detaching.addAll(pieces);
                try { for (IAECluster prior : old) prior.destroy(); }
                finally { detaching.removeAll(pieces); }

                // The cluster spans the hub's interior inside a one-block shell: for size 5, side
                // is 3, giving corners anchor+(1,1,1) and anchor+(3,3,3).
                int side = hub.size() - 2;
                IAECluster cluster = (IAECluster) abi.construct.newInstance(
                        hub.anchor().offset(1, 1, 1),
                        hub.anchor().offset(side, side, side));
                mounted = new Mounted(cluster, core, List.copyOf(pieces),
                        lease.members(), new Limits());
                // Tracking before the pieces attach makes managed() and skipGeometry() already
                // report them as managed during attachment.
                track(hub, mounted);

                // Marking the modification in progress holds off tick() and AE2's own calculator
                // until the finally block clears it.
                MBCalculator.setModificationInProgress(cluster);
                try {
                    for (BlockEntity be : pieces) {
                        // Exactly one piece, the one inspectCandidate found as core, is flagged as
                        // core; each piece is bound to the cluster and then registered in it.
                        call(abi.setCore, be, be == core);
                        call(abi.attach, be, cluster);
                        call(abi.add, cluster, be);
                    }
                    // Plain units are counted in before done() runs.
                    contributeNativeUnits(mounted);
                    call(abi.finish, cluster);
                    cluster.updateStatus(true);
                    // A checkpoint on the core is restored into the new cluster and then deleted,
                    // so it is applied once only.
                    Tag data = core.getPersistentData().get(CHECKPOINT);
                    if (data instanceof CompoundTag compound) {
                        restore(abi, cluster, level, compound);
                        core.getPersistentData().remove(CHECKPOINT);
                        core.setChanged();
                    }
                } finally {
                    MBCalculator.setModificationInProgress(null);
                }
                announce(node(core));
            } catch (RuntimeException | ReflectiveOperationException e) {
                // Undo order matters: destroy the partial cluster, drop it from the maps, then
                // give back the lease before rethrowing.
                if (mounted != null) {
                    detach(mounted);
                    untrack(hub, mounted);
                }
                HubCpu.releaseExternal(level, hub, OWNER, false);
                throw e;
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            // Marking the hub failed stops retries on every later tick until removed() clears it.
            failed.add(hub);
            LOG.error("Hub at {} could not mount its native quantum computer; "
                + "no local alternate scheduler started.", hub.anchor(), e);
        }
    }

    /**
     * Only the core of a live mounted cluster yields a snapshot; parts, unmanaged tiles and client
     * tiles get null.
     */
    public static CompoundTag activeCheckpoint(BlockEntity be) {
        if (instance == null || !(be.getLevel() instanceof ServerLevel level)) return null;
        Mounted mounted = instance.members.get(be);
        return mounted != null && mounted.core == be && !((IAECluster) mounted.cluster).isDestroyed()
                ? snapshot(instance.abi, mounted.cluster, level) : null;
    }

    private void checkpoint(Mounted mounted, ServerLevel level) {
        // Writes only if the core is still the exact tile loaded at its position, so a snapshot
        // never lands on a replaced or unloaded tile.
        if (mounted.core.isRemoved()
                || !level.hasChunkAt(mounted.core.getBlockPos())
                || level.getBlockEntity(mounted.core.getBlockPos())
                        != mounted.core) return;
        CompoundTag data = snapshot(abi, mounted.cluster, level);
        mounted.core.getPersistentData().put(CHECKPOINT, data);
        mounted.core.setChanged();
    }

    @Override
    public void removed(ServerLevel level, HubStructure hub, boolean unloading) {
        // Clearing the candidate and failed entries lets a re-formed hub be inspected afresh.
        candidates.remove(hub);
        failed.remove(hub);
        Mounted mounted = hubs.get(hub);
        if (mounted == null) return;
        // The node is taken before detaching so the change event can still be posted on its grid
        // afterwards.
        IGridNode gridNode = node(mounted.core);
        try {
            if (!((IAECluster) mounted.cluster).isDestroyed()) {
                checkpoint(mounted, level);
                detach(mounted);
            }
        } finally {
            untrack(hub, mounted);
            HubCpu.releaseExternal(level, hub, OWNER, unloading);
            announce(gridNode);
        }
    }

    /**
     * Negative amounts count as zero and the sum saturates: total Long.MAX_VALUE-10 plus 50 gives
     * Long.MAX_VALUE.
     */
    private static long cappedAdd(long total, long amount) {
        return total + Math.min(Math.max(0L, amount),
                Long.MAX_VALUE - total);
    }

    /**
     * Adds leased unit capacity on top of the cluster's native values; loop disks' bytes are left
     * to refreshDiskBytes, but their threads count here.
     */
    private void contributeNativeUnits(Mounted mounted)
            throws IllegalAccessException {
        Object cluster = mounted.cluster;
        long storage = abi.storage.getLong(cluster);
        long accelerator = abi.accelerator.getInt(cluster);
        for (CraftingBlockEntity unit : mounted.plain) {
            if (!(unit instanceof LoopIntegratedCpuBlockEntity)) {
                storage = cappedAdd(storage, unit.getStorageBytes());
            }
            accelerator = cappedAdd(accelerator, unit.getAcceleratorThreads());
        }
        mounted.limits.staticBytes = storage;
        // The accelerator total is capped so that times the native multiplier it stays below
        // Integer.MAX_VALUE: with multiplier 4 the cap is 2147483646/4 = 536870911.
        abi.accelerator.setInt(cluster, (int) Math.min(accelerator,
                (Integer.MAX_VALUE - 1L)
                        / Math.max(1, abi.acceleratorMultiplier.getInt(cluster))));
        refreshDiskBytes(mounted);
    }

    /**
     * Storage is staticBytes plus the loop disks' current bytes, capped so that times the storage
     * multiplier it cannot overflow a long.
     */
    private void refreshDiskBytes(Mounted mounted) throws IllegalAccessException {
        long storage = mounted.limits.staticBytes;
        for (CraftingBlockEntity unit : mounted.plain) {
            if (unit instanceof LoopIntegratedCpuBlockEntity disk) {
                storage = cappedAdd(storage, disk.getStorageBytes());
            }
        }
        storage = Math.min(storage, Long.MAX_VALUE
                / Math.max(1L, abi.storageMultiplier.getLong(mounted.cluster)));
        // An unchanged total skips the write and the recalculation, keeping the five-tick refresh
        // cheap.
        if (mounted.limits.lastBytes == storage) return;
        abi.storage.setLong(mounted.cluster, storage);
        call(abi.recalculate, mounted.cluster);
        mounted.limits.lastBytes = storage;
    }

    /** Adds one native CoW unit per 256 fluid bytes of the cluster's disks. */
    public static int nativeCoWithDisks(Object cluster, int ordinary) {
        HubQuantum quantum = instance;
        if (quantum == null) return ordinary;
        Mounted mounted = quantum.clusters.get(cluster);
        if (mounted == null) return ordinary;
        long fluids = 0L;
        for (CraftingBlockEntity unit : mounted.plain) {
            if (unit instanceof LoopIntegratedCpuBlockEntity disk) {
                fluids = cappedAdd(fluids, disk.fluidBytes());
            }
        }
        // A negative ordinary count is treated as zero before the disk units are added.
        return (int) Math.min(Integer.MAX_VALUE - 1L,
                Math.max(0, ordinary) + fluids / 256L);
    }

    /** Managed clusters never report negative usable storage. */
    public static long usableStorage(Object cluster, long storage) {
        return instance != null && instance.clusters.containsKey(cluster)
                ? Math.max(0L, storage) : storage;
    }

    private void detach(Mounted mounted) {
        // Retiring first lets retired() and matchesOnlinePool() reject the cluster while it is
        // being destroyed.
        retired.add(mounted.cluster);
        detaching.addAll(mounted.parts);
        try { ((IAECluster) mounted.cluster).destroy(); }
        finally { detaching.removeAll(mounted.parts); }
    }

    private void track(HubStructure hub, Mounted mounted) {
        hubs.put(hub, mounted);
        clusters.put(mounted.cluster, mounted);
        for (BlockEntity be : mounted.parts) {
            members.put(be, mounted);
        }
    }

    private void untrack(HubStructure hub, Mounted mounted) {
        hubs.remove(hub);
        clusters.remove(mounted.cluster);
        // Two-argument remove leaves entries that already point to a newer mount untouched.
        for (BlockEntity be : mounted.parts) members.remove(be, mounted);
    }

    /**
     * Checkpoints and detaches the mounted cluster of an AAE quantum member.
     */
    public static void disconnect(BlockEntity be) {
        // Ignored on the client, for unmanaged tiles, during the adapter's own detach, and once
        // the cluster is already destroyed.
        HubQuantum quantum = instance;
        if (quantum == null || !(be.getLevel() instanceof ServerLevel level)) return;
        Mounted mounted = quantum.members.get(be);
        if (mounted == null || quantum.detaching.contains(be)
                || ((IAECluster) mounted.cluster).isDestroyed()) return;
        quantum.checkpoint(mounted, level);
        quantum.detach(mounted);
    }

    /**
     * Reflective handles to the AdvancedAE tile, cluster and config classes; construction fails
     * with ReflectiveOperationException when any name or signature is absent.
     */
    private static final class Abi {
        final Class<?> tile;
        final Constructor<?> construct;
        final Field unitType, storage, storageMultiplier, accelerator;
        final Field acceleratorMultiplier;
        final Method recalculate, current, unit, setCore, attach, add, finish;
        final Method config, entanglerLimit, threaderLimit, jobs;
        final Method inventories, write, read;

        Abi() throws ReflectiveOperationException {
            ClassLoader loader = HubQuantum.class.getClassLoader();
            String prefix = "net.pedroksl.advanced_ae.common.";
            // Classes are loaded without initialization, so resolving handles runs none of their
            // static setup.
            tile = Class.forName(prefix + "entities.AdvCraftingBlockEntity",
                    false, loader);
            Class<?> cluster = Class.forName(
                    prefix + "cluster.AdvCraftingCPUCluster", false, loader);
            Class<?> cfg = Class.forName(
                    prefix + "definitions.AAEConfig", false, loader);
            construct = cluster.getConstructor(BlockPos.class, BlockPos.class);
            storage = nativeField(cluster, "storage");
            storageMultiplier = nativeField(cluster, "storageMultiplier");
            accelerator = nativeField(cluster, "accelerator");
            acceleratorMultiplier = nativeField(cluster, "acceleratorMultiplier");
            recalculate = cluster.getMethod("recalculateRemainingStorage");
            current = tile.getMethod("getCluster");
            unit = tile.getMethod("getUnitBlock");
            // The unit type is the public field type on whatever class getUnitBlock returns.
            unitType = unit.getReturnType().getField("type");
            setCore = tile.getMethod("setCoreBlock", boolean.class);
            attach = tile.getMethod("updateStatus", cluster);
            add = cluster.getDeclaredMethod("addBlockEntity", tile);
            finish = cluster.getDeclaredMethod("done");
            // addBlockEntity and done are declared methods that must be made accessible; refusal
            // is turned into an exception so register() disables the adapter.
            if (!add.trySetAccessible() || !finish.trySetAccessible()) {
                throw new IllegalAccessException("native quantum cluster method ABI");
            }
            config = cfg.getMethod("instance");
            entanglerLimit = cfg.getMethod(
                    "getQuantumComputermaxDataEntanglers");
            threaderLimit = cfg.getMethod(
                    "getQuantumComputerMaxMultiThreaders");
            jobs = cluster.getMethod("getActiveCPUs");
            inventories = cluster.getMethod("getInventories");
            write = cluster.getMethod("writeToNBT", CompoundTag.class,
                    HolderLookup.Provider.class);
            read = cluster.getMethod("readFromNBT", CompoundTag.class,
                    HolderLookup.Provider.class);
        }
    }

    /**
     * Serializes the cluster through its own writeToNBT with the level's registry access; restore
     * reads it back the same way.
     */
    private static CompoundTag snapshot(Abi abi, Object cluster,
                                        ServerLevel level) {
        CompoundTag tag = new CompoundTag();
        call(abi.write, cluster, tag, level.registryAccess());
        return tag;
    }

    private static void restore(Abi abi, Object cluster, ServerLevel level,
                                CompoundTag tag) {
        call(abi.read, cluster, tag, level.registryAccess());
    }

    /**
     * Declared fields are opened for access, and a refusal throws so a partial Abi is never used.
     */
    private static Field nativeField(Class<?> type, String name)
            throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        if (!field.trySetAccessible()) {
            throw new IllegalAccessException(name);
        }
        return field;
    }

    /**
     * Unwraps reflective calls: a runtime exception thrown by the target is rethrown as is, and
     * any other failure becomes IllegalStateException named after the method.
     */
    private static Object call(Method method, Object receiver, Object... args) {
        try {
            return method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            throw new IllegalStateException(method.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(method.getName(), e);
        }
    }
}
