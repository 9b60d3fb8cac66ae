// Stand-in for Minecraft's InputConstants: GLFW key codes and the key type of key bindings.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    /** A keyboard key by its GLFW code. */
    public static final class Key {
        private final int value;

        public Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
