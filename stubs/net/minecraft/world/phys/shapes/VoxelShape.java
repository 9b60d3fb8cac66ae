// Stand-in for Minecraft's VoxelShape: a block's outline or collision shape, kept as boxes in block units (0..1).
package net.minecraft.world.phys.shapes;

import java.util.List;

public class VoxelShape {
    /** One box: minimum and maximum corner. */
    public record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    }

    private final List<Box> boxes;

    VoxelShape(List<Box> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<Box> toAabbs() {
        return boxes;
    }
}
