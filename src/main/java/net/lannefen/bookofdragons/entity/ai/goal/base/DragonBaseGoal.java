/*
 * Abstract base for dragon goals: it holds the dragon, a name, the level read once at construction
 * and a Random. m_8036_ and m_8045_ share one refusal rule. The subclasses shown call super first
 * and add their own checks.
 */
package net.lannefen.bookofdragons.entity.AI.goal.base;

import java.util.Random;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.util.DragonState;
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
        this.level = dragon.m_9236_();
    }

    protected void setDebugState(String state) {
    }

    @Override
    public void m_8056_() {
        setDebugState("Starting");
    }

    @Override
    public void m_8041_() {
    }

    @Override
    public boolean m_8036_() {
        // Refuses when m_20160_ is true, the command is 1, or the dragon is INCAPACITATED,
        // SLEEPING or SITTING.
        if (dragon.m_20160_() ||
                dragon.getCommand() == 1 ||
                dragon.getState() == DragonState.INCAPACITATED ||
                dragon.getState() == DragonState.SLEEPING ||
                dragon.getState() == DragonState.SITTING) {
            return false;
        }
        return true;
    }

    @Override
    public boolean m_8045_() {
        // Same rule as m_8036_, so a running goal stops as soon as any of these states begins.
        if (dragon.m_20160_() ||
                dragon.getCommand() == 1 ||
                dragon.getState() == DragonState.INCAPACITATED ||
                dragon.getState() == DragonState.SLEEPING ||
                dragon.getState() == DragonState.SITTING) {
            return false;
        }
        return true;
    }
}
