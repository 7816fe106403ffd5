// Plain stand-in for net.minecraft.world.entity.projectile.ProjectileUtil of Minecraft: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;
import java.util.function.Predicate;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * getHitResultOnMoveVector: what the projectile meets moving by its motion this tick: the
     * first block outline, or nearer than it, an entity whose box the path crosses.
     */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.m_9236_();
        Vec3 from = projectile.m_20182_();
        Vec3 motion = projectile.m_20184_();
        Vec3 to = from.m_82549_(motion);
        // Blocks are traced by outline shape in this stub, unlike Minecraft, which uses collision
        // shapes here.
        HitResult blockHit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, projectile));
        if (blockHit != null && blockHit.m_6662_() != HitResult.Type.MISS) {
            to = blockHit.m_82450_();
        }
        EntityHitResult entityHit = m_37304_(level, projectile, from, to,
                projectile.m_20191_().m_82369_(motion).m_82400_(1.0D), filter);
        if (entityHit != null) {
            return entityHit;
        }
        if (blockHit != null) {
            return blockHit;
        }
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    /** getEntityHitResult(level, projectile, from, to, searchBox, filter): the nearest entity crossed. */
    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB searchBox, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity candidate : level.m_6443_(Entity.class, searchBox, e -> e != projectile && filter.test(e))) {
            AABB box = candidate.m_20191_().m_82400_(0.3D);
            Optional<Vec3> clip = box.m_82371_(from, to);
            if (clip.isPresent()) {
                double d = from.m_82557_(clip.get());
                if (d < best) {
                    best = d;
                    found = candidate;
                    foundAt = clip.get();
                }
            } else if (box.m_82390_(from)) {
                found = candidate;
                foundAt = from;
                best = 0.0D;
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }
}
