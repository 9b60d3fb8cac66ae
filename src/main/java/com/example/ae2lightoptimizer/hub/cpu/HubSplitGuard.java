/*
 * Coordinates Hub CPU handling with the optional ae2_split_cpu mod. Two thread-local flags mark
 * when the current thread is destroying a cluster for a checkpoint or restoring one, and other
 * code reads them through checkpointing() and restoring(). active() asks the mod's manager,
 * reached by reflection, whether a cluster holds reserved bytes or threads. restore() reads a
 * saved tag back into a cluster and accepts it only when the child reservations that entries()
 * parses from the checkpoint and from a fresh write of the cluster are equal. A failed reflective
 * lookup sets disabled, after which available() reports false.
 */
package com.example.ae2lightoptimizer.hub.cpu;

import appeng.me.cluster.implementations.CraftingCPUCluster;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.neoforged.fml.ModList;

import org.slf4j.LoggerFactory;

/** Keeps Hub standard CPU takeover separate from ae2_split_cpu footprint checkpoints. */
public final class HubSplitGuard {
    /**
     * NBT key holding the list of Split child records; isSplitCheckpoint and entries both read it.
     */
    private static final String CHILDREN = "ae2split_children";

    /**
     * Per-thread flags let code reached from cluster.destroy() or readFromNBT on this thread tell
     * that it runs inside a checkpoint or restore; withInitial makes get() return false when
     * unset, so remove() acts as clearing.
     */
    private static final ThreadLocal<Boolean> checkpointing = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> restoring = ThreadLocal.withInitial(() -> false);
    /**
     * Cached reflective handles, filled on first use by api().
     */
    private static Api api;
    /**
     * Set when the reflective lookup or a call through it fails; nothing in this class clears it
     * again.
     */
    private static boolean disabled;

    private record Api(Method bytes, Method threads) {}
    /**
     * One parsed child: its job ID (null when the child has no job), reserved bytes and threads,
     * and its inventory as a multiset from item tag to count.
     */
    private record Reservation(UUID jobId, long bytes, int threads,
            Map<CompoundTag, Integer> inventory) {}

    private HubSplitGuard() {}

    public static boolean checkpointing() {
        return checkpointing.get();
    }

    public static boolean restoring() {
        return restoring.get();
    }

    /**
     * Runs destroy with the checkpointing flag set; the finally block puts back the caller's
     * value, so a nested call leaves the flag on and the outermost call clears it even if destroy
     * throws.
     */
    public static void destroyCheckpointed(CraftingCPUCluster cluster) {
        boolean previous = checkpointing();
        checkpointing.set(true);
        try {
            cluster.destroy();
        } finally {
            if (previous) checkpointing.set(true);
            else checkpointing.remove();
        }
    }

    /**
     * Looks up the two static SplitCpuManager methods once and caches them; a missing class or
     * method throws, which active() turns into disabling the guard.
     */
    private static Api api() throws ReflectiveOperationException {
        if (api == null) {
            Class<?> clazz = Class.forName("cn.furina.ae2split.split.SplitCpuManager");
            api = new Api(clazz.getMethod("reservedBytes", CraftingCPUCluster.class),
                    clazz.getMethod("reservedThreads", CraftingCPUCluster.class));
        }
        return api;
    }

    /**
     * A Split CPU is active as soon as it holds either storage or threads, so a thread reservation of
     * zero alone does not mean "not split".
     */
    public static boolean active(CraftingCPUCluster cluster) {
        // Without the mod this returns false; with the mod loaded but the guard disabled it
        // returns true, so such clusters are treated as split.
        if (!available()) return ModList.get().isLoaded("ae2_split_cpu");
        try {
            Api api = api();
            // Both methods are called statically with a null receiver and their boxed results are
            // cast back to Long and Integer.
            return ((Long) api.bytes.invoke(null, cluster)) > 0
                    || ((Integer) api.threads.invoke(null, cluster)) > 0;
        } catch (ReflectiveOperationException | LinkageError e) {
            disabled = true;
            LoggerFactory.getLogger("AE2LpT/HubCpu").warn(
                    "Split CPU found but guard API not available; existing CPU masters will not be taken over.", e);
            // Answering true after a failure keeps a cluster that cannot be checked out of the
            // takeover.
            return true;
        }
    }

    public static boolean available() { return ModList.get().isLoaded("ae2_split_cpu") && !disabled; }

    public static boolean isSplitCheckpoint(CompoundTag checkpoint) {
        Tag children = checkpoint == null ? null : checkpoint.get(CHILDREN);
        // A children tag that is not a list still counts as a Split checkpoint; a list counts only
        // when non-empty, and a missing tag or null checkpoint counts as none.
        return children != null && (!(children instanceof ListTag list) || !list.isEmpty());
    }

    /**
     * Reads only the native Split children metadata; an unknown shape yields an empty map and is not
     * restored.
     */
    private static Map<Reservation, Integer> entries(CompoundTag checkpoint) {
        ListTag children = checkpoint.getList(CHILDREN, Tag.TAG_COMPOUND);
        // More than 64 children is rejected as a whole by returning an empty map, the same answer
        // as every other malformed shape.
        if (children.size() > 64) return Map.of();
        Map<Reservation, Integer> out = new HashMap<>();
        HashSet<UUID> jobs = new HashSet<>();
        for (int i = 0; i < children.size(); i++) {
            CompoundTag child = children.getCompound(i);
            if (!child.contains("Logic", Tag.TAG_COMPOUND)
                    || !child.contains("Bytes", Tag.TAG_LONG)
                    || !child.contains("Threads", Tag.TAG_INT)) return Map.of();
            CompoundTag logic = child.getCompound("Logic");
            UUID jobId = null;
            // A job entry is optional, but when present it must be a compound with a link.craftId
            // UUID, and no two children may share that ID.
            if (logic.contains("job")) {
                if (!logic.contains("job", Tag.TAG_COMPOUND)) return Map.of();
                CompoundTag link = logic.getCompound("job").getCompound("link");
                if (!link.hasUUID("craftId")) return Map.of();
                jobId = link.getUUID("craftId");
                if (!jobs.add(jobId)) return Map.of();
            }
            long bytes = child.getLong("Bytes");
            int threads = child.getInt("Threads");
            // Bytes must be positive while zero threads is allowed, matching active(), where
            // storage alone makes a Split CPU.
            if (bytes <= 0 || threads < 0) return Map.of();
            Tag storedInventory = logic.get("inventory");
            // The inventory must be a list; an empty list passes whatever its element type, a
            // non-empty one must hold compounds.
            if (!(storedInventory instanceof ListTag stock)
                    || (!stock.isEmpty() && stock.getElementType() != Tag.TAG_COMPOUND)) return Map.of();
            Map<CompoundTag, Integer> inventory = new HashMap<>();
            // Counts equal item tags, so two identical stacks become one key with value 2 and
            // their order in the list does not matter.
            for (int s = 0; s < stock.size(); s++) inventory.merge(stock.getCompound(s), 1, Integer::sum);
            // Children form a multiset too: two children with the same null job, budgets and
            // inventory give one Reservation mapped to 2, which count() sums back to 2.
            out.merge(new Reservation(jobId, bytes, threads, Map.copyOf(inventory)), 1, Integer::sum);
        }
        return out;
    }

    private static Map<Reservation, Integer> live(CraftingCPUCluster cluster,
            HolderLookup.Provider registries) {
        // Serialises the cluster into a scratch tag and parses it with the checkpoint rules, so
        // restore compares like with like.
        CompoundTag check = new CompoundTag();
        cluster.writeToNBT(check, registries);
        return entries(check);
    }

    /**
     * Total number of children, adding up each Reservation's multiplicity.
     */
    private static int count(Map<Reservation, Integer> entries) {
        return entries.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * Restores and verifies by comparing the complete native child state after readback.
     */
    public static boolean restore(CraftingCPUCluster cluster, CompoundTag checkpoint,
            HolderLookup.Provider registries) {
        // Nothing is restored without the mod, while disabled, or for a cluster not attached to a
        // grid.
        if (!available() || cluster.getGrid() == null) return false;
        Map<Reservation, Integer> original = entries(checkpoint);
        // An empty map means no children or a shape entries() rejected; either refuses the restore
        // before the cluster is touched.
        if (original.isEmpty()) return false;
        boolean previous = restoring();
        restoring.set(true);
        try {
            // Reads from a copy so the cluster does not share tag objects with the caller's
            // checkpoint.
            cluster.readFromNBT(checkpoint.copy(), registries);
            Map<Reservation, Integer> actual = live(cluster, registries);
            // Map equality ignores child order but fails on any difference in job IDs, budgets,
            // inventories or counts; when it fails the cluster has already read the checkpoint.
            if (!original.equals(actual)) {
                LoggerFactory.getLogger("AE2LpT/HubCpu").warn(
                        "Split CPU checkpoint verification failed: expected {} native children and read {} " +
                                "(IDs, budgets and inventories must agree).",
                        count(original), count(actual));
                return false;
            }
            return true;
        } catch (RuntimeException | LinkageError e) {
            LoggerFactory.getLogger("AE2LpT/HubCpu").warn("Could not restore the original Split CPU checkpoint.", e);
            return false;
        } finally {
            // Puts back the caller's flag as destroyCheckpointed does, so a nested restore leaves
            // the outer one flagged.
            if (previous) restoring.set(true);
            else restoring.remove();
        }
    }
}
