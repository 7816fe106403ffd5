package net.lannefen.bookofdragons.entity.ai.goal;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.ability.DragonAbility;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.DragonStateContext;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * AI goal for controlling secondary abilities.
 * Delegates decision-making to each ability's AI methods
 * ({@link DragonAbility#shouldAIActivate} and {@link DragonAbility#shouldAIDeactivate}).
 * 
 * @see DragonAbility
 */
public class DragonSecondaryAbilityGoal extends Goal {

    private final DragonBase dragon;
    private int checkCooldown = 0;

    public DragonSecondaryAbilityGoal(DragonBase dragon) {
        this.dragon = dragon;
        // With no flags this goal never competes with movement, look or target goals and runs
        // alongside them.
        this.m_7021_(EnumSet.noneOf(Flag.class)); // No flags - abilities don't block movement goals

    }

    @Override
    public boolean m_8036_() {
        // Don't use while a rider is controlling the dragon
        if (dragon.m_6688_() != null) {
            return false;
        }

        // Don't use if in passive states
        DragonStateContext ctx = dragon.getStateContext();
        if (ctx.getGroundStance() == GroundStance.SITTING ||
                ctx.getGroundStance() == GroundStance.SLEEPING ||
                ctx.getGroundStance() == GroundStance.INCAPACITATED) {
            return false;
        }

        // Get current secondary ability
        DragonAbility ability = dragon.getSecondaryAbility();
        if (ability == null)
            return false;

        // Check if ability wants to be used
        if (!ability.isAIEnabled())
            return false;

        // Only check every 5 ticks
        if (checkCooldown-- > 0)
            return false;
        checkCooldown = 5;

        // Check if ability is already active
        if (ability.isActive()) {
            // Check if should deactivate
            if (ability.shouldAIDeactivate(dragon)) {
                // True here means deactivate; start() toggles, so the same path handles both on
                // and off.
                return true; // Should deactivate
            }
            return false; // Keep it active
        }

        // Check if ability can be activated
        if (!ability.canActivate(dragon)) {
            return false;
        }

        // Ask ability if we should activate
        return ability.shouldAIActivate(dragon);
    }

    @Override
    public boolean m_8045_() {
        // One-shot goal, don't continue
        return false;
    }

    @Override
    public void m_8056_() {
        DragonAbility ability = dragon.getSecondaryAbility();
        if (ability == null)
            return;

        // Toggle the ability
        if (ability.isActive()) {
            ability.onDeactivate(dragon);
        } else {
            // A null player marks AI activation; onActivate must accept it.
            ability.onActivate(dragon, null); // No player for AI activation
        }
    }
}
