/*
 * Gives tests a powered grid. The constructor creates a managed node outside the world, owned by
 * this power store, and join connects other nodes to it. Extraction draws from stored up to what
 * is there; injection adds without limit and reports no overflow.
 */
package com.example.ae2lightoptimizer.block;

import appeng.api.config.Actionable;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.energy.IAEPowerStorage;
import net.minecraft.world.level.Level;

/** A powered grid for the loop tests: a node holding AE power, which other nodes join. */
public final class LoopTestGrid implements IAEPowerStorage {
    double stored;
    private final IManagedGridNode node = GridHelper.createManagedNode(this, (owner, n) -> {
    }).setInWorldNode(false);

    public LoopTestGrid(Level level, double stored) {
        this.stored = stored;
        node.create(level, null);
    }

    /** Connects the given node to this grid. */
    public LoopTestGrid join(IGridNode other) {
        GridHelper.createConnection(node.getNode(), other);
        return this;
    }

    @Override
    public double injectAEPower(double amt, Actionable mode) {
        if (mode == Actionable.MODULATE) {
            stored += amt;
        }
        // Returning 0 reports that nothing was left over, so every injection is fully accepted.
        return 0;
    }

    @Override
    public double extractAEPower(double amt, Actionable mode) {
        // In simulate mode this still reports how much would be taken, but stored is left
        // unchanged.
        double taken = Math.min(amt, stored);
        if (mode == Actionable.MODULATE) {
            stored -= taken;
        }
        return taken;
    }

    @Override
    public double getAECurrentPower() {
        return stored;
    }

    @Override
    public double getAEMaxPower() {
        return Double.MAX_VALUE;
    }
}
