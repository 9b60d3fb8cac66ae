/*
 * Builds and tracks one AE2 crafting CPU cluster per hub structure, from the crafting blocks
 * inside it, and lets external owners borrow those blocks instead. The listener callbacks drive
 * it: formed records loaded CPU member positions, tick builds or refreshes the cluster once every
 * member sits on one connected pool, and removed and afterRemoved tear the cluster down and
 * release leases. tryExternal and tryUpgradeExternal go through resolveWinner before
 * acquireSharedMembers takes the members. While a hub has a shared owner, tick leaves it alone.
 * Most state lives in static identity maps shared by all instances, and a split checkpoint is
 * restored during the build.
 */
package com.example.ae2lightoptimizer.hub.cpu;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.events.GridCraftingCpuChange;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.me.cluster.MBCalculator;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import com.example.ae2lightoptimizer.block.LoopIntegratedCpuBlockEntity;
import com.example.ae2lightoptimizer.hub.HubSharedPartArbitration;
import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;
import com.example.ae2lightoptimizer.hub.network.HubNetwork;
import com.example.ae2lightoptimizer.mixin.HubCpuClusterInvoker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.slf4j.LoggerFactory;

public final class HubCpu implements HubStructures.Listener {
    /** bytes: what the members' storage added up to when the cluster was built. */
    private record Active(CraftingCPUCluster cluster, CraftingBlockEntity core,
            List<CraftingBlockEntity> members, long bytes) {}

    /**
     * Identity-keyed, so each hub object has at most one entry. discover also reads it to add hub
     * cores to a grid's CPU set.
     */
    private static final Map<HubStructure, Active> active = new IdentityHashMap<>();
    /**
     * Positions captured by formed; tick only ever builds a cluster for hubs listed here.
     */
    private final Map<HubStructure, List<BlockPos>> candidates = new IdentityHashMap<>();
    /**
     * Hubs whose split restore failed or could not run; tick skips them until removed clears the
     * mark.
     */
    private final Set<HubStructure> blockedRestores = Collections.newSetFromMap(
            new IdentityHashMap<>());
    /**
     * Clusters in the middle of a split restore; discover hides their cores until the finally
     * block in tick removes them.
     */
    private static final Set<CraftingCPUCluster> hydrating = Collections.newSetFromMap(
            new IdentityHashMap<>());

    /**
     * CPU members of a hub shell handed to an external owner. Only one owner holds the members of
     * a shell at a time; losing owners get a lease without members.
     */
    public record ExternalLease(String owner, List<CraftingBlockEntity> members) {}

    /** Arbitration input for an external owner that may claim a hub's CPU members. */
    public interface ExternalCandidate {
        String owner();

        int priority();

        HubSharedPartArbitration.CpuEligibility assess(ServerLevel level, HubStructure host);
    }

    /**
     * At most one candidate per owner name, in registration order, because
     * registerExternalCandidate replaces entries by owner.
     */
    private static final List<ExternalCandidate> externalCandidates = new ArrayList<>();
    /**
     * Per hub, leases keyed by owner in insertion order, including empty leases recorded for
     * owners that lost arbitration.
     */
    private static final Map<HubStructure, Map<String, ExternalLease>> delegates =
            new IdentityHashMap<>();
    /**
     * The single owner whose lease actually holds a hub's members; tick does nothing for a hub
     * listed here.
     */
    private static final Map<HubStructure, String> sharedOwner = new IdentityHashMap<>();
    /**
     * Reverse index from member to the lease holding it; owns, memberOwner and both claim paths
     * check it.
     */
    private static final Map<CraftingBlockEntity, ExternalLease> delegatedMembers =
            new IdentityHashMap<>();

    /**
     * A second registration under the same owner replaces the first in place, so the list order
     * stays the same.
     */
    public static void registerExternalCandidate(ExternalCandidate candidate) {
        for (int i = 0; i < externalCandidates.size(); i++)
            if (externalCandidates.get(i).owner().equals(candidate.owner())) {
                externalCandidates.set(i, candidate);
                return;
            }
        externalCandidates.add(candidate);
    }

    public static String externalOwner(HubStructure host) {
        return sharedOwner.get(host);
    }

    /** Owner of the external lease holding this member, or null if none does. */
    public static String memberOwner(CraftingBlockEntity be) {
        var lease = delegatedMembers.get(be);
        return lease == null ? null : lease.owner();
    }

    /**
     * Other candidates only count when their assessment is eligible, but the requester always
     * takes part. An unregistered requester joins with no pending jobs and priority
     * Integer.MAX_VALUE. The hub's current shared owner is passed along to the arbitration.
     */
    private static String resolveWinner(ServerLevel level, HubStructure host, String requester) {
        var claimants = new ArrayList<HubSharedPartArbitration.CpuClaimant>();
        boolean selfSeen = false;
        for (var candidate : externalCandidates) {
            var eligibility = candidate.assess(level, host);
            if (candidate.owner().equals(requester)) {
                selfSeen = true;
                claimants.add(new HubSharedPartArbitration.CpuClaimant(
                        candidate.owner(), eligibility.hasPendingJobs(), candidate.priority()));
            } else if (eligibility.eligible()) {
                claimants.add(new HubSharedPartArbitration.CpuClaimant(
                        candidate.owner(), eligibility.hasPendingJobs(), candidate.priority()));
            }
        }
        if (!selfSeen)
            claimants.add(new HubSharedPartArbitration.CpuClaimant(requester, false, Integer.MAX_VALUE));
        return HubSharedPartArbitration.resolveCpuLeaseOwner(sharedOwner.get(host), claimants);
    }

    /**
     * An owner that already holds a lease gets it back without new arbitration. A losing owner
     * gets an empty lease recorded under its name, which tryUpgradeExternal can later promote.
     */
    public static ExternalLease tryExternal(ServerLevel level, HubStructure host, String owner,
            Predicate<CraftingBlockEntity> filter) {
        var leases = delegates.get(host);
        if (leases != null) {
            var existing = leases.get(owner);
            if (existing != null) return existing;
        }
        // Returns null while the hub is no longer the structure registered at its anchor, or while
        // another multiblock update is running.
        if (HubStructures.find(level, host.anchor()) != host
                || MBCalculator.isModificationInProgress()) return null;
        String winner = resolveWinner(level, host, owner);
        if (!owner.equals(winner)) {
            var emptyLease = new ExternalLease(owner, List.of());
            delegates.computeIfAbsent(host, ignored -> new LinkedHashMap<>()).put(owner, emptyLease);
            return emptyLease;
        }
        return acquireSharedMembers(level, host, owner, filter);
    }

    /** Promote a zero-member lease once its owner wins the arbitration. */
    public static ExternalLease tryUpgradeExternal(ServerLevel level, HubStructure host, String owner,
            Predicate<CraftingBlockEntity> filter) {
        var leases = delegates.get(host);
        var current = leases == null ? null : leases.get(owner);
        // Only an existing empty lease can be promoted, and only while no owner holds the members.
        if (current == null || !current.members().isEmpty() || sharedOwner.containsKey(host)) return null;
        if (HubStructures.find(level, host.anchor()) != host
                || MBCalculator.isModificationInProgress()) return null;
        if (!owner.equals(resolveWinner(level, host, owner))) return null;
        var upgraded = acquireSharedMembers(level, host, owner, filter);
        // On success the new lease has replaced the empty one under the same owner key; an empty
        // result is reported as null.
        return upgraded == null || upgraded.members().isEmpty() ? null : upgraded;
    }

    /**
     * All-or-nothing: any unloaded chunk, member rejected by filter, member with saved state or
     * already delegated fails the whole claim with null. Non-vanilla-path entities are skipped
     * rather than failing.
     */
    private static ExternalLease acquireSharedMembers(ServerLevel level, HubStructure host,
            String owner, Predicate<CraftingBlockEntity> filter) {
        String currentShared = sharedOwner.get(host);
        // A different owner already holds the members; the same owner may claim again.
        if (currentShared != null && !currentShared.equals(owner)) return null;
        var members = new ArrayList<CraftingBlockEntity>();
        var oldClusters = Collections.newSetFromMap(new IdentityHashMap<CraftingCPUCluster, Boolean>());
        for (var member : host.members()) {
            if (!level.hasChunkAt(member)) return null;
            var raw = level.getBlockEntity(member);
            if (!isVanillaPathCpuMember(raw)) continue;
            var cpu = (CraftingBlockEntity) raw;
            // Saved state on a member means a cluster checkpoint still waits to be restored, so
            // taking that member would strand the checkpoint.
            if (!filter.test(cpu) || cpu.getPreviousState() != null
                    || ((HubCpuMemberAccess) cpu).ae2lpt$holdsHubCheckpoint()
                    || delegatedMembers.containsKey(cpu)) return null;
            members.add(cpu);
            if (cpu.getCluster() != null) oldClusters.add(cpu.getCluster());
        }
        var previous = active.get(host);
        // The hub's own built cluster is torn down as well, even if no member points at it right
        // now.
        if (previous != null) oldClusters.add(previous.cluster());
        for (var old : oldClusters) {
            // Any old cluster that is busy, under a split guard or holding items blocks the claim.
            // Every block of an old cluster must be among the collected members, so destroying it
            // cannot cut off blocks outside the hub.
            if (old.isBusy() || HubSplitGuard.active(old)
                    || !old.craftingLogic.getInventory().list.isEmpty()) return null;
            var previousMembers = old.getBlockEntities();
            while (previousMembers.hasNext()) {
                if (!members.contains(previousMembers.next())) return null;
            }
        }
        // The lease is recorded before the clusters are torn down, and the catch rolls it back if
        // teardown or announcing throws, so a failed claim leaves no lease.
        var lease = new ExternalLease(owner, List.copyOf(members));
        delegates.computeIfAbsent(host, ignored -> new LinkedHashMap<>()).put(owner, lease);
        for (var member : members) delegatedMembers.put(member, lease);
        sharedOwner.put(host, owner);
        try {
            if (previous != null) forget(host, previous);
            for (var old : oldClusters) if (!old.isDestroyed()) old.destroy();
            // Each member's grid is told its CPU set changed, so it drops the destroyed clusters.
            for (var member : members) announce(member.getGridNode());
            return lease;
        } catch (RuntimeException | Error ex) {
            var leases = delegates.get(host);
            if (leases != null) {
                // The two-argument remove only undoes this exact lease, not one stored by a later
                // call.
                leases.remove(owner, lease);
                if (leases.isEmpty()) delegates.remove(host);
            }
            sharedOwner.remove(host, owner);
            for (var member : members) delegatedMembers.remove(member, lease);
            throw ex;
        }
    }

    /**
     * Removes one owner's lease, empty or not. When not unloading, members that are still loaded
     * re-run their own multiblock update and re-announce. With sharedOwner cleared, a later tick
     * may rebuild the hub cluster.
     */
    public static void releaseExternal(ServerLevel level, HubStructure host, String owner,
            boolean unloading) {
        var leases = delegates.get(host);
        if (leases == null) return;
        var lease = leases.remove(owner);
        if (lease == null) return;
        if (leases.isEmpty()) delegates.remove(host);
        sharedOwner.remove(host, owner);
        for (var member : lease.members()) delegatedMembers.remove(member, lease);
        if (!unloading) {
            // The identity check skips positions whose block entity has been replaced since the
            // lease was taken.
            for (var member : lease.members()) if (level.hasChunkAt(member.getBlockPos())
                    && level.getBlockEntity(member.getBlockPos()) == member) {
                member.updateMultiBlock(member.getBlockPos());
                announce(member.getGridNode());
            }
        }
    }

    /** Whether a hub-created CPU is currently connected; unknown clusters count as connected. */
    public static boolean clusterConnected(CraftingCPUCluster cluster) {
        // Clusters that no hub built are absent from the map, so they count as connected.
        return HubCpu.connected.getOrDefault(cluster, true);
    }

    /**
     * Null when the member has no node, no pool, or a pool whose demand is on a different grid.
     */
    private static HubNetwork.Pool connectedPool(CraftingBlockEntity member) {
        var node = member.getGridNode();
        if (node == null) return null;
        var pool = HubNetwork.memberPool(node);
        // Only a pool whose demand sits on the member's own grid counts.
        return pool == null || pool.demand() == null
                || pool.demand().getGrid() != node.getGrid() ? null : pool;
    }

    /**
     * Member to the hub entry that built its cluster; forget removes only matching entries.
     */
    private static final Map<CraftingBlockEntity, Active> managed = new IdentityHashMap<>();
    /**
     * Per hub cluster: false during an unverified split restore or when members span pools, true
     * once all of them share the core's pool.
     */
    private static final Map<CraftingCPUCluster, Boolean> connected = new IdentityHashMap<>();

    public static void register() {
        HubStructures.listen(new HubCpu());
    }

    public static boolean owns(CraftingBlockEntity member) {
        return managed.containsKey(member) || delegatedMembers.containsKey(member);
    }

    /**
     * Whether a CraftingBlockEntity subclass keeps the base multiblock behaviour, i.e. none of its
     * classes below CraftingBlockEntity declares isFormed(), updateMultiBlock(BlockPos) or
     * openMenu(Player). If reflection fails, the class bytecode is inspected instead. Results are
     * cached per class.
     */
    private static final ClassValue<Boolean> VANILLA_PATH_CPU = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // The walk stops at CraftingBlockEntity, so only overrides in subclasses disqualify a
            // class.
            for (var cursor = type; cursor != null && cursor != CraftingBlockEntity.class;
                    cursor = cursor.getSuperclass()) {
                try {
                    for (var method : cursor.getDeclaredMethods()) {
                        var name = method.getName();
                        var params = method.getParameterTypes();
                        // && binds tighter than ||, so this tests three separate signatures.
                        if ("isFormed".equals(name) && params.length == 0
                                || "updateMultiBlock".equals(name)
                                        && params.length == 1 && params[0] == BlockPos.class
                                || "openMenu".equals(name)
                                        && params.length == 1
                                        && Player.class.isAssignableFrom(params[0]))
                            return false;
                    }
                } catch (LinkageError e) {
                    // getDeclaredMethods can fail when a signature type cannot load; that class is
                    // then read as bytecode, and the walk continues to its superclass.
                    if (hasCustomCpuMethodViaAsm(cursor)) return false;
                }
            }
            return true;
        }
    };

    private static boolean hasCustomCpuMethodViaAsm(Class<?> cursor) {
        var loader = cursor.getClassLoader();
        // Bootstrap classes have a null loader and are treated as having no override.
        if (loader == null) return false;
        var resource = cursor.getName().replace('.', '/') + ".class";
        try (var stream = loader.getResourceAsStream(resource)) {
            if (stream == null) return false;
            var found = new boolean[] {false};
            // Only method headers matter, so code, debug data and frames are skipped.
            new ClassReader(stream).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor,
                        String signature, String[] exceptions) {
                    if (found[0]) return null;
                    // A descriptor starting with () means no parameters, whatever the return type.
                    if ("isFormed".equals(name) && descriptor.startsWith("()")) found[0] = true;
                    else if ("updateMultiBlock".equals(name)
                            && descriptor.startsWith("(Lnet/minecraft/core/BlockPos;)")) {
                        found[0] = true;
                    } else if ("openMenu".equals(name)) {
                        var args = Type.getArgumentTypes(descriptor);
                        if (args.length == 1 && args[0].getSort() == Type.OBJECT) {
                            try {
                                // Loads without initializing the class; a type that cannot load
                                // simply does not count as a Player parameter.
                                var arg = Class.forName(args[0].getClassName(), false, loader);
                                if (Player.class.isAssignableFrom(arg)) found[0] = true;
                            } catch (ClassNotFoundException | LinkageError ignored) {}
                        }
                    }
                    return null;
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            return found[0];
        } catch (IOException | LinkageError ignored) {
            // Unreadable class files count as having no override.
            return false;
        }
    }

    public static boolean isVanillaPathCpuClass(Class<?> type) {
        if (type == null || !CraftingBlockEntity.class.isAssignableFrom(type)) return false;
        // The base class and loop-integrated CPU subclasses are accepted without scanning.
        if (type == CraftingBlockEntity.class || LoopIntegratedCpuBlockEntity.class
                .isAssignableFrom(type)) return true;
        return VANILLA_PATH_CPU.get(type);
    }

    public static boolean isVanillaPathCpuMember(BlockEntity member) {
        return member != null && !member.isRemoved()
                && member instanceof CraftingBlockEntity
                && isVanillaPathCpuClass(member.getClass());
    }

    /**
     * Copy on write: the caller's set comes back unchanged unless a live, non-hydrating hub core
     * on this grid is missing from it. Example: original holds 3 cores and one hub core on this
     * grid is absent, so a new 4-element set is returned.
     */
    public static Set<CraftingBlockEntity> discover(IGrid grid,
            Set<CraftingBlockEntity> original) {
        var result = original;
        for (var entry : active.values()) {
            var node = entry.core().getGridNode();
            if (!entry.cluster().isDestroyed() && !hydrating.contains(entry.cluster())
                    && node != null && node.getGrid() == grid
                    && !original.contains(entry.core())) {
                if (result == original) result = new LinkedHashSet<>(original);
                result.add(entry.core());
            }
        }
        return result;
    }

    @Override
    public void formed(ServerLevel level, HubStructure host) {
        // Only positions that are loaded and hold a qualifying CPU now are kept, and they are made
        // immutable. A hub with none gets no candidate entry, so tick never builds for it.
        var scanned = new ArrayList<BlockPos>();
        for (var member : host.members()) {
            if (level.hasChunkAt(member) && isVanillaPathCpuMember(level.getBlockEntity(member)))
                scanned.add(member.immutable());
        }
        if (!scanned.isEmpty()) candidates.put(host, List.copyOf(scanned));
    }

    @Override
    public void tick(ServerLevel level, HubStructure host) {
        // A hub lent to an external owner, or blocked after a failed restore, is left untouched.
        if (sharedOwner.containsKey(host) || blockedRestores.contains(host)) return;
        var positions = candidates.get(host);
        if (positions == null) return;
        var existing = active.get(host);
        // A live cluster only refreshes its flag: connected when the core has a pool and every
        // member shares that same pool. Once its members' bytes (a loop CPU's cells) changed, it is
        // rebuilt below when idle.
        if (existing != null) {
            if (!existing.cluster().isDestroyed()) {
                var ownerPool = connectedPool(existing.core());
                connected.put(existing.cluster(), ownerPool != null && existing.members().stream()
                        .allMatch(member -> connectedPool(member) == ownerPool));
                // Unchanged bytes end the tick. Example: members recorded at 1024+4096=5120 bytes;
                // a cell change that makes the sum 9216 falls through to a rebuild attempt.
                if (existing.bytes() == bytes(existing.members())) return;
            } else forget(host, existing);
        }
        // Don't build a new cluster while another multiblock update is in progress.
        if (MBCalculator.isModificationInProgress()) return;

        var members = new ArrayList<CraftingBlockEntity>();
        var oldClusters = Collections.newSetFromMap(new IdentityHashMap<CraftingCPUCluster, Boolean>());
        HubNetwork.Pool pool = null;
        for (var position : positions) {
            if (!level.hasChunkAt(position)) return;
            var raw = level.getBlockEntity(position);
            if (!isVanillaPathCpuMember(raw)) continue;
            var member = (CraftingBlockEntity) raw;
            if (delegatedMembers.containsKey(member)) return;
            var memberPool = connectedPool(member);
            if (memberPool == null) return;
            if (pool == null) pool = memberPool;
            else if (pool != memberPool) return;
            members.add(member);
            if (member.getCluster() != null) oldClusters.add(member.getCluster());
        }
        if (members.isEmpty()) return;
        for (var old : oldClusters) {
            if (old.isBusy() || HubSplitGuard.active(old)
                    || !old.craftingLogic.getInventory().list.isEmpty()) return;
            var previousMembers = old.getBlockEntities();
            while (previousMembers.hasNext()) {
                if (!members.contains(previousMembers.next())) return;
            }
        }

        var checkpointed = members.stream().filter(member -> saved(member) != null).toList();
        // Two or more members holding state would be ambiguous, so the build waits. Otherwise the
        // one checkpointed member becomes core so its state is restored, or the first member is
        // used.
        if (checkpointed.size() > 1) return;
        var core = checkpointed.isEmpty() ? members.getFirst() : checkpointed.getFirst();
        var checkpoint = saved(core);
        boolean split = HubSplitGuard.isSplitCheckpoint(checkpoint);
        var coreAccess = (HubCpuMemberAccess) core;
        // Split checkpoints need HubSplitGuard to restore native job IDs and reservations.
        if (split) {
            // Work on a detached copy of the checkpoint.
            checkpoint = checkpoint.copy();
            if (!HubSplitGuard.available()) {
                // Fail closed without consuming the checkpoint, members, network power, or clusters.
                coreAccess.ae2lpt$retainHubCheckpoint(checkpoint);
                blockRestore(host, "native Split CPU dependency is unavailable", null);
                return;
            }
            // Keep the checkpoint until the restore has succeeded.
            coreAccess.ae2lpt$retainHubCheckpoint(checkpoint);
            // Clear the native copy so the state is not restored twice.
            core.setPreviousState(null);
        }
        // The old entry is forgotten before old clusters are destroyed, so the hub never maps to a
        // destroyed cluster.
        if (existing != null) forget(host, existing);
        for (var old : oldClusters) old.destroy();
        // The cluster spans the hub's interior. Example: size 5 gives interior 3 and bounds
        // anchor+(1,1,1) to anchor+(3,3,3), a 3×3×3 box.
        int interior = host.size() - 2;
        var cluster = new CraftingCPUCluster(host.anchor().offset(1, 1, 1),
                host.anchor().offset(interior, interior, interior));
        var entry = new Active(cluster, core, List.copyOf(members), bytes(members));
        active.put(host, entry);
        // A split cluster reports disconnected until its restore is verified.
        connected.put(cluster, !split);
        if (split) hydrating.add(cluster);
        for (var member : members) managed.put(member, entry);
        // Marks a multiblock update as running, which holds off other builds, tick, and external
        // claims; the finally block clears it.
        MBCalculator.setModificationInProgress(cluster);
        try {
            for (var member : members) {
                // Exactly one member, the chosen core, gets the core flag.
                member.setCoreBlock(member == core);
                member.updateStatus(cluster);
                ((HubCpuClusterInvoker) (Object) cluster).ae2lpt$addHubMember(member);
            }
            ((HubCpuClusterInvoker) (Object) cluster).ae2lpt$finishHubCpu();
            if (split) {
                var node = core.getGridNode();
                // The restore only counts if the core's node is on the cluster's grid and
                // HubSplitGuard reports a round trip; otherwise the throw sends control to the
                // catch.
                if (node == null || cluster.getGrid() != node.getGrid()
                        || !HubSplitGuard.restore(cluster, checkpoint, level.registryAccess()))
                    throw new IllegalStateException("native job IDs and reservations did not round-trip");
                connected.put(cluster, true);
            }
            // The checkpoint is cleared only after the build, and any restore, succeeded;
            // saveChanges persists the core.
            coreAccess.ae2lpt$clearHubCheckpoint();
            core.saveChanges();
        } catch (RuntimeException ex) {
            // On a split failure the checkpoint is kept, members are detached, and the cluster is
            // destroyed without the usual handling. The hub is then blocked and the exception is
            // logged, not rethrown.
            if (split) {
                coreAccess.ae2lpt$retainHubCheckpoint(checkpoint);
                for (var member : members) {
                    ((HubCpuMemberAccess) member).ae2lpt$detachHubCpu(cluster);
                }
                try {
                    HubSplitGuard.destroyCheckpointed(cluster);
                    forget(host, entry);
                } catch (RuntimeException cleanup) {
                    ex.addSuppressed(cleanup);
                    // Keep the checkpoint fail-closed but mark the cluster disconnected after cleanup failed.
                    forget(host, entry);
                    connected.put(cluster, false);
                }
                blockRestore(host, "original jobs and inventory retained; restore did not verify", ex);
                return;
            }
            // A non-split failure undoes the entry and cluster, then rethrows.
            forget(host, entry);
            cluster.destroy();
            throw ex;
        } finally {
            hydrating.remove(cluster);
            MBCalculator.setModificationInProgress(null);
        }
        // The grid is told about the new CPU only after the modification flag is cleared.
        announce(core.getGridNode());
    }

    @Override
    public void removed(ServerLevel level, HubStructure host, boolean unloading) {
        // Removal clears both the candidate list and any blocked mark, so a re-formed hub starts
        // fresh.
        candidates.remove(host);
        blockedRestores.remove(host);
        var entry = active.get(host);
        if (entry == null) return;
        // The node is taken before teardown so the grid can still be notified afterwards.
        var node = entry.core().getGridNode();
        if (!entry.cluster().isDestroyed()) {
            // On unload the running state is checkpointed on the core and the members are
            // detached, so the next formation can restore it.
            if (unloading) {
                // Save the checkpoint on the core and detach the members before tearing the
                // cluster down without the usual destroy handling.
                ((HubCpuMemberAccess) entry.core()).ae2lpt$checkpointHubCpu(entry.cluster(), level);
                for (var member : entry.members()) {
                    ((HubCpuMemberAccess) member).ae2lpt$detachHubCpu(entry.cluster());
                }
            } else {
                // On real removal the cluster is broken the normal way.
                entry.core().breakCluster();
            }
            if (unloading) HubSplitGuard.destroyCheckpointed(entry.cluster());
            else entry.cluster().destroy();
        }
        forget(host, entry);
        announce(node);
        // Members still in the world re-run their own multiblock update so they can form on their
        // own.
        if (!unloading) for (var member : entry.members()) {
            if (level.hasChunkAt(member.getBlockPos())
                    && level.getBlockEntity(member.getBlockPos()) == member)
                member.updateMultiBlock(member.getBlockPos());
        }
    }

    @Override
    public void afterRemoved(ServerLevel level, HubStructure host, boolean unloading) {
        var leases = delegates.get(host);
        if (leases == null) return;
        // The keys are copied because releaseExternal removes entries and may drop the whole map.
        for (var owner : List.copyOf(leases.keySet())) {
            releaseExternal(level, host, owner, unloading);
        }
    }

    /**
     * Sum of the members' storage bytes; an empty list gives 0.
     */
    private static long bytes(List<CraftingBlockEntity> members) {
        return members.stream().mapToLong(CraftingBlockEntity::getStorageBytes).sum();
    }

    /**
     * A hub checkpoint takes precedence over AE2's own previous state.
     */
    private static CompoundTag saved(CraftingBlockEntity member) {
        var checkpoint = ((HubCpuMemberAccess) member).ae2lpt$getHubCheckpoint();
        return checkpoint != null ? checkpoint : member.getPreviousState();
    }

    /**
     * Marks the hub so tick skips it, and logs the reason with the cause.
     */
    private void blockRestore(HubStructure host, String reason, Throwable cause) {
        blockedRestores.add(host);
        LoggerFactory.getLogger("AE2LpT/HubCpu")
                .error("Split CPU has been left offline at {}: {}", host.anchor(), reason, cause);
    }

    /**
     * Two-argument removes only drop mappings that still point at this entry, so a newer entry for
     * the same hub or member survives.
     */
    private static void forget(HubStructure host, Active entry) {
        active.remove(host, entry);
        connected.remove(entry.cluster());
        for (var member : entry.members()) managed.remove(member, entry);
    }

    /**
     * Does nothing for a null node.
     */
    private static void announce(@Nullable IGridNode node) {
        if (node != null) node.getGrid().postEvent(new GridCraftingCpuChange(node));
    }
}
