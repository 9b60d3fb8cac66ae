/*
 * basis fixes an in-plane vector u and derives v by a cross product with the axis. tangent
 * projects an offset onto that pair to find where it lies on the ring. Both are stateless and
 * rebuild the basis on every call.
 */
package com.example.ae2lightoptimizer.omni;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Geometry of the orbit particles: a ring around an axis through the block centre.
 */
public final class OmniOrbitMath {
    /** Two unit vectors spanning the ring's plane, with u × v equal to the axis. */
    public record Ring(Vec3 u, Vec3 v) { }

    private static final Vec3 ZERO = new Vec3(0, 0, 0);

    private OmniOrbitMath() {}

    public static Ring basis(Direction axis) {
        // Any unit vector across the axis will do as u; v = axis × u completes the frame.
        Vec3 u = axis.getStepY() != 0 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        double ax = axis.getStepX();
        double ay = axis.getStepY();
        double az = axis.getStepZ();
        // Example: axis UP (0,1,0) with u (1,0,0) gives v (0,0,-1), and u × v is (0,1,0) again.
        Vec3 v = new Vec3(ay * u.z() - az * u.y(), az * u.x() - ax * u.z(), ax * u.y() - ay * u.x());
        return new Ring(u, v);
    }

    /**
     * Unit tangent of the ring at offset (dx, dy, dz) from the centre, turning the same way as
     * the spawn velocity: for p = u·cos + v·sin it is v·cos − u·sin. The zero vector when the
     * offset has no part in the ring's plane.
     */
    public static Vec3 tangent(Direction axis, double dx, double dy, double dz) {
        Ring ring = basis(axis);
        double a = dx * ring.u().x() + dy * ring.u().y() + dz * ring.u().z();
        double b = dx * ring.v().x() + dy * ring.v().y() + dz * ring.v().z();
        double length = Math.sqrt(a * a + b * b);
        if (length < 1.0e-9) return ZERO;
        // With a and b the offset's coordinates along u and v, the result is v·a/length −
        // u·b/length; an offset along u alone gives a tangent equal to v.
        double s = -b / length;
        double c = a / length;
        return new Vec3(ring.u().x() * s + ring.v().x() * c,
                ring.u().y() * s + ring.v().y() * c,
                ring.u().z() * s + ring.v().z() * c);
    }
}
