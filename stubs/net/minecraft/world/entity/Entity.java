// Stand-in for Minecraft's Entity: something in a level at a position.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private Level level;
    private BlockPos position = BlockPos.ZERO;
    private final java.util.UUID uuid = java.util.UUID.randomUUID();

    protected Entity(Level level) {
        this.level = level;
    }

    public java.util.UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public void setPos(BlockPos position) {
        this.position = position;
    }

    /** Squared distance from the centre of this entity's block to the centre of pos. */
    public double distanceToSqr(double x, double y, double z) {
        // This measures from the block centre, where Minecraft's Entity uses its exact position.
        double dx = position.getX() + 0.5 - x;
        double dy = position.getY() + 0.5 - y;
        double dz = position.getZ() + 0.5 - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
