// Stand-in for JOML's Quaternionf: a rotation as x, y, z, w.
package org.joml;

public class Quaternionf {
    public float x;
    public float y;
    public float z;
    public float w = 1.0f;

    public Quaternionf() {
    }

    /** A rotation of angle radians about the given unit axis. */
    public Quaternionf rotationAxis(float angle, float axisX, float axisY, float axisZ) {
        float half = angle * 0.5f;
        float sin = (float) Math.sin(half);
        // The axis is not normalized here, unlike JOML, which normalizes it.
        x = axisX * sin;
        y = axisY * sin;
        z = axisZ * sin;
        w = (float) Math.cos(half);
        return this;
    }
}
