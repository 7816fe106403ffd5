// Plain stand-in for net.minecraft.world.level.Explosion of Minecraft: only what the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * One explosion as asked of a level: where, how strong, whether it sets fires and what it does to
 * blocks. The level keeps each one it is asked for; breaking blocks and hurting entities is the
 * world simulation's part.
 */
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    @Nullable
    private final DamageSource damageSource;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;

    public Explosion(Level level, @Nullable Entity source, @Nullable DamageSource damageSource, double x, double y, double z,
                     float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    public Level getLevel() {
        return level;
    }

    @Nullable
    public Entity m_253049_() {
        return source;
    }

    @Nullable
    public DamageSource getDamageSource() {
        return damageSource;
    }

    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    public float getRadius() {
        return radius;
    }

    public boolean isFire() {
        return fire;
    }

    public BlockInteraction getBlockInteraction() {
        return blockInteraction;
    }

    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY
    }
}
