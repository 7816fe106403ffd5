// Plain stand-in for net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import org.jetbrains.annotations.Nullable;

import java.util.EnumSet;
import java.util.function.Predicate;

/** Now and then picks the nearest attackable entity of a class within follow range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected final int f_26049_;
    @Nullable
    protected LivingEntity f_26050_;
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> selector) {
        this(mob, targetType, 10, mustSee, false, selector);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       @Nullable Predicate<LivingEntity> selector) {
        // Minecraft passes mustReach on to TargetGoal; this stub ignores it.
        super(mob, mustSee);
        this.f_26048_ = targetType;
        this.f_26049_ = m_186073_(randomInterval);
        this.selector = selector;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (this.f_26049_ > 0 && this.f_26135_.m_217043_().m_188503_(this.f_26049_) != 0) {
            return false;
        }
        this.m_26073_();
        return this.f_26050_ != null;
    }

    /** findTarget */
    protected void m_26073_() {
        this.f_26050_ = null;
        double range = this.m_7623_();
        double best = Double.MAX_VALUE;
        // Minecraft grows the box by only 4 blocks vertically and measures distance from the mob's
        // eye height; here the box grows by the range on every axis.
        for (T candidate : this.f_26135_.m_9236_().m_45976_(this.f_26048_, this.f_26135_.m_20191_().m_82400_(range))) {
            if (!this.m_26150_(candidate) || (this.selector != null && !this.selector.test(candidate))) {
                continue;
            }
            double d = this.f_26135_.m_20280_(candidate);
            if (d <= range * range && d < best) {
                best = d;
                this.f_26050_ = candidate;
            }
        }
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(this.f_26050_);
        super.m_8056_();
    }
}
