/*
 * Brings a dragon back to its owner. m_8036_ starts only under command 2 and beyond startDistance,
 * and m_8045_ keeps going until the dragon is within stopDistance. m_8036_ caches the owner for
 * the other methods, and m_8041_ clears it. On each tick the dragon looks at the owner, sprints on
 * the ground when more than 7 blocks away, and resends the owner's position as a waypoint every
 * m_183277_(10) ticks.
 */
package net.lannefen.bookofdragons.entity.AI.goal.base;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class DragonFollowOwnerGoal extends DragonBaseGoal {

    private LivingEntity owner;
    private final double speedModifier;
    private int timeToRecalcPath;
    private final float stopDistance;
    private final float startDistance;

    private static final double SPRINT_DISTANCE_SQ = 7.0D * 7.0D;

    public DragonFollowOwnerGoal(DragonBase dragon, double speed, float startDist, float stopDist) {
        super(dragon, "Follow Owner");
        this.speedModifier = speed;
        // Both distances are stored squared to compare with m_20280_. With startDist 10 and
        // stopDist 2, following starts beyond 10 blocks and goes on until within 2.
        this.startDistance = startDist * startDist;
        this.stopDistance = stopDist * stopDist;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!super.m_8036_()) {
            return false;
        }

        // The owner is cached here and used by m_8045_ and m_8037_.
        this.owner = dragon.m_269323_();
        if (owner == null || !owner.m_6084_() || dragon.m_21827_() || dragon.getCommand() != 2) {
            return false;
        }
        if (dragon.m_20280_(owner) > this.startDistance) {
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        if (!super.m_8045_()) {
            return false;
        }

        // This relies on the owner cached by m_8036_; m_8041_ sets it back to null.
        if (owner == null || !owner.m_6084_() || dragon.m_21827_() || dragon.getCommand() != 2) {
            return false;
        }
        return dragon.m_20280_(owner) > this.stopDistance;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        // Zero makes the first tick's decrement reach -1, so a path is sent at once.
        this.timeToRecalcPath = 0;
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        this.owner = null;
        dragon.m_6858_(false);
    }

    @Override
    public void m_8037_() {
        dragon.m_21563_().m_24960_(this.owner, 10.0F, dragon.m_8132_());

        double distSq = dragon.m_20280_(owner);
        // 49 is 7 squared: a dragon on the ground more than 7 blocks away sprints if its needs
        // system allows it.
        boolean wantsSprint = distSq > SPRINT_DISTANCE_SQ && !dragon.isFlying();
        boolean canSprint = dragon.getNeedsSystem() == null || dragon.getNeedsSystem().canSprint();
        dragon.m_6858_(wantsSprint && canSprint);

        // Between refreshes, the dragon keeps following the last waypoint sent.
        if (--timeToRecalcPath <= 0) {
            this.timeToRecalcPath = m_183277_(10);
            dragon.getPathfindingManager().setWaypoint(owner.m_20182_(), speedModifier);
        }
    }

}
