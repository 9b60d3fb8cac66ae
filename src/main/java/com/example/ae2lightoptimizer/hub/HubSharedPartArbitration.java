/*
 * Holds pure functions that settle contested hub parts among addon claimants; the class keeps no
 * state. resolveCpuLeaseOwner picks one owner for the CPU members, keeping the current owner first
 * and then preferring pending work. allocateAmplifiers splits the amplifiers in two passes, first
 * honouring previous claims and then filling by priority, and returns immutable results.
 */
package com.example.ae2lightoptimizer.hub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Decides which addon owns parts that several addons could claim inside one hub: the hub's CPU
 * members and its lightning amplifiers. A lower priority number wins.
 */
public final class HubSharedPartArbitration {
    /**
     * Whether an addon could use the hub's CPU members now, and whether it holds jobs that need
     * them.
     */
    public record CpuEligibility(boolean eligible, boolean hasPendingJobs) {
        /**
         * Every ineligible result is this one shared instance.
         */
        private static final CpuEligibility INELIGIBLE = new CpuEligibility(false, false);

        public static CpuEligibility eligible(boolean hasPendingJobs) {
            return new CpuEligibility(true, hasPendingJobs);
        }

        public static CpuEligibility ineligible() {
            return INELIGIBLE;
        }
    }

    public record CpuClaimant(String owner, boolean hasPendingJobs, int priority) {}

    /** maxAmplifiers below 0 counts as 0; such a claimant still takes part. */
    public record AmplifierClaimant(String owner, int maxAmplifiers, int priority) {}

    /**
     * assignments maps an owner to its amplifiers in input order; unassigned holds the rest, also
     * in input order.
     */
    public record AmplifierAllocation<T>(Map<String, List<T>> assignments, List<T> unassigned) {
        public List<T> owned(String owner) {
            return assignments.getOrDefault(owner, List.of());
        }
    }

    /**
     * false sorts before true, so negating hasPendingJobs puts claimants with pending jobs first,
     * and priority then breaks ties in ascending order.
     */
    private static final Comparator<CpuClaimant> CPU_ORDER =
            Comparator.comparing((CpuClaimant c) -> !c.hasPendingJobs())
                    .thenComparingInt(CpuClaimant::priority);

    /**
     * The current owner keeps the members while it is still a claimant. Otherwise a claimant with
     * pending jobs comes first, then the lowest priority number, then list order (the sort is
     * stable).
     */
    public static String resolveCpuLeaseOwner(@Nullable String currentOwner, List<CpuClaimant> claimants) {
        // A null current owner skips this check, and a current owner that is no longer listed
        // loses its lease.
        if (currentOwner != null) {
            for (CpuClaimant claimant : claimants) {
                if (claimant.owner().equals(currentOwner)) return currentOwner;
            }
        }
        List<CpuClaimant> ordered = new ArrayList<>(claimants);
        // Example: A (no jobs, priority 1), B (jobs, 5) and C (jobs, 2) sort as C, B, A, so C
        // wins.
        ordered.sort(CPU_ORDER);
        // claimants must not be empty, because getFirst throws NoSuchElementException on an empty
        // list.
        return ordered.getFirst().owner();
    }

    /**
     * Gives every amplifier to at most one claimant, each claimant at most its maximum. A previous
     * claim holds first when its owner is still a claimant with room; the remaining amplifiers go,
     * in input order, to claimants by priority and then list order. Whatever is left is
     * unassigned. previousClaims is only read.
     */
    public static <T> AmplifierAllocation<T> allocateAmplifiers(List<T> amplifiers,
            @Nullable Map<T, String> previousClaims, List<AmplifierClaimant> claimants) {
        Map<String, Integer> room = new LinkedHashMap<>();
        for (AmplifierClaimant claimant : claimants) {
            // putIfAbsent keeps the first entry's room when an owner appears twice; the later
            // duplicate still joins the ordering but shares that room.
            room.putIfAbsent(claimant.owner(), Math.max(0, claimant.maxAmplifiers()));
        }
        List<AmplifierClaimant> ordered = new ArrayList<>(claimants);
        // List.sort is stable, so claimants with equal priority keep their list order.
        ordered.sort(Comparator.comparingInt(AmplifierClaimant::priority));

        List<String> owners = new ArrayList<>(amplifiers.size());
        for (T amplifier : amplifiers) {
            String previous = previousClaims == null ? null : previousClaims.get(amplifier);
            String owner = null;
            // A previous owner that is no longer a claimant has no room entry, so its amplifier
            // falls through to the second pass.
            if (previous != null && room.getOrDefault(previous, 0) > 0) {
                owner = previous;
                room.merge(previous, -1, Integer::sum);
            }
            owners.add(owner);
        }
        // Example: amplifiers a, b and c with no previous claims, and claimants X (max 1, priority
        // 0) and Y (max 5, priority 1). a goes to X, X then has no room left, so b and c go to Y.
        for (int i = 0; i < amplifiers.size(); i++) {
            if (owners.get(i) != null) continue;
            for (AmplifierClaimant claimant : ordered) {
                // room.get cannot return null here, because every claimant in ordered put its
                // owner into room.
                if (room.get(claimant.owner()) > 0) {
                    owners.set(i, claimant.owner());
                    room.merge(claimant.owner(), -1, Integer::sum);
                    break;
                }
            }
        }

        Map<String, List<T>> assignments = new LinkedHashMap<>();
        List<T> unassigned = new ArrayList<>();
        for (int i = 0; i < amplifiers.size(); i++) {
            String owner = owners.get(i);
            if (owner == null) unassigned.add(amplifiers.get(i));
            else assignments.computeIfAbsent(owner, ignored -> new ArrayList<>()).add(amplifiers.get(i));
        }
        // Each owner's list and the outer map become immutable copies, so callers cannot change
        // the allocation.
        assignments.replaceAll((owner, owned) -> List.copyOf(owned));
        return new AmplifierAllocation<>(Map.copyOf(assignments), List.copyOf(unassigned));
    }

    private HubSharedPartArbitration() {}
}
