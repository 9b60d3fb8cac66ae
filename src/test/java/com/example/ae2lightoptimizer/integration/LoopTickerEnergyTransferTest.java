/*
 * Drives LoopTickerEnergyTransfer.push with three lambdas over the test's own fields. The first
 * draws AE from gridAe and supports simulation, the second puts AE back into gridAe, and the third
 * gives FE to a receiver whose limit is room minus received. The tests check the AE-to-FE rate,
 * the once-per-tick rule, and that a grid that runs short only pays for whole FE.
 */
package com.example.ae2lightoptimizer.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LoopTickerEnergyTransferTest {
    /** A grid with some AE and a receiver that takes up to its room in FE. */
    private double gridAe;
    /**
     * FE that the receiver has accepted so far, across every push in one test.
     */
    private int received;
    /**
     * Total FE the receiver will hold; with received, it sets how much more it accepts.
     */
    private int room;

    private int push(LoopTickerEnergyTransfer transfer, long tick) {
        // Passes 0.5 as the rate argument; the first test shows 1000 FE costing 500 AE, which is
        // 0.5 AE per FE.
        return transfer.push(tick, 0.5,
                (amount, simulate) -> {
                    // Never hands out more AE than the grid holds, and a simulated draw leaves
                    // gridAe unchanged.
                    double taken = Math.min(amount, gridAe);
                    if (!simulate) {
                        gridAe -= taken;
                    }
                    return taken;
                },
                amount -> {
                    // Adds the returned AE back to the grid and reports 0 as the amount it could
                    // not take.
                    gridAe += amount;
                    return 0;
                },
                (amount, simulate) -> {
                    // Accepts at most the space left, room − received; a simulated offer reports
                    // the amount but does not store it.
                    int taken = Math.min(amount, room - received);
                    if (!simulate) {
                        received += taken;
                    }
                    return taken;
                });
    }

    @Test
    void deliversWhatTheReceiverTakesOncePerTick() {
        var transfer = new LoopTickerEnergyTransfer();
        gridAe = 10_000;
        room = 1000;
        assertEquals(1000, push(transfer, 5));
        // 10 000 − 1000 × 0.5 = 9500 AE are left.
        assertEquals(9500, gridAe);
        // A second push in the same tick does nothing.
        room = 2000;
        // Even after room grows to 2000, the same tick 5 gives 0, and received stays at 1000.
        assertEquals(0, push(transfer, 5));
        assertEquals(1000, received);
    }

    @Test
    void aShortGridBuysOnlyWholeFe() {
        var transfer = new LoopTickerEnergyTransfer();
        gridAe = 100.75;
        room = 1000;
        // 100.75 AE at 0.5 AE per FE would be 201.5 FE, so only 201 whole FE are delivered,
        // costing 100.5 AE.
        assertEquals(201, push(transfer, 1));
        assertEquals(0.25, gridAe, 1.0E-9);
    }
}
