// Plain stand-in for net.minecraft.world.level.Explosion of Minecraft: only what the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * One explosion as asked of a level: where, how strong, whether it sets fires and what it does to
 * blocks. The level keeps each one it is asked for and, on the server, lets it go off plainly:
 * blocks within the radius whose explosion resistance is below the power break (unless KEEP),
 * fire may start on the ground left, and entities within twice the radius, after the Detonate
 * event has had its say, are hurt and pushed away the more the nearer they are.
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
    private final java.util.List<net.minecraft.core.BlockPos> brokenBlocks = new java.util.ArrayList<>();
    private final java.util.List<Entity> hurtEntities = new java.util.ArrayList<>();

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

    /**
     * Lets the explosion go off (server side). Plain model: a block breaks when its centre is
     * within the radius of the centre and its explosion resistance is below the power (the
     * radius); with fire, one in three air places left over a solid block in the sphere catches
     * fire; entities within 2 x radius, less those the Detonate listeners take out, are hurt by
     * (1 - distance / (2 x radius)) x 4 x radius and pushed away by that closeness.
     */
    public void explode() {
        int reach = (int) Math.ceil(radius);
        net.minecraft.core.BlockPos centre = net.minecraft.core.BlockPos.m_274561_(x, y, z);
        java.util.List<net.minecraft.core.BlockPos> inSphere = new java.util.ArrayList<>();
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    net.minecraft.core.BlockPos pos = centre.m_7918_(dx, dy, dz);
                    double bx = pos.m_123341_() + 0.5 - x;
                    double by = pos.m_123342_() + 0.5 - y;
                    double bz = pos.m_123343_() + 0.5 - z;
                    if (bx * bx + by * by + bz * bz <= radius * radius) {
                        inSphere.add(pos);
                    }
                }
            }
        }
        double diameter = radius * 2.0;
        net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(x - diameter, y - diameter, z - diameter,
                x + diameter, y + diameter, z + diameter);
        java.util.List<Entity> affected = new java.util.ArrayList<>();
        for (Entity entity : level.m_6249_(null, area, e -> true)) {
            if (entity.m_20182_().m_82554_(getPosition()) <= diameter) {
                affected.add(entity);
            }
        }
        // Listeners may remove entities only; in the game they can also change the blocks to
        // break.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ExplosionEvent.Detonate(level, this, affected));
        if (blockInteraction != BlockInteraction.KEEP) {
            for (net.minecraft.core.BlockPos pos : inSphere) {
                net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
                if (!state.m_60795_() && state.m_60734_().getExplosionResistance() < radius) {
                    // Blocks turn straight to air with no drops, DESTROY and DESTROY_WITH_DECAY
                    // alike; the game drops their loot.
                    level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
                    brokenBlocks.add(pos);
                }
            }
        }
        if (fire) {
            for (net.minecraft.core.BlockPos pos : inSphere) {
                if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).m_280296_() && level.f_46441_.m_188503_(3) == 0) {
                    level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50083_.m_49966_(), 3);
                }
            }
        }
        DamageSource hurtBy = damageSource != null ? damageSource
                : (source != null ? source.m_269291_().m_269036_(source, null) : new DamageSource(net.minecraft.world.damagesource.DamageTypes.f_268565_));
        for (Entity entity : affected) {
            Vec3 away = entity.m_20182_().m_82546_(getPosition());
            double closeness = 1.0 - away.m_82553_() / diameter;
            if (closeness <= 0.0) {
                continue;
            }
            if (entity.m_6469_(hurtBy, (float) (closeness * 4.0 * radius))) {
                hurtEntities.add(entity);
            }
            if (away.m_82556_() > 1.0E-7) {
                entity.m_20256_(entity.m_20184_().m_82549_(away.m_82541_().m_82490_(closeness)));
            }
        }
    }

    /** The blocks this explosion broke. */
    public java.util.List<net.minecraft.core.BlockPos> brokenBlocks() {
        return brokenBlocks;
    }

    /** The entities this explosion hurt. */
    public java.util.List<Entity> hurtEntities() {
        return hurtEntities;
    }

    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY
    }
}
