// Stand-in for Minecraft's ParticleEngine: the providers registered per particle type.
package net.minecraft.client.particle;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    private static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new HashMap<>();

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    public static <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        PROVIDERS.put(type, registration.create(new SpriteSet() { }));
    }

    /** Makes the particle the registered provider gives, or null when the type has none. */
    @SuppressWarnings("unchecked")
    public static <T extends ParticleOptions> Particle create(T options, ClientLevel level, double x, double y, double z,
            double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) PROVIDERS.get(options.getType());
        return provider == null ? null : provider.createParticle(options, level, x, y, z, xd, yd, zd);
    }
}
