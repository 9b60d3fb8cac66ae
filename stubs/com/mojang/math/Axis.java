// Stand-in for Mojang's Axis: rotations about the positive and negative X, Y and Z axes.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis XN = angle -> new Quaternionf().rotationAxis(angle, -1.0f, 0.0f, 0.0f);
    Axis XP = angle -> new Quaternionf().rotationAxis(angle, 1.0f, 0.0f, 0.0f);
    Axis YN = angle -> new Quaternionf().rotationAxis(angle, 0.0f, -1.0f, 0.0f);
    Axis YP = angle -> new Quaternionf().rotationAxis(angle, 0.0f, 1.0f, 0.0f);
    Axis ZN = angle -> new Quaternionf().rotationAxis(angle, 0.0f, 0.0f, -1.0f);
    Axis ZP = angle -> new Quaternionf().rotationAxis(angle, 0.0f, 0.0f, 1.0f);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
