// Stand-in for Blaze3D's PoseStack: a stack of translations; popping an empty stack fails as in the game.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new float[3]);
    }

    public void pushPose() {
        stack.push(stack.peek().clone());
    }

    public void popPose() {
        if (stack.size() == 1) {
            throw new IllegalStateException("PoseStack underflow");
        }
        stack.pop();
    }

    /**
     * Adds the offset unrotated, while the game transforms it by the pose matrix, rotations
     * included.
     */
    public void translate(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    /** Rotations are not tracked by this stand-in, which draws nothing. */
    public void mulPose(org.joml.Quaternionf rotation) {
    }

    /** The current translation (x, y, z). */
    public float[] offset() {
        return stack.peek().clone();
    }

    public boolean clear() {
        return stack.size() == 1;
    }
}
