// Plain stand-in for net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

import java.util.EnumSet;

/** Targets whatever last hurt the mob; with alertOthers, nearby mobs of its kind join in. */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private int timestamp;
    private Class<?>[] toIgnoreAlert;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        int lastHurtTime = this.f_26135_.m_21213_();
        LivingEntity attacker = this.f_26135_.m_21188_();
        if (lastHurtTime == this.timestamp || attacker == null) {
            return false;
        }
        // Minecraft also refuses a player attacker while the universalAnger game rule is on; this
        // stub has no such check.
        for (Class<?> ignored : this.toIgnoreDamage) {
            if (ignored.isAssignableFrom(attacker.getClass())) {
                return false;
            }
        }
        return this.m_26150_(attacker);
    }

    /** setAlertOthers */
    public HurtByTargetGoal m_26044_(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(this.f_26135_.m_21188_());
        this.f_26137_ = this.f_26135_.m_5448_();
        this.timestamp = this.f_26135_.m_21213_();
        this.f_26138_ = 300;
        if (this.alertSameType) {
            this.m_26047_();
        }
        super.m_8056_();
    }

    /** alertOthers */
    protected void m_26047_() {
        double range = this.m_7623_();
        LivingEntity attacker = this.f_26135_.m_21188_();
        // Minecraft searches a unit cube at the mob's position grown by the range sideways and by
        // 10 blocks up and down; here the bounding box grows by the range on every axis.
        for (Mob other : this.f_26135_.m_9236_().m_45976_(this.f_26135_.getClass(), this.f_26135_.m_20191_().m_82400_(range))) {
            if (other == this.f_26135_ || other.m_5448_() != null || attacker == null) {
                continue;
            }
            if (this.f_26135_ instanceof TamableAnimal tamable && (other instanceof TamableAnimal otherTamable)
                    && tamable.m_269323_() != otherTamable.m_269323_()) {
                continue;
            }
            if (other.m_7307_(attacker)) {
                continue;
            }
            boolean ignore = false;
            if (this.toIgnoreAlert != null) {
                for (Class<?> c : this.toIgnoreAlert) {
                    if (other.getClass() == c) {
                        ignore = true;
                        break;
                    }
                }
            }
            if (!ignore) {
                other.m_6710_(attacker);
            }
        }
    }
}
