// Plain stand-in for net.minecraft.world.entity.ai.goal.FloatGoal of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;

import java.util.EnumSet;

/** Keeps a mob swimming up while it stands deep in water. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.JUMP));
        mob.m_21573_().m_7008_(true);
    }

    @Override
    public boolean m_8036_() {
        // Lava never counts here, unlike Minecraft's FloatGoal.
        return this.mob.m_20069_() && this.mob.m_204036_(FluidTags.f_13131_) > 0.4D;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        if (this.mob.m_217043_().m_188501_() < 0.8F) {
            this.mob.m_21569_().m_24901_();
        }
    }
}
