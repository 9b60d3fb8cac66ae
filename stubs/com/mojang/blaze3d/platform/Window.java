// Stand-in for Blaze3D's Window: a fixed 854x480 window at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Size and scale never change here, unlike the game's window.
     */
    private final int width = 854;
    private final int height = 480;
    private final int guiScale = 2;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }
}
