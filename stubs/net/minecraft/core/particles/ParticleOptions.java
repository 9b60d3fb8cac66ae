// Stand-in for Minecraft's ParticleOptions: what a particle spawn asks for (its type and options).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
