package net.lannefen.bookofdragons.entity.ai.goal;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.ai.movement.AIMovementComponent;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.Vec3;

/**
 * Patrol goal that makes dragons wander around their "den" area
 * (their roost, or where they first started patrolling). Dragons wait 10-20 seconds
 * after a patrol ends, and the chance to continue patrolling drops with each completed round.
 */
public class DragonTerritorialPatrolGoal extends DragonBaseGoal {
    private Vec3 homePoint = null;
    private double speedModifier;
    /**
     * Starts above 100 and drops 20 per round: the first round always continues, then 80%, 60%,
     * 40%, 20%, then never.
     */
    private int continueChance = 120;
    private boolean isAirPatrol = false;
    
    private static final int MIN_PATROL_RADIUS = 16;
    private static final int MAX_PATROL_RADIUS = 32;
    private static final int MIN_WAYPOINTS = 6;
    private static final int MAX_WAYPOINTS = 18;
    private static final int MIN_AIR_HEIGHT = 8;
    private static final int MAX_AIR_HEIGHT = 20;

    // Cooldown to prevent spam
    private int cooldownTicks = 0;
    /**
     * Cooldown is 200 + nextInt(200), so 200..399 ticks; the upper bound itself is never reached.
     */
    private static final int MIN_COOLDOWN = 10 * 20; // At least 10 seconds
    private static final int MAX_COOLDOWN = 20 * 20; // At most 20 seconds

    public DragonTerritorialPatrolGoal(DragonBase dragon, double speedModifier) {
        super(dragon, "Patrol");
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (dragon.isRoaring()) return false;
        if (!super.m_8036_()) return false;
        
        if (dragon.m_21824_() && dragon.getCommand() != 0) return false;

        // Don't patrol if being commanded or player has control
        if (dragon.shouldStopMovingIndependently()) return false;

        
        // Check cooldown
        if (cooldownTicks > 0) {
            // The cooldown only counts down while the checks above pass, so a commanded or ridden
            // dragon keeps its cooldown.
            cooldownTicks--;
            return false;
        }
        
        // Initialize home point
        if (homePoint == null) {
            // Prefer Roost
            if (dragon.hasRoost()) {
                this.homePoint = Vec3.m_82512_(dragon.getRoostPosition());
            } else {
                // Without a roost, home is wherever the dragon stood on its first eligible check.
                this.homePoint = dragon.m_20182_();
            }
        }
        
        // Random chance to start patrol (approx every 10 seconds if lucky)
        return random.nextInt(200) == 0; 
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        continueChance = 120; // Above 100 so the first completed round always continues
        generatePatrolPath();
    }

    @Override
    public boolean m_8045_() {
        if (!super.m_8045_()) return false;
        
        if (dragon.isRoaring()) return false;

        if (dragon.m_21824_() && dragon.getCommand() != 0) return false;

        // Stop if being commanded or player has control
        if (dragon.shouldStopMovingIndependently()) {
            return false;
        }
        
        // Interrupt if stuck
        AIMovementComponent pathMgr = dragon.getAIMovement();
        if (pathMgr.hasFailed()) {
            return false;
        }
        
        // Check if we need more waypoints or if current round is complete
        if (!pathMgr.isPathing() && pathMgr.getQueueSize() <= 0) {
            return handleRoundComplete();
        }
        
        return true;
    }

    @Override
    public void m_8037_() {
        // No manual overrides
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        // Set cooldown before next patrol (10-20 seconds)
        this.cooldownTicks = MIN_COOLDOWN + random.nextInt(MAX_COOLDOWN - MIN_COOLDOWN);
        dragon.getAIMovement().clearAllWaypoints();
    }

    /**
     * Called when all waypoints in current round are complete.
     * Lowers the continue chance by 20 percentage points and rolls whether to
     * generate new waypoints and continue patrolling.
     * 
     * @return true if continuing patrol, false if stopping
     */
    private boolean handleRoundComplete() {
        // Decrease continue chance so patrols eventually end
        continueChance -= 20;
        
        // Roll for whether to continue
        int roll = random.nextInt(100);
        
        // Cap the chance at 100%
        int effectiveChance = Math.min(100, continueChance);
        
        if (roll < effectiveChance) {
            // Continue patrol - generate new waypoints
            generatePatrolPath();
            return true;
        } else {
            // Stop patrol - cooldown will prevent immediate restart
            return false;
        }
    }

    private void generatePatrolPath() {
        // Decide on air or ground wandering
        isAirPatrol = dragon.canFly() && random.nextBoolean();
        
        // Generate random distance from home point
        int radius = MIN_PATROL_RADIUS + random.nextInt(MAX_PATROL_RADIUS - MIN_PATROL_RADIUS + 1);
        
        // Randomize number of waypoints
        int waypointCount = MIN_WAYPOINTS + random.nextInt(MAX_WAYPOINTS - MIN_WAYPOINTS + 1);
        
        // Random starting angle
        double startAngle = random.nextDouble() * Math.PI * 2;
        
        // For air patrol, a fixed height above the ground for this round
        int airHeight = MIN_AIR_HEIGHT + random.nextInt(MAX_AIR_HEIGHT - MIN_AIR_HEIGHT + 1);

        // Generate waypoints in a roughly circular pattern with randomness
        double angleStep = (Math.PI * 2) / waypointCount;
        int addedCount = 0;
        
        for (int i = 0; i < waypointCount; i++) {
            // Add randomness to angle (±10% of step size) for organic movement
            double angleOffset = (random.nextDouble() - 0.5) * angleStep * 0.2;
            double angle = startAngle + (i * angleStep) + angleOffset;
            
            // Add randomness to radius (80%-120% of base radius)
            double radiusOffset = radius * (0.8 + random.nextDouble() * 0.4);
            
            double x = homePoint.f_82479_ + (Math.cos(angle) * radiusOffset);
            double z = homePoint.f_82481_ + (Math.sin(angle) * radiusOffset);
            
            if (isAirPatrol) {
                // Ensure height is relative to terrain to prevent flying into blocks
                int groundY = dragon.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int)x, (int)z);
                
                double y = groundY + airHeight;
                
                Vec3 waypoint = new Vec3(x, y, z);
                
                // Verify waypoint is within 1.5x radius of original position
                if (waypoint.m_82554_(homePoint) <= radius * 1.5) {
                    dragon.getAIMovement().addWaypoint(waypoint, speedModifier);
                    addedCount++;
                }
            } else {
                // The cast truncates toward zero, so negative coordinates round up by one block.
                BlockPos targetPos = new BlockPos((int)x, (int)homePoint.f_82480_, (int)z);
                
                // Move the target onto the terrain surface
                targetPos = dragon.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetPos);
                
                // Check if target block can be walked through
                if (dragon.m_9236_().m_8055_(targetPos).m_60647_(dragon.m_9236_(), targetPos, PathComputationType.LAND)) {
                    Vec3 waypoint = Vec3.m_82539_(targetPos);
                    dragon.getAIMovement().addWaypoint(waypoint, speedModifier);
                    addedCount++;
                }
            }
        }
        
        // Fallback: if no waypoints were added, add at least one waypoint
        if (addedCount == 0) {
            // Go back to the home point itself
            Vec3 fallbackWaypoint = homePoint;
            // Guarantees a non-empty queue so the round-complete check does not fire immediately
            // with nothing to do.
            dragon.getAIMovement().addWaypoint(fallbackWaypoint, speedModifier);
        }
    }
}
