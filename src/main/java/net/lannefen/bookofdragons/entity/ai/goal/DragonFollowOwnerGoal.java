/*
 * Moves the dragon toward its owner while the command is 2, starting once the owner is beyond the
 * start distance and stopping inside the stop distance. Each tick it faces the owner, sprints when
 * more than 7 blocks away and not flying, and refreshes the movement waypoint to the owner's
 * position at an interval.
 */
package net.lannefen.bookofdragons.entity.ai.goal;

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
    private static final double SPRINT_DISTANCE_SQ = 49.0; // 7 blocks squared

    public DragonFollowOwnerGoal(DragonBase dragon, double speed, float startDist, float stopDist) {
        super(dragon, "Follow Owner");
        this.speedModifier = speed;
        // Both distances are stored squared so they compare directly with m_20280_; startDist 10
        // and stopDist 2 give 100 and 4, so following starts beyond 10 blocks and continues until
        // within 2.
        this.startDistance = startDist * startDist;
        this.stopDistance = stopDist * stopDist;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!super.m_8036_()) return false;
        // Cached here for m_8045_ and m_8037_, which use it without fetching it again; m_8041_
        // clears it.
        this.owner = this.dragon.m_269323_();
        if (this.owner == null || !this.owner.m_6084_()) return false;
        if (this.dragon.m_21827_()) return false;
        if (this.dragon.getCommand() != 2) return false; // Only follow in FOLLOW mode

        double dist = this.dragon.m_20280_(this.owner);
        return dist > this.startDistance;
    }

    @Override
    public boolean m_8045_() {
        if (!super.m_8045_()) return false;
        if (this.owner == null || !this.owner.m_6084_() || this.dragon.m_21827_()) return false;
        if (this.dragon.getCommand() != 2) return false; // Stop if not in FOLLOW mode
        return this.dragon.m_20280_(this.owner) > this.stopDistance;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        this.timeToRecalcPath = 0;
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        this.owner = null;
        // Stop sprinting when stopping follow
        this.dragon.m_6858_(false);
    }

    @Override
    public void m_8037_() {
        this.dragon.m_21563_().m_24960_(this.owner, 10.0F, this.dragon.m_8132_());

        double distSq = this.dragon.m_20280_(this.owner);
        // Sprint if far away and not flying, controlled by NeedsSystem
        boolean wantsSprint = distSq > SPRINT_DISTANCE_SQ && !this.dragon.isFlying();
        boolean canSprint = this.dragon.getNeedsSystem() == null || this.dragon.getNeedsSystem().canSprint();
        this.dragon.m_6858_(wantsSprint && canSprint);

        // m_8056_ resets the counter to 0, so the first tick drops it to -1 and sets a waypoint at
        // once; later updates wait for the m_183277_(10) interval.
        if (--this.timeToRecalcPath <= 0) {
            this.timeToRecalcPath = this.m_183277_(10);
            // Always use owner's position as the waypoint
            this.dragon.getAIMovement().setWaypoint(this.owner.m_20182_(),
                    this.speedModifier);
        }
    }
}
