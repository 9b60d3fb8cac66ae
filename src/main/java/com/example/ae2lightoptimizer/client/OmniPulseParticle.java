/*
 * Client particle that drifts in a straight line at its spawn velocity for 48 ticks, keeping no
 * physics. Each tick it checks the block it spawned in, and removes itself once that block is no
 * longer the connector with ONLINE set. It also removes itself when it comes within 0.06 of a
 * face. The static counters tally creations and each kind of removal.
 */
package com.example.ae2lightoptimizer.client;

import com.example.ae2lightoptimizer.omni.OmniConnectorBlock;
import com.example.ae2lightoptimizer.omni.OmniContent;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SimpleAnimatedParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

// Short-lived pulse that dies when its owner connector goes offline or it leaves the block.
public final class OmniPulseParticle extends SimpleAnimatedParticle {
    private final BlockPos owner;
    public static volatile long created;
    public static volatile long stoppedOffline;
    public static volatile long stoppedAtBoundary;

    public OmniPulseParticle(ClientLevel level, double x, double y, double z,
                             double vx, double vy, double vz, SpriteSet sprites) {
        super(level, x, y, z, sprites, 0F);
        // The owner is the block containing the spawn point, so spawning must happen inside the
        // connector.
        owner = BlockPos.containing(x, y, z);
        xd = vx;
        yd = vy;
        zd = vz;
        gravity = 0F;
        // Friction 1 with no gravity keeps the spawn velocity constant for the whole life.
        friction = 1F;
        hasPhysics = false;
        lifetime = 48;
        quadSize = 0.035F;
        setColor(0xFFFFFF);
        setFadeColor(0xFFFFFF);
        setSpriteFromAge(sprites);
        created++;
    }

    @Override
    public void tick() {
        var node = level.getBlockState(owner);
        if (!node.is(OmniContent.BLOCK.get()) || !node.getValue(OmniConnectorBlock.ONLINE)) {
            stoppedOffline++;
            remove();
            return;
        }
        super.tick();
        if (x < owner.getX() + 0.06 || x > owner.getX() + 0.94
                || y < owner.getY() + 0.06 || y > owner.getY() + 0.94
                || z < owner.getZ() + 0.06 || z > owner.getZ() + 0.94) {
            stoppedAtBoundary++;
            remove();
        }
        // Full 0.7 alpha until the last 30%: with lifetime 48 the divisor is 14.4, so at age 40
        // alpha is 0.7 × 8 / 14.4 ≈ 0.39.
        setAlpha(0.7F * Mth.clamp((lifetime - age) / (lifetime * 0.3F), 0F, 1F));
    }

    public static void register(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(OmniContent.PULSE.get(), sprite -> (type, level, x, y, z, vx, vy, vz) ->
                new OmniPulseParticle(level, x, y, z, vx, vy, vz, sprite));
    }
}
