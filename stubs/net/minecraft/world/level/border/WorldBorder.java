// Stand-in for Minecraft's WorldBorder: a square border around the world's centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double size = 5.9999968E7;

    public void setSize(double size) {
        this.size = size;
    }

    public boolean isWithinBounds(BlockPos pos) {
        // Centre fixed at 0,0 in this stub, unlike Minecraft's movable centre.
        double half = size / 2.0;
        return pos.getX() + 1 > -half && pos.getX() < half && pos.getZ() + 1 > -half && pos.getZ() < half;
    }
}
