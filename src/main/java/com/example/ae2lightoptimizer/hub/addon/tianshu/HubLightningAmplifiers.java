/*
 * Records which owner string claims each amplifier position in each hub, and splits a hub's
 * amplifiers among registered providers. Providers register once per owner. resolve scans the
 * hub's loaded members and keeps positions that any provider recognises, sorted. It then collects
 * each provider's maximum and priority and passes these, with the hub's recorded claims, to the
 * shared arbitration. recordClaim and releaseClaim keep the claim map in step with the results,
 * and a hub with no claims left is dropped from it.
 */
package com.example.ae2lightoptimizer.hub.addon.tianshu;

import com.example.ae2lightoptimizer.hub.HubSharedPartArbitration;
import com.example.ae2lightoptimizer.hub.HubStructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Hub-scoped lightning-amplifier gate. */
public final class HubLightningAmplifiers {
    /**
     * Registration order is kept, and claimants are built in that order.
     */
    private static final List<ClaimantProvider> providers = new ArrayList<>();
    /**
     * Keyed by hub object identity, so two distinct hub objects never share claims.
     */
    private static final Map<HubStructure, Map<BlockPos, String>> claimedByHub = new IdentityHashMap<>();

    private HubLightningAmplifiers() {
    }

    public interface ClaimantProvider {
        String owner();

        int priority();

        boolean isAmplifier(ServerLevel level, BlockPos pos);

        OptionalInt assessMaxAmplifiers(ServerLevel level, HubStructure hub);
    }

    /**
     * A provider with an owner already present replaces the old one at the same index.
     */
    public static void register(ClaimantProvider provider) {
        for (int index = 0; index < providers.size(); index++) {
            if (providers.get(index).owner().equals(provider.owner())) {
                providers.set(index, provider);
                return;
            }
        }
        providers.add(provider);
    }

    /**
     * Null when the hub has no claims or the position is unclaimed.
     */
    public static String ownerOf(HubStructure hub, BlockPos pos) {
        Map<BlockPos, String> map = claimedByHub.get(hub);
        return map == null ? null : map.get(pos);
    }

    /**
     * Replaces all of the owner's earlier claims with the given set: if owner "a" held p1 and p2,
     * then recording {p3} leaves "a" holding only p3. A position claimed by another owner is taken
     * over. A null or empty set acts as a release.
     */
    public static void recordClaim(HubStructure hub, String owner, Collection<BlockPos> owned) {
        Map<BlockPos, String> map = claimedByHub.get(hub);
        if (map != null) {
            map.values().removeIf(owner::equals);
            // Nothing left and nothing new, so the hub entry is removed.
            if (map.isEmpty() && (owned == null || owned.isEmpty())) {
                claimedByHub.remove(hub);
                return;
            }
        }
        if (owned == null || owned.isEmpty()) {
            return;
        }
        Map<BlockPos, String> target = claimedByHub.computeIfAbsent(hub, ignored -> new HashMap<>());
        for (BlockPos pos : owned) {
            // Immutable copies are stored so that a mutable position cannot change its hash key
            // later.
            target.put(pos.immutable(), owner);
        }
    }

    public static void releaseClaim(HubStructure hub, String owner) {
        Map<BlockPos, String> map = claimedByHub.get(hub);
        if (map == null) {
            return;
        }
        map.values().removeIf(owner::equals);
        if (map.isEmpty()) {
            claimedByHub.remove(hub);
        }
    }

    public static HubSharedPartArbitration.AmplifierAllocation<BlockPos> resolve(ServerLevel level, HubStructure hub) {
        ArrayList<BlockPos> amps = new ArrayList<>();
        for (BlockPos pos : hub.members()) {
            // Members in unloaded chunks are skipped, so resolving never loads a chunk.
            if (!level.hasChunkAt(pos)) {
                continue;
            }
            for (ClaimantProvider provider : providers) {
                if (provider.isAmplifier(level, pos)) {
                    amps.add(pos.immutable());
                    // Stops at the first provider that matches, so a position is added only once.
                    break;
                }
            }
        }
        if (amps.isEmpty()) {
            return new HubSharedPartArbitration.AmplifierAllocation<>(Map.of(), List.of());
        }
        // Sorting makes the order independent of member iteration order.
        amps.sort(BlockPos::compareTo);

        ArrayList<HubSharedPartArbitration.AmplifierClaimant> claimants = new ArrayList<>();
        for (ClaimantProvider provider : providers) {
            OptionalInt max = provider.assessMaxAmplifiers(level, hub);
            // A provider returning an empty value takes no part in this hub's allocation.
            if (max.isPresent()) {
                claimants.add(new HubSharedPartArbitration.AmplifierClaimant(
                        provider.owner(), max.getAsInt(), provider.priority()));
            }
        }
        return HubSharedPartArbitration.allocateAmplifiers(amps, claimedByHub.get(hub), claimants);
    }
}
