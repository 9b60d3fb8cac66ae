// Stand-in for Minecraft's VoxelShape: a block's outline or collision shape.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    VoxelShape() {
    }
}
