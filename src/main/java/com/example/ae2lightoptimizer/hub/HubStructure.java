/*
 * Immutable value for a formed hub cube. The compact constructor fixes the anchor and copies the
 * members list, and contains tests the half-open range from anchor to anchor plus size on each
 * axis.
 */
package com.example.ae2lightoptimizer.hub;

import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * One formed hub cube: its minimum corner, its full edge length including the shell (3..13) and
 * its interior member positions in inspection order (x, then y, then z). Equality is structural,
 * so an unchanged cube inspected again equals the registered one; code that needs the registered
 * instance compares by identity.
 */
public record HubStructure(BlockPos anchor, int size, List<BlockPos> members) {
    public HubStructure {
        // immutable() keeps a mutable BlockPos passed in from changing the stored anchor
        // afterwards.
        anchor = anchor.immutable();
        members = List.copyOf(members);
    }

    /**
     * True for any position of the whole cube, shell included, not only for members.
     */
    public boolean contains(BlockPos pos) {
        // Example: anchor (0,64,0) with size 5 covers x 0..4, so (4,68,4) is inside and (5,64,0)
        // is not.
        return pos.getX() >= anchor.getX() && pos.getX() < anchor.getX() + size
                && pos.getY() >= anchor.getY() && pos.getY() < anchor.getY() + size
                && pos.getZ() >= anchor.getZ() && pos.getZ() < anchor.getZ() + size;
    }
}
