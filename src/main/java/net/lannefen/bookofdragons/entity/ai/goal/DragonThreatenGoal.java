package net.lannefen.bookofdragons.entity.ai.goal;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.DragonStateContext;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * DragonThreatenGoal - When a wild dragon detects a player it feels threatened by,
 * it lands if flying, roars and keeps its distance from the player.
 * Meanwhile it may go for nearby food.
 * 
 * If hostility rises high enough the player becomes the combat target;
 * if it falls off or the player is out of sight for too long, the goal ends.
 */
public class DragonThreatenGoal extends DragonBaseGoal {
    
    // Constants for threat range
    private static final double THREATEN_RANGE = 24.0; // Range to detect threatening players
    
    // State
    private Player targetedPlayer; // Player to threaten
    private int hostilityTickCounter = 0;
    private boolean hasRoared = false;
    private boolean isLanding = false;
    /**
     * Used for the landing spot and for the grounded approach in tick().
     */
    private static final double LAND_DISTANCE = 8.0; // Distance to approach target
    private ItemEntity targetFood = null; // Nearby food to steal
    
    // Tracking
    private long lastSeenTime = 0; // Track when target was last seen
    private static final long LOST_SIGHT_TIMEOUT = 100L; // 5 seconds in ticks
    
    public DragonThreatenGoal(DragonBase dragon) {
        super(dragon, "Threaten");
        // The TARGET flag blocks other targeting goals while threatening, so only the promotion in
        // canContinue sets the target.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP, Goal.Flag.TARGET));
    }
    
    /**
     * The second argument is ignored; it only matches a constructor shape taking a speed.
     */
    public DragonThreatenGoal(DragonBase dragon, double unusedParam) {
        this(dragon);
    }
    
    @Override
    public boolean m_8036_() {
        DragonStateContext ctx = dragon.getStateContext();
        
        // Basic validity checks
        if (dragon.m_20160_()) return false;
        if (dragon.getCommand() == 1) return false;
        if (ctx.getGroundStance() == GroundStance.INCAPACITATED ||
            ctx.getGroundStance() == GroundStance.SLEEPING) {
            return false;
        }
        
        // Don't start if dragon is tamed
        if (dragon.m_21824_()) return false;
        
        // Don't threaten while hunting an animal
        if (dragon.getNeedsSystem() != null && dragon.getNeedsSystem().isHunting()) {
            // Threatening is suppressed only when hunting and an animal is actually the top
            // threat.
            if (dragon.getHostilitySystem().getMostThreateningAnimal() != null) {
                return false;
            }
        }
        
        // Don't start if awaiting taming ritual
        if (dragon.isAwaitingTamingRitual()) {
            return false;
        }
        
        // Don't start if already has combat target
        if (dragon.m_5448_() != null) return false;
        
        // Check for threatening players
        Player threateningPlayer = dragon.getHostilitySystem().getMostThreateningPlayer();
        if (threateningPlayer != null) {
            // Check range
            if (dragon.m_20280_(threateningPlayer) > THREATEN_RANGE * THREATEN_RANGE) {
                return false;
            }
            
            // Check line of sight
            if (!dragon.m_21574_().m_148306_(threateningPlayer)) {
                return false;
            }
            
            targetedPlayer = threateningPlayer;
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean m_8045_() {
        DragonStateContext ctx = dragon.getStateContext();
        
        // Stop if dragon state/control changed
        if (dragon.m_20160_()) return false;
        if (dragon.getCommand() == 1) return false;
        if (ctx.getGroundStance() == GroundStance.INCAPACITATED ||
            ctx.getGroundStance() == GroundStance.SLEEPING) {
            return false;
        }
        
        // Stop if dragon became tamed
        if (dragon.m_21824_()) return false;
        
        // Stop if awaiting taming ritual
        if (dragon.isAwaitingTamingRitual()) return false;
        
        // Check if target still valid
        if (targetedPlayer == null || !targetedPlayer.m_6084_()) {
            return false;
        }
        
        // If hostility is too high, stop threatening and attack instead
        if (dragon.getHostilitySystem().shouldAttack(targetedPlayer)) {
            dragon.m_6710_(targetedPlayer); // Promote to combat
            return false;
        }
        
        // Check if the player is no longer worth threatening
        if (!dragon.getHostilitySystem().shouldThreaten(targetedPlayer)) {
            return false;
        }
        
        // Check range - stop if too far (1.5x the squared threaten range)
        if (dragon.m_20280_(targetedPlayer) > THREATEN_RANGE * THREATEN_RANGE * 1.5) {
            return false;
        }
        
        // Goal expires if we've lost sight of the target for 5 seconds
        long currentTime = dragon.m_9236_().m_46467_(); // Game time in ticks
        // Sight is refreshed in tick(); lastSeenTime is set in start() so the first check does not
        // expire.
        if (currentTime - lastSeenTime > LOST_SIGHT_TIMEOUT) {
            return false;
        }
        
        return true;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        hasRoared = false;
        isLanding = false;
        hostilityTickCounter = 0;
        targetFood = null;
        lastSeenTime = dragon.m_9236_().m_46467_(); // Initialize timer
        
        dragon.setCautious(true);
        dragon.m_21573_().m_26573_();
        
        if (dragon.isFlying()) {
            // Start landing approach
            isLanding = true;
            landNearPlayer();
        } else {
            // Already grounded - stay and roar at player
            startThreaten();
        }
    }
    
    @Override
    public void m_8041_() {
        super.m_8041_();
        targetedPlayer = null;
        hasRoared = false;
        isLanding = false;
        targetFood = null;
        hostilityTickCounter = 0;
        dragon.setRoaring(false);
        dragon.setCautious(false);
    }
    
    @Override
    public void m_8037_() {
        if (targetedPlayer == null) return;
        
        // Check if we can still see the target and update timer
        boolean canSee = dragon.m_21574_().m_148306_(targetedPlayer);
        if (canSee) {
            lastSeenTime = dragon.m_9236_().m_46467_(); // Update timer while on screen
            dragon.m_21563_().m_24960_(targetedPlayer, 30.0f, dragon.m_8132_());
        }
        double distToPlayer = dragon.m_20270_(targetedPlayer);
        // Beyond 10 blocks the dragon closes in; within 10 it holds still, so it settles between 8
        // and 10 blocks.
        if (!isLanding && targetFood == null && distToPlayer > 10) {
            // Approach to a point 8 blocks from the player, every 40 ticks
            if (dragon.f_19797_ % 40 == 0) {
                Vec3 playerPos = targetedPlayer.m_20182_();
                // Points from player to dragon, so the approach spot is on the dragon's side of
                // the player.
                Vec3 toPlayer = dragon.m_20182_().m_82546_(playerPos).m_82541_();
                Vec3 approachPos = playerPos.m_82549_(toPlayer.m_82490_(LAND_DISTANCE));
                dragon.getAIMovement().setWaypoint(approachPos, 0.6);
            }
        } else if (!isLanding && targetFood == null) {
            // STATIONARY
            dragon.getAIMovement().clearAllWaypoints();
            dragon.m_21573_().m_26573_();
            // Motion is zeroed from every source (navigation, move control, velocity, strafe
            // input) so no goal drifts it during the stare.
            dragon.m_21566_().m_6849_(dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(), 0.0);
            dragon.m_20334_(0, dragon.m_20184_().f_82480_, 0);
            dragon.m_21570_(0);
            dragon.m_21564_(0);
        }
        
        if (isLanding) {
            if (dragon.isFlying()) {
                // Landing still in progress - wait for arrival
                if (dragon.getAIMovement().hasArrived() || dragon.getAIMovement().hasFailed()) {
                    // Setting IDLE on arrival or failure lets the dragon leave flight; the check
                    // below then starts the roar.
                    dragon.setGroundStance(GroundStance.IDLE);
                }
                return;
            } else {
                // Just landed
                isLanding = false;
                startThreaten();
            }
        }
        hostilityTickCounter++;
        if (!dragon.isEating()) {
            // Update targetFood periodically (every 10 ticks)
            // Also update if we have a target but it has been eaten/removed
            if ((targetFood == null || !targetFood.m_6084_()) && hostilityTickCounter >= 10) {
                hostilityTickCounter = 0;
                targetFood = dragon.findClosestFood();
            }
            
            if (targetFood != null) {
                handleFood();
                return;
            }
        }
    }
    
    
    private void landNearPlayer() {
        Vec3 playerPos = targetedPlayer.m_20182_();
        Vec3 toPlayer = dragon.m_20182_().m_82546_(playerPos).m_82541_();
        
        // Calculate position 8 blocks away
        double landX = playerPos.f_82479_ + toPlayer.f_82479_ * LAND_DISTANCE;
        // Only horizontal components are used; height comes from the heightmap below.
        double landZ = playerPos.f_82481_ + toPlayer.f_82481_ * LAND_DISTANCE;
        
        // Find ground level
        BlockPos landPos = new BlockPos((int)landX, (int)playerPos.f_82480_, (int)landZ);
        landPos = dragon.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, landPos);
        
        Vec3 landTarget = Vec3.m_82539_(landPos);
        dragon.getAIMovement().setWaypoint(landTarget, 1.0);
    }
    
    private void startThreaten() {
        dragon.m_21573_().m_26573_();
        dragon.getAIMovement().clearAllWaypoints();
        
        // Roar at player
        if (!hasRoared) {
            // hasRoared keeps the roar to once per activation even if landing is entered again.
            dragon.setRoaring(true);
            hasRoared = true;
        }
    }
    
    /**
     * Handles approaching and stealing food.
     */
    private void handleFood() {
        double distSq = dragon.m_20280_(targetFood);
        
        // 4.0 squared is a 2-block reach before eating.
        if (distSq > 4.0) { // 2 blocks
            // Move towards food
            dragon.getAIMovement().setWaypoint(targetFood.m_20182_(), 1.0);
        } else {
            // Eat it!
            dragon.m_21573_().m_26573_();
            dragon.startEating(targetFood);
            // Cleared after eating starts so the next scan looks for new food.
            targetFood = null;
        }
    }
}
