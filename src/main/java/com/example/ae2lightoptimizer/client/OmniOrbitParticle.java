/*
 * Client particle that circles the centre of the block it spawned in, around the axis opposite to
 * that block's FACING. Each tick it checks that the block is still the connector with WIRELESS
 * set. It then replaces its velocity with OmniOrbitMath's tangent times SPEED, moves, and removes
 * itself once it nears the block's faces. The static counters count creations and removals by
 * cause, and register ties the factory to the ORBIT particle type.
 */
package com.example.ae2lightoptimizer.client;

import com.example.ae2lightoptimizer.omni.OmniConnectorBlock;
import com.example.ae2lightoptimizer.omni.OmniContent;
import com.example.ae2lightoptimizer.omni.OmniOrbitMath;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SimpleAnimatedParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

// The owner is captured at spawn; the particle dies once that block is no longer a wireless connector.
public final class OmniOrbitParticle extends SimpleAnimatedParticle {
    private static final double RADIUS = 0.33;
    private static final double SPEED = 0.02;
    /**
     * round(0.33 × 2π / 0.02) = round(103.67) = 104 ticks, about one full lap.
     */
    private static final int LIFETIME = (int) Math.round(RADIUS * Math.TAU / SPEED);
    private final BlockPos owner;
    // Lifecycle counters for diagnostics.
    public static volatile long created;
    public static volatile long stoppedUnformed;
    public static volatile long stoppedAtBoundary;

    public OmniOrbitParticle(ClientLevel level, double x, double y, double z,
                             double vx, double vy, double vz, SpriteSet sprites) {
        super(level, x, y, z, sprites, 0F);
        // The owner is the block containing the spawn point, so the particle must be spawned
        // inside the connector.
        owner = BlockPos.containing(x, y, z);
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        // No gravity, friction 1 and no collision leave the velocity exactly as tick sets it.
        gravity = 0F;
        friction = 1F;
        hasPhysics = false;
        lifetime = LIFETIME;
        quadSize = 0.03F;
        setColor(0xFFFFFF);
        setFadeColor(0xFFFFFF);
        setSpriteFromAge(sprites);
        created++;
    }

    @Override
    // Orbits the owner's axis; the lifetime covers one full lap.
    public void tick() {
        var node = level.getBlockState(owner);
        if (!node.is(OmniContent.BLOCK.get()) || !node.getValue(OmniConnectorBlock.WIRELESS)) {
            stoppedUnformed++;
            remove();
            return;
        }
        var axis = node.getValue(BlockStateProperties.FACING).getOpposite();
        double ox = owner.getX() + 0.5;
        double oy = owner.getY() + 0.5;
        double oz = owner.getZ() + 0.5;
        var tangent = OmniOrbitMath.tangent(axis, x - ox, y - oy, z - oz);
        // A zero tangent, such as for a point on the axis, gives no direction to orbit, so the
        // particle is dropped without counting it.
        if (tangent.x() == 0 && tangent.y() == 0 && tangent.z() == 0) {
            remove();
            return;
        }
        xd = tangent.x() * SPEED;
        yd = tangent.y() * SPEED;
        zd = tangent.z() * SPEED;
        super.tick();
        // Stops 0.02 short of each face so the particle stays inside the block.
        if (x < owner.getX() + 0.02 || x > owner.getX() + 0.98
                || y < owner.getY() + 0.02 || y > owner.getY() + 0.98
                || z < owner.getZ() + 0.02 || z > owner.getZ() + 0.98) {
            stoppedAtBoundary++;
            remove();
            return;
        }
        // Full strength for most of the lap, fading over the last 15% of the lifetime.
        setAlpha(0.85F * Mth.clamp((lifetime - age) / (lifetime * 0.15F), 0F, 1F));
    }

    public static void register(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(OmniContent.ORBIT.get(), sprite -> (type, level, x, y, z, vx, vy, vz) ->
                new OmniOrbitParticle(level, x, y, z, vx, vy, vz, sprite));
    }
}
