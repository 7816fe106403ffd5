package net.lannefen.bookofdragons.entity.ai.goal;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.Vec3;

/**
 * Random wandering goal for dragon exploration
 * Triggers pathfinding randomly for ambient dragon movement and exploration
 */
public class DragonRandomWanderGoal extends DragonBaseGoal {

    private Vec3 homePosition = null;
    private int wanderCooldown = 0;
    /**
     * With groundChance 100, nextInt(100) >= 100 is never true, so the first wander target is
     * always on the ground.
     */
    private int groundChance = 100;  // Starts as 100 so first waypoint is always ground (triggers burst mode)
    private boolean inGroundBurstMode = true;  // True = creating ground waypoints, False = creating air waypoints

    private static final int TAMED_WANDER_RADIUS = 48;
    private static final int WILD_WANDER_RADIUS = 80;
    private static final int MIN_WANDER_COOLDOWN = 20;
    private static final int MAX_WANDER_COOLDOWN = 120;
    private static final int WEIGHT_SHIFT_PERCENT = 5;    // Weight always shifts by 5%

    public DragonRandomWanderGoal(DragonBase dragon) {
        super(dragon, "RandomWander");
    }

    @Override
    public boolean m_8036_() {
        // Never wander while roaring
        if (dragon.isRoaring()) {
            return false;
        }
        // Also respect the base class checks
        if (!super.m_8036_()) {
            return false;
        }

        // Tamed dragons only wander under command 0
        if (dragon.m_21824_() && dragon.getCommand() != 0) {
            // Reset home position so it is picked anew later
            homePosition = null;
            return false;
        }

        // Can wander if cooldown expired
        if (wanderCooldown > 0) {
            wanderCooldown--;
            return false;  // Don't try to wander while on cooldown
        }

        // Track home position for all dragons (even wild, to tether them to their roost)
        if (homePosition == null) {
            // Wild dragons: Use roost as home (if they have one)
            if (!dragon.m_21824_() && dragon.hasRoost()) {
                homePosition = Vec3.m_82512_(dragon.getRoostPosition());
            } else {
                // Tamed dragons or dragons without roost: track current position
                homePosition = dragon.m_20182_();
            }
        }

        // Random chance to wander - roughly every 6 seconds on average
        return random.nextInt(120) == 0;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();

        // Generate random wander target
        Vec3 wanderTarget = findWanderTarget();
        if (wanderTarget != null) {
            dragon.getAIMovement().setWaypoint(wanderTarget, 0.8);
        } else {
            // Couldn't find target, abort
            m_8041_();
        }
    }

    @Override
    public boolean m_8045_() {
        // Respect the base class checks
        if (!super.m_8045_()) {
            return false;
        }

        // CRITICAL: Stop wandering if dragon starts roaring
        if (dragon.isRoaring()) {
            return false;
        }

        // Stop if command changed (for tamed dragons) or dragon is flying
        if (dragon.m_21824_() && dragon.getCommand() != 0 || dragon.isFlying()) {
            return false;
        }
        return dragon.getAIMovement().isPathing();
    }

    @Override
    public void m_8037_() {
        // Finish once the movement has arrived or failed
        if (dragon.getAIMovement().hasArrived() || dragon.getAIMovement().hasFailed()) {
            m_8041_();
        }
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        // Set short cooldown for more frequent movement
        this.wanderCooldown = MIN_WANDER_COOLDOWN + random.nextInt(MAX_WANDER_COOLDOWN - MIN_WANDER_COOLDOWN);  // 20-119 ticks (1-6 seconds)
        // Reset home position when leaving wander goal if player mode is changing
        // This prevents dragons from getting stuck when command changes
        if (dragon.m_21824_() && dragon.getCommand() != 0) {
            homePosition = null;
        }
    }

    private Vec3 findWanderTarget() {
        // Use larger radius for wild dragons to explore personal territory
        int radius = dragon.m_21824_() ? TAMED_WANDER_RADIUS : WILD_WANDER_RADIUS;

        // Check if we're outside home radius
        double distanceFromHomeSq = homePosition.m_82557_(dragon.m_20182_());
        // A dragon that is outside its radius is pulled back to a point within half the radius of
        // home (24 blocks when tamed, 40 when wild).
        if (distanceFromHomeSq > radius * radius) {
            // Outside radius, generate point back toward home
            return findPointNearHome(radius / 2);
        }

        // Use groundChance to bias toward ground or air waypoints
        boolean tryAirWaypoint = dragon.canFly() && (random.nextInt(100) >= groundChance);
        Vec3 foundWaypoint = null;
        boolean assignedAirWaypoint = false;

        // Try to find a waypoint matching our current mode
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double distance = random.nextDouble() * radius;

            double x = homePosition.f_82479_ + Math.cos(angle) * distance;
            double z = homePosition.f_82481_ + Math.sin(angle) * distance;

            if (tryAirWaypoint) {
                // Create FLYING waypoint
                // Find ground level at this position
                int groundY = dragon.m_9236_().m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (int) x, (int) z
                );
                // Position 5-20 blocks above ground
                double y = groundY + 5 + random.nextInt(16);
                Vec3 airWaypoint = new Vec3(x, y, z);

                // Verify within home radius
                if (airWaypoint.m_82554_(homePosition) <= radius) {
                    foundWaypoint = airWaypoint;
                    assignedAirWaypoint = true;
                    break;
                }
            } else {
                // Create GROUND waypoint - find walkable position
                BlockPos blockPos = new BlockPos((int) x, (int) dragon.m_20186_(), (int) z);
                blockPos = dragon.m_9236_().m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    blockPos
                );

                // Check if it's walkable
                if (dragon.m_9236_().m_8055_(blockPos)
                        .m_60647_(dragon.m_9236_(), blockPos,
                                 PathComputationType.LAND)) {
                    Vec3 targetPos = Vec3.m_82539_(blockPos);

                    // Verify within home radius
                    if (targetPos.m_82554_(homePosition) <= radius) {
                        foundWaypoint = targetPos;
                        assignedAirWaypoint = false;
                        break;
                    }
                }
            }
        }

        // Update groundChance bias ONLY if we successfully created a waypoint
        if (foundWaypoint != null) {
            if (assignedAirWaypoint) {
                // We created an air waypoint
                if (inGroundBurstMode) {
                    // Was in ground burst, switch to air burst
                    groundChance = 0;
                    inGroundBurstMode = false;
                } else {
                    // Already in air burst, shift back toward ground
                    groundChance = Math.min(100, groundChance + WEIGHT_SHIFT_PERCENT);
                }
            } else {
                // We created a ground waypoint
                if (!inGroundBurstMode) {
                    // Was in air burst, switch to ground burst
                    groundChance = 100;
                    inGroundBurstMode = true;
                } else {
                    // Already in ground burst, shift back toward air
                    groundChance = Math.max(0, groundChance - WEIGHT_SHIFT_PERCENT);
                }
            }
        }

        return foundWaypoint;
    }

    /**
     * Find a random point near home position when outside home radius
     */
    private Vec3 findPointNearHome(int radius) {
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double distance = random.nextDouble() * radius;

            double x = homePosition.f_82479_ + Math.cos(angle) * distance;
            double z = homePosition.f_82481_ + Math.sin(angle) * distance;

            BlockPos blockPos = new BlockPos((int) x, (int) dragon.m_20186_(), (int) z);
            blockPos = dragon.m_9236_().m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                blockPos
            );

            if (dragon.m_9236_().m_8055_(blockPos)
                    .m_60647_(dragon.m_9236_(), blockPos,
                             PathComputationType.LAND)) {
                return Vec3.m_82539_(blockPos);
            }
        }

        // Fallback: back to home center
        return homePosition;
    }
}
