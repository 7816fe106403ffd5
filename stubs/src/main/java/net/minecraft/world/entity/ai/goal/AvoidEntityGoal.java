// Plain stand-in for net.minecraft.world.entity.ai.goal.AvoidEntityGoal of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.EnumSet;
import java.util.function.Predicate;

/** Runs from the nearest entity of a class that passes the predicate, faster when it is close. */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob f_25015_;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    @Nullable
    protected T f_25016_;
    protected final float f_25017_;
    protected final Class<T> f_25020_;
    protected final Predicate<LivingEntity> f_25021_;
    protected final Predicate<LivingEntity> f_25022_;
    protected final PathNavigation f_25019_;
    private Vec3 fleeTarget;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed) {
        this(mob, avoidClass, entity -> true, maxDist, walkSpeed, sprintSpeed, entity -> true);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed,
                           Predicate<LivingEntity> predicateOnAvoidEntity) {
        this(mob, avoidClass, entity -> true, maxDist, walkSpeed, sprintSpeed, predicateOnAvoidEntity);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, Predicate<LivingEntity> avoidPredicate, float maxDist,
                           double walkSpeed, double sprintSpeed, Predicate<LivingEntity> predicateOnAvoidEntity) {
        this.f_25015_ = mob;
        this.f_25020_ = avoidClass;
        this.f_25021_ = avoidPredicate;
        this.f_25017_ = maxDist;
        this.walkSpeedModifier = walkSpeed;
        this.sprintSpeedModifier = sprintSpeed;
        this.f_25022_ = predicateOnAvoidEntity;
        this.f_25019_ = mob.m_21573_();
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        this.f_25016_ = null;
        double best = Double.MAX_VALUE;
        // Minecraft grows the box by only 3 blocks vertically and filters candidates through
        // combat targeting conditions; here the box grows by maxDist on every axis.
        for (T candidate : this.f_25015_.m_9236_().m_45976_(this.f_25020_, this.f_25015_.m_20191_().m_82400_(this.f_25017_))) {
            if (candidate == this.f_25015_ || !candidate.m_6084_() || !this.f_25021_.test(candidate) || !this.f_25022_.test(candidate)) {
                continue;
            }
            double d = this.f_25015_.m_20280_(candidate);
            if (d < best && d <= (double) (this.f_25017_ * this.f_25017_)) {
                best = d;
                this.f_25016_ = candidate;
            }
        }
        if (this.f_25016_ == null) {
            return false;
        }
        Vec3 away = this.f_25015_.m_20182_().m_82546_(this.f_25016_.m_20182_());
        // Minecraft picks a random spot up to 16 blocks away (7 vertically) and refuses to start
        // when it is not farther from the threat or has no path; this stub aims straight away 16
        // blocks and starts whenever a threat is found.
        Vec3 dir = away.m_82556_() < 1.0E-7D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(away.f_82479_, 0.0D, away.f_82481_).m_82541_();
        this.fleeTarget = this.f_25015_.m_20182_().m_82549_(dir.m_82490_(16.0D));
        return true;
    }

    @Override
    public boolean m_8045_() {
        return !this.f_25019_.m_26571_();
    }

    @Override
    public void m_8056_() {
        this.f_25019_.m_26519_(this.fleeTarget.f_82479_, this.fleeTarget.f_82480_, this.fleeTarget.f_82481_, this.walkSpeedModifier);
    }

    @Override
    public void m_8041_() {
        this.f_25016_ = null;
    }

    @Override
    public void m_8037_() {
        if (this.f_25016_ != null && this.f_25015_.m_20280_(this.f_25016_) < 49.0D) {
            this.f_25015_.m_21573_().m_26517_(this.sprintSpeedModifier);
        } else {
            this.f_25015_.m_21573_().m_26517_(this.walkSpeedModifier);
        }
    }
}
