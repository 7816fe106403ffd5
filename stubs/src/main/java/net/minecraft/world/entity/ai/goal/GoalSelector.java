// Plain stand-in for net.minecraft.world.entity.ai.goal.GoalSelector of Minecraft: only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Runs goals by priority (lower number first) and control flags: a goal starts only when none of
 * its flags is disabled and each flag is free or held by a goal it may replace.
 */
public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean m_8036_() {
            return false;
        }
    }) {
        @Override
        public boolean m_7620_() {
            return false;
        }
    };

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    /**
     * Nothing here can disable a flag, unlike Minecraft's disableControlFlag.
     */
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {
    }

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        this.availableGoals.add(new WrappedGoal(priority, goal));
    }

    private static boolean goalContainsAnyFlags(WrappedGoal goal, EnumSet<Goal.Flag> flags) {
        for (Goal.Flag flag : goal.m_7684_()) {
            if (flags.contains(flag)) {
                return true;
            }
        }
        return false;
    }

    private boolean goalCanBeReplacedForAllFlags(WrappedGoal goal) {
        for (Goal.Flag flag : goal.m_7684_()) {
            WrappedGoal holder = this.lockedFlags.getOrDefault(flag, NO_GOAL);
            if (holder != NO_GOAL && !holder.m_26002_(goal)) {
                return false;
            }
        }
        return true;
    }

    /** tick: stops goals that may not go on, starts goals that can, then ticks the running ones. */
    public void m_25373_() {
        for (WrappedGoal goal : this.availableGoals) {
            if (goal.m_7620_() && (goalContainsAnyFlags(goal, this.disabledFlags) || !goal.m_8045_())) {
                goal.m_8041_();
            }
        }
        this.lockedFlags.entrySet().removeIf(entry -> !entry.getValue().m_7620_());

        // Minecraft tries goals in insertion order, so a lower number added later takes over in
        // the same tick; this stub tries them sorted.
        List<WrappedGoal> byPriority = new ArrayList<>(this.availableGoals);
        byPriority.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
        for (WrappedGoal goal : byPriority) {
            if (!goal.m_7620_() && !goalContainsAnyFlags(goal, this.disabledFlags)
                    && this.goalCanBeReplacedForAllFlags(goal) && goal.m_8036_()) {
                for (Goal.Flag flag : goal.m_7684_()) {
                    WrappedGoal holder = this.lockedFlags.getOrDefault(flag, NO_GOAL);
                    holder.m_8041_();
                    this.lockedFlags.put(flag, goal);
                }
                goal.m_8056_();
            }
        }
        this.m_186081_(true);
    }

    /** tickRunningGoals(tickAll): ticks running goals; without tickAll only those wanting every tick. */
    public void m_186081_(boolean tickAll) {
        for (WrappedGoal goal : new ArrayList<>(this.availableGoals)) {
            if (goal.m_7620_() && (tickAll || goal.m_183429_())) {
                goal.m_8037_();
            }
        }
    }

    /** getRunningGoals */
    public Stream<WrappedGoal> m_25386_() {
        return new ArrayList<>(this.availableGoals).stream().filter(WrappedGoal::m_7620_);
    }

}
