// Plain stand-in for net.minecraft.world.entity.ai.goal.BreedGoal of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

import java.util.EnumSet;
import java.util.List;

/** Takes an animal in love to the nearest partner in love and, after a while together, breeds. */
public class BreedGoal extends Goal {
    protected final Animal f_25113_;
    private final Class<? extends Animal> partnerClass;
    protected final Level f_25117_;
    @Nullable
    protected Animal f_25115_;
    private int loveTime;
    private final double speedModifier;

    public BreedGoal(Animal animal, double speedModifier) {
        this(animal, speedModifier, animal.getClass());
    }

    public BreedGoal(Animal animal, double speedModifier, Class<? extends Animal> partnerClass) {
        this.f_25113_ = animal;
        this.f_25117_ = animal.m_9236_();
        this.partnerClass = partnerClass;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!this.f_25113_.m_27593_()) {
            return false;
        }
        this.f_25115_ = this.getFreePartner();
        return this.f_25115_ != null;
    }

    @Override
    public boolean m_8045_() {
        return this.f_25115_ != null && this.f_25115_.m_6084_() && this.f_25115_.m_27593_() && this.loveTime < 60;
    }

    @Override
    public void m_8041_() {
        this.f_25115_ = null;
        this.loveTime = 0;
    }

    @Override
    public void m_8037_() {
        if (this.f_25115_ == null) {
            return;
        }
        this.f_25113_.m_21563_().m_24960_(this.f_25115_, 10.0F, (float) this.f_25113_.m_8132_());
        this.f_25113_.m_21573_().m_5624_(this.f_25115_, this.speedModifier);
        this.loveTime++;
        if (this.loveTime >= this.m_183277_(60) && this.f_25113_.m_20280_(this.f_25115_) < 9.0D) {
            this.m_8026_();
        }
    }

    @Nullable
    private Animal getFreePartner() {
        // Minecraft also drops candidates more than 8 blocks away, so a partner in a corner of
        // this box can be chosen here but not there.
        List<? extends Animal> nearby = this.f_25117_.m_45976_(this.partnerClass, this.f_25113_.m_20191_().m_82400_(8.0D));
        double best = Double.MAX_VALUE;
        Animal partner = null;
        for (Animal other : nearby) {
            if (this.f_25113_.m_7848_(other) && this.f_25113_.m_20280_(other) < best) {
                partner = other;
                best = this.f_25113_.m_20280_(other);
            }
        }
        return partner;
    }

    /** breed */
    protected void m_8026_() {
        // Minecraft casts the level straight to ServerLevel; on a client level this stub skips
        // breeding instead of failing.
        if (this.f_25117_ instanceof ServerLevel serverLevel) {
            this.f_25113_.m_27563_(serverLevel, this.f_25115_);
        }
    }
}
