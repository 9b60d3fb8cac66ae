// Stand-in for Minecraft's ParticleType: a registered kind of particle.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    /**
     * overrideLimiter is ignored here; the game's ParticleType keeps it for getOverrideLimiter.
     */
    protected ParticleType(boolean overrideLimiter) {
    }
}
