/*
 * Checks the arbitration rules that divide a hub's shared parts: resolveCpuLeaseOwner picks a
 * single CPU claimant, and allocateAmplifiers splits amplifier ids among claimants. Both work only
 * on names, flags, limits and priorities, so no level or host is needed.
 */
package com.example.ae2lightoptimizer.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.ae2lightoptimizer.hub.HubSharedPartArbitration.AmplifierClaimant;
import com.example.ae2lightoptimizer.hub.HubSharedPartArbitration.CpuClaimant;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class HubSharedPartArbitrationTest {
    @Test
    void cpuOwnerStaysThenPendingJobsThenPriority() {
        // The arguments are the name, whether jobs are pending, and a priority number where the
        // lower number wins.
        var quantum = new CpuClaimant("quantum", false, 10);
        var tianshu = new CpuClaimant("tianshu", true, 20);
        var late = new CpuClaimant("late", false, Integer.MAX_VALUE);
        // The current owner keeps the members while it still claims them.
        assertEquals("quantum", HubSharedPartArbitration.resolveCpuLeaseOwner("quantum", List.of(quantum, tianshu)));
        // Otherwise pending jobs come first, then the lower priority number.
        assertEquals("tianshu", HubSharedPartArbitration.resolveCpuLeaseOwner("gone", List.of(quantum, tianshu)));
        // With no owner and no pending jobs, quantum's 10 beats late's Integer.MAX_VALUE, even
        // though late is listed first.
        assertEquals("quantum", HubSharedPartArbitration.resolveCpuLeaseOwner(null, List.of(late, quantum)));
    }

    @Test
    void amplifiersKeepClaimsRespectLimitsAndLeaveTheRest() {
        List<Integer> amps = List.of(1, 2, 3, 4, 5);
        // The arguments are the name, a limit on how many amplifiers it may own, and a priority
        // number.
        var low = new AmplifierClaimant("low", 2, 20);
        var high = new AmplifierClaimant("high", 1, 10);
        // A previous claim holds; the rest go by priority in input order; leftovers stay unassigned.
        var allocation = HubSharedPartArbitration.allocateAmplifiers(amps, Map.of(4, "low"), List.of(low, high));
        assertEquals(List.of(1), allocation.owned("high"));
        assertEquals(List.of(2, 4), allocation.owned("low"));
        assertEquals(List.of(3, 5), allocation.unassigned());
        // A claim by an owner that left is ignored, and with no claimants nothing is assigned.
        var none = HubSharedPartArbitration.allocateAmplifiers(amps, Map.of(1, "gone"), List.of());
        assertEquals(List.of(), none.owned("gone"));
        assertEquals(amps, none.unassigned());
    }
}
