package net.lannefen.bookofdragons.entity.ai.goal;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Handles resting behavior for dragons at night.
 * 
 * Behavior:
 * - Activates at nightfall
 * - Returns to home position (the dragon's roost)
 * - Moves to sitting position at "home"
 * - Transitions to sleeping after 30 seconds of sitting
 * - Sleep duration: 5 minutes
 */
public class DragonRestGoal extends Goal {
    
    /**
     * Held for the goal's whole life; every tick and check reads stance and AI movement from this
     * dragon.
     */
    private final DragonBase dragon;
    
    private BlockPos homePosition = null;
    
    private int sittingTicks = 0;
    private int sleepingTicks = 0;
    private int checkCooldown = 0;
    private boolean hasArrivedAtHome = false;
    
    // Timing constants
    private static final long NIGHT_START = 13000; // Minecraft day cycle
    private static final int SITTING_BEFORE_SLEEP = 600; // 30 seconds at 20 ticks/sec
    private static final int SLEEP_DURATION = 6000; // 5 minutes
    
    public DragonRestGoal(DragonBase dragon) {
        this.dragon = dragon;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }
    
    @Override
    public boolean m_8036_() {
        // Periodic check (every 200 ticks = 10 seconds)
        if (checkCooldown > 0) {
            checkCooldown--;
            return false;
        }
        // The cooldown resets only after a full countdown, so conditions are sampled at most once
        // per 201 calls and a dragon may wait up to ten seconds after dusk before resting.
        checkCooldown = 200;
        
        // Don't activate if being commanded (but allow autonomous mode)
        if (dragon.m_21824_() && dragon.getCommand() != 0) {
            return false;
        }
        
        // Don't activate if being ridden
        if (dragon.m_20160_()) {
            return false;
        }
        
        // Don't activate if in combat
        if (dragon.m_5448_() != null) {
            return false;
        }
        
        // Don't activate if hostile mob recently disturbed
        if (dragon.getSleepDisturbTicks() > 0) {
            return false;
        }
        
        // Don't activate if flying
        if (dragon.getTransportMode() != TransportMode.GROUNDED) {
            return false;
        }
        
        // Only activate at night
        if (!isNighttime()) {
            return false;
        }
        
        // Find home position
        homePosition = getHomePosition();
        if (homePosition == null) {
            // No home available, don't rest
            return false;
        }
        
        return true;
    }
    
    @Override
    public boolean m_8045_() {
        // Stop if commanded while tamed
        if (dragon.m_21824_() && dragon.getCommand() != 0) {
            return false;
        }
        
        // Stop if ridden or in combat
        if (dragon.m_20160_() || dragon.m_5448_() != null) {
            return false;
        }
        
        // Stop if disturbed
        if (dragon.getSleepDisturbTicks() > 0) {
            return false;
        }
        
        // Stop at daybreak
        if (!isNighttime()) {
            return false;
        }
        
        // Continue sleeping until woken naturally or by disturbance
        if (dragon.getStateContext().getGroundStance() == GroundStance.SLEEPING) {
            // The sleep limit applies only while SLEEPING; a dragon still sitting or walking home
            // stays in the goal until daybreak or an interruption.
            if (sleepingTicks >= SLEEP_DURATION) {
                return false; // Wake up
            }
        }
        
        return true;
    }
    
    @Override
    public void m_8056_() {
        sittingTicks = 0;
        sleepingTicks = 0;
        hasArrivedAtHome = false;
        
        // Move to home
        if (homePosition != null) {
            // Distance is measured to the block centre; 9.0 squared means within 3 blocks, close
            // enough to sit without walking.
            double distSq = dragon.m_20238_(Vec3.m_82512_(homePosition));
            if (distSq < 9.0) {
                // Already at home - just start sitting
                startSitting();
            } else {
                // Need to walk to home
                dragon.getAIMovement().setWaypoint(
                    Vec3.m_82512_(homePosition),
                    1.0,
                    reached -> startSitting() // Sit when we get there
                );
            }
        }
    }
    
    @Override
    public void m_8041_() {
        // Only clear sleep state if we were actually sitting/sleeping
        // Wake up from sleep if interrupted
        if (dragon.getStateContext().getGroundStance() == GroundStance.SLEEPING) {
            // Stop always clears SLEEPING, but SITTING only once this goal set it, so a sit from
            // elsewhere is left alone.
            dragon.setGroundStance(GroundStance.IDLE);
        } else if (dragon.getStateContext().getGroundStance() == GroundStance.SITTING && hasArrivedAtHome) {
            // Only stand up if we actually started sitting
            dragon.setGroundStance(GroundStance.IDLE);
        }
        
        // Waypoints are cleared even when interrupted mid-walk, so a pending arrival callback
        // cannot make the dragon sit after the goal ended.
        dragon.getAIMovement().clearAllWaypoints();
        
        sittingTicks = 0;
        sleepingTicks = 0;
        hasArrivedAtHome = false;
        homePosition = null;
    }
    
    @Override
    public void m_8037_() {
        if (homePosition == null) {
            return;
        }
        
        // Moving to home
        if (!hasArrivedAtHome) {
            // Check if stuck
            if (dragon.getAIMovement().hasFailed()) {
                // Retry with direct waypoint
                dragon.getAIMovement().setWaypoint(
                    Vec3.m_82512_(homePosition),
                    1.0,
                    reached -> startSitting()
                );
            }
            return;
        }
        
        // At home - manage sitting/sleeping
        GroundStance currentStance = dragon.getStateContext().getGroundStance();
        
        if (currentStance == GroundStance.SITTING) {
            sittingTicks++;
            
            // 600 ticks of sitting, 30 seconds at 20 ticks per second, before sleep.
            if (sittingTicks >= SITTING_BEFORE_SLEEP) {
                dragon.setGroundStance(GroundStance.SLEEPING);
                // Sleep counting starts fresh, so the 6000-tick limit counts from falling asleep.
                sleepingTicks = 0;
            }
            
        } else if (currentStance == GroundStance.SLEEPING) {
            sleepingTicks++;
            
            // Check for dawn
            if (!isNighttime() && sleepingTicks > 100) {
                // Will be handled by the continue check
            }
            
        } else if (dragon.getSleepDisturbTicks() == 0) {
            // Recovered from disturbance, return to sitting
            dragon.setGroundStance(GroundStance.SITTING);
        }
    }
    
    /**
     * Starts sitting at home position.
     */
    private void startSitting() {
        hasArrivedAtHome = true;
        dragon.setGroundStance(GroundStance.SITTING);
        sittingTicks = 0;
    }
    
    /**
     * Determines if it's nighttime in Minecraft.
     * 
     * @return True from tick 13000 of the day until tick 1000 of the next
     */
    private boolean isNighttime() {
        // Day time can run past 24000, so it is reduced modulo one day; 25500 gives 1500, which is
        // daytime.
        long dayTime = dragon.m_9236_().m_46468_() % 24000;
        // Night wraps past midnight: 13000..23999 plus 0..999, e.g. 500 counts as night.
        return dayTime >= NIGHT_START || dayTime < 1000; // From sunset to sunrise
    }
    
    /**
     * Finds the dragon's home position.
     * Only the roost counts as home.
     * 
     * @return Home position, or null if none found
     */
    private BlockPos getHomePosition() {
        if (dragon.hasRoost()) {
            return dragon.getRoostPosition();
        }
        
        // Only rest if roost is set
        return null;
    }
    
    @Override
    public boolean m_183429_() {
        // Ticks every game tick rather than every other, so the tick counters match real seconds.
        return true;
    }
}
