package net.lannefen.bookofdragons.entity.ai.goal;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.simulation.DragonHostilitySystem;
import net.lannefen.bookofdragons.entity.state.DragonStateContext;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Goal for dragon to stalk and observe prey before attacking
 *
 * Works for BOTH ground and flying predators.
 *
 * Movement behavior:
 * - Ground dragons: Approach to observation point, stay there
 * - Flying dragons: Land near prey, then observe from ground
 */
public class DragonProwlGoal extends DragonBaseGoal {

    // Observation parameters
    private static final double PROWL_RANGE = 32.0;
    private static final double LAND_DISTANCE = 10.0;  // How far to land from prey when flying

    // Current state
    private LivingEntity targetPrey;
    private boolean isLanding = false;
    private boolean hasReachedPosition = false;
    private boolean hasSetWaypoint = false;  // Track if we've given the move command

    // Line of Sight tracking
    private long lastSeenTime = 0;
    private Vec3 lastKnownPosition = null;
    private static final long LOST_SIGHT_TIMEOUT = 400; // 20 seconds

    // Search state (when losing track of prey)
    private boolean isSearching = false;
    private Vec3 currentSearchWaypoint = null;
    private int searchWaypointsRemaining = 0;
    private static final int SEARCH_WAYPOINT_COUNT = 8;  // Number of random waypoints to try
    private static final double SEARCH_RADIUS = 10.0;    // Distance from last known position

    // Custom name held before the status display replaces it
    private Component savedCustomName = null;

    public DragonProwlGoal(DragonBase dragon) {
        super(dragon, "Prowl");
        this.m_7021_(EnumSet.of(
            Goal.Flag.MOVE,
            Goal.Flag.LOOK,
            Goal.Flag.JUMP,
            Goal.Flag.TARGET
        ));
    }

    @Override
    public boolean m_8036_() {
        // Can't observe if being ridden or player commanded stay
        DragonStateContext context = dragon.getStateContext();
        if (dragon.m_20160_() || dragon.getCommand() == 1 ||
            context.getGroundStance() == GroundStance.INCAPACITATED ||
            context.getGroundStance() == GroundStance.SLEEPING) {
            return false;
        }

        // GATE: Only prowl when hunting
        if (dragon.getNeedsSystem() == null || !dragon.getNeedsSystem().isHunting()) {
            return false;
        }

        // Use hostility system to determine prey
        // Only prowl prey with hostility in Hunt range (3-69)
        if (dragon.m_5448_() != null) {
            return false;
        }

        // Get most threatening animal from hostility system
        LivingEntity prey = dragon.getHostilitySystem().getMostThreateningAnimal();
        if (prey == null) {
            return false;
        }

        // Check if prey is within hunting range
        if (dragon.m_20280_(prey) > PROWL_RANGE * PROWL_RANGE) {
            return false;
        }

        // Check line of sight to prey
        if (!dragon.m_21574_().m_148306_(prey)) {
            return false;
        }

        // This is potential prey - hostility system will confirm via hostility level
        this.targetPrey = prey;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // Can't observe if being ridden or player commanded stay
        DragonStateContext context = dragon.getStateContext();
        if (dragon.m_20160_() || dragon.getCommand() == 1 ||
            context.getGroundStance() == GroundStance.INCAPACITATED ||
            context.getGroundStance() == GroundStance.SLEEPING) {
            return false;
        }

        // Stop if prey is dead or invalid
        if (targetPrey == null || !targetPrey.m_6084_()) {
            return false;
        }

        // Stop if hostility data is missing or hostility dropped below Hunt range
        DragonHostilitySystem hostility = dragon.getHostilitySystem();
        if (hostility == null) {
            return false;
        }

        int hostilityLevel = hostility.getHostilityLevel(targetPrey.m_20148_());

        // Switch to Attack goal when hostility reaches Attack range (70+)
        if (hostilityLevel >= 70) {
            // The target is set before returning false, so the prey is handed over to whatever
            // goal reacts to a target once Prowl stops.
            dragon.m_6710_(targetPrey); // Force target to engage attack behavior
            return false; // Stop Prowl, Attack goal will take over
        }

        // Values 3 to 69 keep the goal running; below 3 it ends without setting a target.
        if (hostilityLevel < 3) { // Must remain within Hunt threshold
            return false;
        }

        // Stop if prey is too far away
        if (dragon.m_20280_(targetPrey) > PROWL_RANGE * PROWL_RANGE * 1.5) {
            return false;
        }

        // Allow continuing to prowl even if line of sight is lost
        // This gives time for the search mechanic to work
        long currentTime = dragon.m_9236_().m_46467_();
        // lastSeenTime is reset to the current game time on start and refreshed on every tick with
        // sight, so this allows up to 400 ticks (20 seconds at 20 ticks per second) of lost sight
        // before the goal ends.
        if (currentTime - lastSeenTime > LOST_SIGHT_TIMEOUT) {
            return false; // Only stop if gone for too long
        }

        return true;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();

        // Initialize state
        this.hasReachedPosition = false;
        this.hasSetWaypoint = false;
        this.isLanding = false;
        this.isSearching = false;
        this.currentSearchWaypoint = null;
        this.searchWaypointsRemaining = 0;
        this.lastKnownPosition = null;
        this.lastSeenTime = dragon.m_9236_().m_46467_();
        this.savedCustomName = dragon.m_7770_();

        // Stop current movement
        dragon.m_21573_().m_26573_();

        // Set prowling flag
        dragon.setProwling(true);

        // For FLYING predators: land first
        if (dragon.isFlying()) {
            isLanding = true;
            landNearPrey();
        } else {
            // Ground predator: approach to observation point
            moveToObservationPoint();
        }
    }

    @Override
    public void m_8041_() {
        super.m_8041_();

        // Clear prey reference and state
        this.targetPrey = null;
        this.hasReachedPosition = false;
        this.isLanding = false;
        this.isSearching = false;
        this.currentSearchWaypoint = null;
        this.searchWaypointsRemaining = 0;
        this.lastKnownPosition = null;

        // Clear prowling flag
        dragon.setProwling(false);

        // Restore the name shown before prowling
        dragon.m_6593_(this.savedCustomName);
        this.savedCustomName = null;
    }

    @Override
    public void m_8037_() {
        if (targetPrey == null) {
            return;
        }

        // Validate prey is still alive and valid
        if (!targetPrey.m_6084_()) {
            dragon.m_6710_(null); // Clear hostility target
            targetPrey = null;
            return;
        }

        // Check line of sight for search mechanic
        boolean canSee = dragon.m_21574_().m_148306_(targetPrey);
        if (canSee) {
            lastSeenTime = dragon.m_9236_().m_46467_();
            lastKnownPosition = targetPrey.m_20182_();

            // Resume observation if we found prey during search
            if (isSearching) {
                isSearching = false;
                currentSearchWaypoint = null;
                searchWaypointsRemaining = 0;
                hasSetWaypoint = false;
            }

            // Look at prey ONLY when we can see it and are still approaching
            if (!hasReachedPosition) {
                dragon.m_21563_().m_24950_(
                    targetPrey.m_20185_(), targetPrey.m_20188_(), targetPrey.m_20189_(),
                    10.0f,
                    dragon.m_8132_()
                );
            }
        } else {
            // When out of sight, keep looking at last known position
            if (lastKnownPosition != null) {
                dragon.m_21563_().m_24950_(
                    lastKnownPosition.f_82479_, lastKnownPosition.f_82480_ + 1.0, lastKnownPosition.f_82481_,
                    10.0f,
                    dragon.m_8132_()
                );
            }
        }

        // For FLYING predators: land then transition to ground stance
        if (isLanding) {
            if (dragon.isFlying()) {
                if (dragon.getAIMovement().hasArrived() || dragon.getAIMovement().hasFailed()) {
                    dragon.setGroundStance(GroundStance.IDLE);
                }
                return;
            } else {
                // Successfully landed, now observe from ground
                isLanding = false;
                moveToObservationPoint();
            }
        }

        // Check if too far from prey - reset observation state and reposition
        double distToPrey = dragon.m_20270_(targetPrey);
        // hasReachedPosition is set at LAND_DISTANCE + 2 (12 blocks) but only cleared beyond
        // LAND_DISTANCE + 5 (15 blocks); this gap keeps the dragon from flipping between stopping
        // and approaching.
        if (hasReachedPosition && distToPrey > LAND_DISTANCE + 5.0) {
            hasReachedPosition = false;
            hasSetWaypoint = false;

            // If prey is very far (>30 blocks), switch to landing mode
            if (distToPrey > LAND_DISTANCE * 3.0 && !dragon.isFlying()) {
                isLanding = true;
                landNearPrey();
            }
        }

        // Simplified positioning: get within observation range, then stop
        if (!hasReachedPosition) {
            // Check if arrived at waypoint
            if (dragon.getAIMovement().hasArrived() || dragon.getAIMovement().hasFailed()) {
                hasReachedPosition = true;
                hasSetWaypoint = false;
                dragon.getAIMovement().clearAllWaypoints();
                dragon.m_21573_().m_26573_();
            } else if (distToPrey <= LAND_DISTANCE + 2.0) {
                // Within observation range - stop and watch
                hasReachedPosition = true;
                hasSetWaypoint = false;
                dragon.getAIMovement().clearAllWaypoints();
                dragon.m_21573_().m_26573_();
            } else {
                // Too far - position up to observation point
                if (!hasSetWaypoint || dragon.f_19797_ % 40 == 0) {  // Reset every 2 seconds
                    Vec3 preyPos = targetPrey.m_20182_();
                    Vec3 toPrey = dragon.m_20182_().m_82546_(preyPos);
                    // The observation point lies 10 blocks from the prey on the dragon's side.
                    // Example: prey at (0,0,0) and dragon at (30,0,0) give (10,0,0).
                    Vec3 direction = toPrey.m_82541_();
                    Vec3 observationPoint = preyPos.m_82549_(direction.m_82490_(LAND_DISTANCE));

                    // Only set if waypoint changed significantly or not set yet
                    Vec3 currentWaypoint = dragon.getAIMovement().getCurrentWaypoint();
                    // Squared distance 4.0 means the waypoint is only replaced when the new point
                    // has moved more than 2 blocks, which avoids restarting the path every 40
                    // ticks.
                    if (!hasSetWaypoint || currentWaypoint == null ||
                        currentWaypoint.m_82557_(observationPoint) > 4.0) {
                        dragon.getAIMovement().setWaypoint(observationPoint, 0.5);
                        hasSetWaypoint = true;
                    }
                }
            }
        }

        // Search mechanic: Generate random waypoints when can't see prey but have lastKnownPosition
        if (hasReachedPosition) {
            // If we're looking at the prey, stop moving completely
            if (canSee) {
                dragon.getAIMovement().clearAllWaypoints();
                dragon.m_21573_().m_26573_();
            } else if (lastKnownPosition != null) {
                // This is a squared distance, but it is compared below with LAND_DISTANCE * 0.9
                // (9.0), so the search starts when the dragon is within 3 blocks of the last known
                // position.
                double distToLastKnown = dragon.m_20182_().m_82557_(lastKnownPosition);

                // Start searching: generate random waypoint around last known position
                if (!isSearching && distToLastKnown < LAND_DISTANCE * 0.9) {
                    // At last known position but can't see - start search!
                    isSearching = true;
                    searchWaypointsRemaining = SEARCH_WAYPOINT_COUNT;
                    generateSearchWaypoint();
                } else if (!isSearching) {
                    // Haven't reached last known position yet - move toward it
                    dragon.getAIMovement().setWaypoint(lastKnownPosition, 0.6);
                } else if (isSearching && currentSearchWaypoint != null) {
                    // Actively searching - check if reached waypoint
                    double distToSearch = dragon.m_20182_().m_82557_(currentSearchWaypoint);

                    // distToSearch is squared too, so 4.0 means within 2 blocks; a failed path
                    // also counts as a reached waypoint, so unreachable points do not stall the
                    // search.
                    if (distToSearch < 4.0 || dragon.getAIMovement().hasFailed()) {
                        // Reached search waypoint, generate next one
                        searchWaypointsRemaining--;
                        // Eight waypoints are used at most; after that the dragon stands still
                        // until the lost-sight timeout ends the goal.
                        if (searchWaypointsRemaining > 0) {
                            generateSearchWaypoint();
                        } else {
                            // Search complete, give up
                            isSearching = false;
                            currentSearchWaypoint = null;
                            // Goal ends after LOST_SIGHT_TIMEOUT in m_8045_()
                        }
                    }
                }
            }
        }

        // Display hostility level and state (for debugging/observation)
        int hostility = dragon.getHostilitySystem().getHostilityLevel(targetPrey.m_20148_());
        // The name tag shows the state and the hostility level out of the attack threshold of 70.
        String state = isSearching ? "SEARCHING" :
                      (hasReachedPosition ? (canSee ? "OBSERVING" : "HUNTING") : "APPROACHING");
        dragon.m_6593_(Component.m_237113_(
            "§e[" + state + "] §fHostility: " + hostility + "/70"
        ));
    }

    /**
     * Land near prey for flying predators
     */
    private void landNearPrey() {
        Vec3 preyPos = targetPrey.m_20182_();
        Vec3 toPrey = dragon.m_20182_().m_82546_(preyPos).m_82541_();
        // The landing spot is 10 blocks from the prey horizontally, on the dragon's side; its
        // height comes from the heightmap below.
        double landX = preyPos.f_82479_ + toPrey.f_82479_ * LAND_DISTANCE;
        double landZ = preyPos.f_82481_ + toPrey.f_82481_ * LAND_DISTANCE;

        // Find ground level
        BlockPos landPos = new BlockPos((int) landX, (int) preyPos.f_82480_, (int) landZ);
        // The heightmap gives the top surface at that column, ignoring leaves, so the dragon lands
        // on terrain and not on treetops.
        landPos = dragon.m_9236_().m_5452_(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            landPos
        );

        Vec3 landTarget = Vec3.m_82539_(landPos);
        dragon.getAIMovement().setWaypoint(landTarget, 1.0);
    }

    /**
     * Move to observation point for ground predators (or after landing)
     * Simplified: get within range, then stop
     */
    private void moveToObservationPoint() {
        Vec3 preyPos = targetPrey.m_20182_();

        // Calculate observation position (LAND_DISTANCE blocks away, toward dragon)
        Vec3 toPrey = dragon.m_20182_().m_82546_(preyPos);
        double currentDist = toPrey.m_82553_();

        // If already within observation range, stop immediately
        if (currentDist <= LAND_DISTANCE) {
            hasReachedPosition = true;
            hasSetWaypoint = false;
            dragon.m_21573_().m_26573_();
            dragon.getAIMovement().clearAllWaypoints();
            return;
        }

        Vec3 direction = toPrey.m_82541_();
        Vec3 observationPoint = preyPos.m_82549_(direction.m_82490_(LAND_DISTANCE));
        dragon.getAIMovement().setWaypoint(observationPoint, 0.5);
        hasSetWaypoint = true;
    }

    /**
     * Generate a random search waypoint around the last known position
     */
    private void generateSearchWaypoint() {
        if (lastKnownPosition == null) {
            this.currentSearchWaypoint = null;
            return;
        }

        double angle = dragon.m_217043_().m_188500_() * 2.0 * Math.PI;
        // The search point lies 5 to 10 blocks from the last known position (5 plus up to
        // SEARCH_RADIUS * 0.5) in a random direction, at the same height.
        double distance = 5.0 + dragon.m_217043_().m_188500_() * SEARCH_RADIUS * 0.5;

        double offsetX = Math.cos(angle) * distance;
        double offsetZ = Math.sin(angle) * distance;

        this.currentSearchWaypoint = new Vec3(
            lastKnownPosition.f_82479_ + offsetX,
            lastKnownPosition.f_82480_,
            lastKnownPosition.f_82481_ + offsetZ
        );

        dragon.getAIMovement().setWaypoint(currentSearchWaypoint, 0.6);
    }
}
