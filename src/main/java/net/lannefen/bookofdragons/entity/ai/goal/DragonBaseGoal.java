/*
 * Shared base for the dragon AI goals: it keeps the dragon and its level, and both starting and
 * continuing pass through the same gate, which subclasses extend by calling super first. A goal
 * may run only while m_20160_ is false, the command is not 1, and the ground stance is not
 * incapacitated, sleeping or sitting.
 */
package net.lannefen.bookofdragons.entity.ai.goal;

import java.util.Random;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.DragonStateContext;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

public abstract class DragonBaseGoal extends Goal {
    protected final DragonBase dragon;
    private final String goalName;
    protected Level level;
    protected Random random = new Random();

    public DragonBaseGoal(DragonBase dragon, String goalName) {
        this.dragon = dragon;
        this.goalName = goalName;
        // Read once at construction and not refreshed later.
        this.level = dragon.m_9236_();
    }

    protected void setDebugState(String state) {
    }

    public void m_8056_() {
        this.setDebugState("Starting");
    }

    public void m_8041_() {
    }

    public boolean m_8036_() {
        DragonStateContext context = this.dragon.getStateContext();
        if (!this.dragon.m_20160_()
                && this.dragon.getCommand() != 1
                && context.getGroundStance() != GroundStance.INCAPACITATED
                && context.getGroundStance() != GroundStance.SLEEPING
                && context.getGroundStance() != GroundStance.SITTING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Repeats the start gate so a running goal ends as soon as the dragon enters a blocked stance
     * or command, not only before it starts.
     */
    public boolean m_8045_() {
        DragonStateContext context = this.dragon.getStateContext();
        if (!this.dragon.m_20160_()
                && this.dragon.getCommand() != 1
                && context.getGroundStance() != GroundStance.INCAPACITATED
                && context.getGroundStance() != GroundStance.SLEEPING
                && context.getGroundStance() != GroundStance.SITTING) {
            return true;
        } else {
            return false;
        }
    }
}
