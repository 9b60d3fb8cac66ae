// Stand-in for Minecraft's LivingEntity: an entity that lives (mobs, players); here only a type.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }
}
