/*
 * Checks OmniOrbitMath and OmniWhitePalette. For each direction's ring basis (u, v), the tangent
 * at a point on the ring must turn like the spawn velocity, v·cos − u·sin. It must not depend on
 * the radius or on offsets along the axis, and it must be zero on the axis. The palette test feeds
 * packed ABGR colours and expects coloured pixels turned grey, with grey and fully transparent
 * ones left as they are.
 */
package com.example.ae2lightoptimizer.omni;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.ae2lightoptimizer.network.OmniWhitePalette;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

class OmniRulesTest {
    @Test
    void orbitTangentTurnsLikeTheSpawnVelocity() {
        for (Direction axis : Direction.values()) {
            var ring = OmniOrbitMath.basis(axis);
            double phase = 0.7;
            // p = u·cos(phase) + v·sin(phase) is the unit direction of the point on the ring at
            // phase 0.7.
            double px = ring.u().x() * Math.cos(phase) + ring.v().x() * Math.sin(phase);
            double py = ring.u().y() * Math.cos(phase) + ring.v().y() * Math.sin(phase);
            double pz = ring.u().z() * Math.cos(phase) + ring.v().z() * Math.sin(phase);
            // Off-plane offsets along the axis do not change the tangent.
            var t = OmniOrbitMath.tangent(axis, px * 0.3 + axis.getStepX() * 0.2, py * 0.3 + axis.getStepY() * 0.2,
                    pz * 0.3 + axis.getStepZ() * 0.2);
            // The expected tangent is the derivative of p by phase; the point was scaled to radius
            // 0.3, so a match shows the tangent is normalised.
            assertEquals(ring.v().x() * Math.cos(phase) - ring.u().x() * Math.sin(phase), t.x(), 1e-9);
            assertEquals(ring.v().y() * Math.cos(phase) - ring.u().y() * Math.sin(phase), t.y(), 1e-9);
            assertEquals(ring.v().z() * Math.cos(phase) - ring.u().z() * Math.sin(phase), t.z(), 1e-9);
            // A point on the axis itself has no direction in the ring's plane, so the tangent is
            // the zero vector.
            var zero = OmniOrbitMath.tangent(axis, axis.getStepX(), axis.getStepY(), axis.getStepZ());
            assertEquals(0.0, Math.abs(zero.x()) + Math.abs(zero.y()) + Math.abs(zero.z()));
        }
    }

    @Test
    void whitePaletteGreysColouredPixelsOnly() {
        // Packed ABGR: alpha 0x80, blue 0x40, green 0x20, red 0xC0.
        assertEquals(0x80C0C0C0, OmniWhitePalette.neutralize(0x804020C0));
        // An already grey pixel comes back unchanged.
        assertEquals(0xFF777777, OmniWhitePalette.neutralize(0xFF777777));
        // A pixel with alpha 0 comes back unchanged, colour bits included.
        assertEquals(0x00123456, OmniWhitePalette.neutralize(0x00123456));
    }
}
