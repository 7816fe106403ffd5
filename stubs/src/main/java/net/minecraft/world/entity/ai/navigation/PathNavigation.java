// Plain stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * Takes the mob to a position or an entity. The stand-in has no path finder in its navigation:
 * it steers straight at the target through the mob's move control, and is done on arrival.
 */
public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    protected double f_26497_;
    @Nullable
    private Vec3 target;
    @Nullable
    private Entity targetEntity;
    private boolean canFloat;
    private float maxVisitedNodesMultiplier = 1.0F;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.f_26497_ = speed;
        // Always true here; Minecraft returns false when no path is found.
        return true;
    }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity entity, double speed) {
        this.targetEntity = entity;
        this.target = entity.m_20182_();
        this.f_26497_ = speed;
        return true;
    }

    /** setSpeedModifier */
    public void m_26517_(double speed) {
        this.f_26497_ = speed;
    }

    /** stop */
    public void m_26573_() {
        this.target = null;
        this.targetEntity = null;
    }

    /** isDone */
    public boolean m_26571_() {
        return this.target == null;
    }

    /** tick: heads for the target; reaching it ends the navigation. */
    public void m_7638_() {
        if (this.target == null) {
            return;
        }
        if (this.targetEntity != null) {
            if (!this.targetEntity.m_6084_()) {
                this.m_26573_();
                return;
            }
            this.target = this.targetEntity.m_20182_();
        }
        if (this.hasArrived(this.target)) {
            this.m_26573_();
            return;
        }
        this.f_26494_.m_21566_().m_6849_(this.target.f_82479_, this.target.f_82480_, this.target.f_82481_, this.f_26497_);
    }

    protected boolean hasArrived(Vec3 target) {
        double dx = target.f_82479_ - this.f_26494_.m_20185_();
        double dy = target.f_82480_ - this.f_26494_.m_20186_();
        double dz = target.f_82481_ - this.f_26494_.m_20189_();
        double reach = Math.max(1.0D, this.f_26494_.m_20205_() * 0.75D);
        return dx * dx + dz * dz < reach * reach && Math.abs(dy) < 1.5D;
    }

    /** setCanFloat */
    public void m_7008_(boolean canFloat) {
        // Never read here; Minecraft passes it to its path finder.
        this.canFloat = canFloat;
    }

    /** setMaxVisitedNodesMultiplier */
    public void m_26529_(float multiplier) {
        // Also never read here.
        this.maxVisitedNodesMultiplier = multiplier;
    }

}
