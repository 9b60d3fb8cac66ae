// Stand-in for LWJGL's GLFW: the key codes the screens compare against.
package org.lwjgl.glfw;

public final class GLFW {
    public static final int GLFW_KEY_ESCAPE = 256;

    private GLFW() {
    }
}
