package net.lannefen.bookofdragons.entity.ability;

import java.util.List;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.dragon.WhisperingDeathEntity;
import net.lannefen.bookofdragons.entity.custom.effects.EntityDigEffect;
import net.lannefen.bookofdragons.entity.custom.effects.EntityFallingBlockDebris;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * DiggingAbility - Burrowing attack for WhisperingDeath.
 * 
 * Phase Sequence:
 * 1. BURROWING (40 ticks / 2 sec)
 *    - Dig particles and sounds
 * 2. UNDERGROUND (variable ticks, based on distance to the AI waypoint)
 *    - Gravity disabled, surface particles hint at the position
 * 3. EMERGING (50 ticks / 2.5 sec)
 *    - Emerges at the AI waypoint (or current position)
 *    - Strong emerge sounds + debris
 *    - AoE damage to nearby entities
 */
public class DiggingAbility extends AbstractDragonAbility {

    // Phase timings (at 20 TPS)
    // Burrowing: 40 ticks (2 sec)
    // Emerging: 50 ticks (2.5 sec)
    private static final int BURROW_ANIMATION_TICKS = 40;
    private static final int EMERGE_ANIMATION_TICKS = 50;
    
    // Cooldown in ticks (10 seconds)
    private static final int COOLDOWN_TICKS = 200;
    
    // Exhaustion cost when activating the ability
    private static final float EXHAUSTION_COST = 10.0f;
    
    // Underground movement timing - how long to stay underground
    // Calculated based on distance to destination
    private static final double TICKS_PER_BLOCK = 1.0; // Fast underground travel (1 tick per block)
    private static final int MIN_UNDERGROUND_TICKS = 40; // At least 2 seconds underground
    private static final int MAX_UNDERGROUND_TICKS = 200; // Max 10 seconds underground
    
    // Dig phases enum
    public enum DiggingPhase {
        IDLE,           // Not digging
        BURROWING,      // Sinking into ground (2s)
        UNDERGROUND,    // Hidden underground, moving to destination
        EMERGING        // Rising from ground at destination (2.5s)
    }
    
    private DiggingPhase phase = DiggingPhase.IDLE;
    private int phaseTickCounter = 0;
    
    // Emerge target position
    private BlockPos emergeTarget = null;
    
    // Calculated underground travel duration (set when burrowing starts)
    private int undergroundDurationTicks = 0;
    
    // Emerge damage configuration
    private static final float EMERGE_DAMAGE = 8.0f; // 4 hearts
    private static final double EMERGE_RADIUS = 4.0; // Blocks radius for AoE
    private static final double EMERGE_KNOCKBACK_Y = 0.8; // Upward knockback
    private static final double EMERGE_KNOCKBACK_HORIZONTAL = 0.5; // Horizontal knockback

    @Override
    public String getId() {
        return "digging";
    }

    @Override
    public int getCooldownTicks() {
        return COOLDOWN_TICKS;
    }

    @Override
    public float getExhaustionCost() {
        return EXHAUSTION_COST;
    }

    @Override
    public String getActivationAnimation() {
        // Digging is driven by the digging phase, not a triggered animation
        return "";
    }

    @Override
    public int getAnimationLengthTicks() {
        return BURROW_ANIMATION_TICKS; // First animation phase
    }

    /**
     * Gets the current digging phase.
     */
    public DiggingPhase getPhase() {
        return phase;
    }

    /**
     * Checks if the dragon is currently in any digging phase.
     */
    public boolean isDigging() {
        return phase != DiggingPhase.IDLE;
    }
    
    /**
     * Checks if the dragon is currently underground.
     */
    public boolean isUnderground() {
        return phase == DiggingPhase.UNDERGROUND;
    }
    
    /**
     * Sets the emerge target position.
     */
    public void setEmergeTarget(BlockPos target) {
        this.emergeTarget = target;
    }
    
    /**
     * Gets the emerge target position.
     */
    public BlockPos getEmergeTarget() {
        return emergeTarget;
    }
    
    /**
     * Forces immediate completion of the digging sequence.
     * Resets all dig state and restores the dragon to normal behavior.
     */
    public void forceComplete(DragonBase dragon) {
        this.phase = DiggingPhase.IDLE;
        this.phaseTickCounter = 0;
        this.emergeTarget = null;
        this.active = false;
        
        // Restore gravity
        dragon.m_20242_(false);
        
        // Notify WhisperingDeath
        if (dragon instanceof WhisperingDeathEntity wd) {
            wd.setDiggingPhase(DiggingPhase.IDLE);
        }
    }

    @Override
    public boolean canActivate(DragonBase dragon) {
        // Digging is only available for WhisperingDeath
        if (!(dragon instanceof WhisperingDeathEntity)) {
            return false;
        }
        
        // When underground, activation triggers an emerge in onActivate()
        if (isUnderground()) {
            return true;
        }
        
        // Base cooldown/active checks
        if (!super.canActivate(dragon)) {
            return false;
        }
        
        // Must be grounded to start digging
        if (!dragon.m_20096_()) {
            return false;
        }
        
        // Must not be flying
        if (dragon.isFlying()) {
            return false;
        }
        
        // Must not already be in a digging phase (except UNDERGROUND which is handled above)
        if (phase == DiggingPhase.BURROWING || phase == DiggingPhase.EMERGING) {
            return false;
        }
        
        return true;
    }

    @Override
    public void onActivate(DragonBase dragon, @Nullable Player activator) {
        if (phase == DiggingPhase.UNDERGROUND) {
            // Activated while underground - trigger immediate emerge
            triggerEmerge(dragon, activator);
            return;
        }

        // Normal digging activation - start burrowing
        super.onActivate(dragon, activator);
        this.active = true;
        this.phase = DiggingPhase.BURROWING;
        this.phaseTickCounter = 0;
        this.emergeTarget = null;
        
        // Get waypoint from dragon's AI
        Vec3 waypoint = dragon.getAIMovement().getCurrentWaypoint();
        if (waypoint != null) {
            // Travel time is one tick per block, clamped to 40..200. A waypoint 25 blocks away
            // gives 40 ticks, 120 blocks gives 120, and 500 blocks gives 200.
            double distance = dragon.m_20182_().m_82554_(waypoint);
            // Calculate underground duration based on distance
            this.undergroundDurationTicks = (int) Math.max(MIN_UNDERGROUND_TICKS,
                Math.min(MAX_UNDERGROUND_TICKS, distance * TICKS_PER_BLOCK));
        } else {
            // Default duration if no waypoint
            this.undergroundDurationTicks = MIN_UNDERGROUND_TICKS;
        }
        
        // Notify WhisperingDeath to start digging animation
        if (dragon instanceof WhisperingDeathEntity wd) {
            wd.setDiggingPhase(DiggingPhase.BURROWING);
        }
        
        // Play burrowing sounds
        if (!dragon.m_9236_().m_5776_()) {
            dragon.m_9236_().m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                SoundEvents.f_11993_, dragon.m_5720_(), 1.5f, 0.5f);
            dragon.m_9236_().m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                SoundEvents.f_144206_, dragon.m_5720_(), 1.2f, 0.6f);
            dragon.m_9236_().m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                SoundEvents.f_215780_, dragon.m_5720_(), 0.8f, 0.9f);
            // Dig effect ring spawning
            spawnDigEffectRing(dragon, dragon.m_20183_(), false);
        }
        
        if (activator != null) {
            activator.m_5661_(Component.m_237110_("dragon.ability.digging.burrowing", dragon.m_5446_()), true);
        }
    }
    
    /**
     * Triggers immediate emergence from underground.
     */
    private void triggerEmerge(DragonBase dragon, @Nullable Player activator) {
        // Use the AI waypoint position as emerge target
        Vec3 waypoint = dragon.getAIMovement().getCurrentWaypoint();
        if (waypoint != null) {
            // The waypoint is read again at emerge time, not at burrow time, so a waypoint that
            // changes while the dragon is underground moves the exit point.
            this.emergeTarget = BlockPos.m_274446_(waypoint);
        } else {
            // Fallback: emerge at current position if no waypoint set
            this.emergeTarget = dragon.m_20183_();
        }
        
        // Teleport to emerge position
        teleportToEmergeTarget(dragon);
        
        // Transition to emerging phase
        transitionToEmerging(dragon);
        
        if (activator != null) {
            activator.m_5661_(Component.m_237113_("§aEmerging at: " + emergeTarget.m_123344_()), true);
        }
    }

    @Override
    public void onSyncedDataUpdated(DragonBase dragon) {
        // The client copy enters each phase the server synced and plays that phase's effects.
        if (dragon instanceof WhisperingDeathEntity wd && wd.getDiggingPhase() != phase) {
            this.phase = wd.getDiggingPhase();
            this.phaseTickCounter = 0;
            this.active = phase != DiggingPhase.IDLE;
        }
    }

    @Override
    public void onTick(DragonBase dragon) {
        // Inactive or IDLE states do nothing, so the phase counter only advances while a sequence
        // is running.
        if (!active || phase == DiggingPhase.IDLE) {
            return;
        }
        
        phaseTickCounter++;
        
        switch (phase) {
            case BURROWING -> tickBurrowing(dragon);
            case UNDERGROUND -> tickUnderground(dragon);
            case EMERGING -> tickEmerging(dragon);
        }
    }
    
    /**
     * Burrowing phase - dragon sinks into ground.
     */
    private void tickBurrowing(DragonBase dragon) {
        // Spawn burrow particles on the client
        if (dragon.m_9236_().m_5776_() && phaseTickCounter % 3 == 0) {
            spawnDiggingParticles(dragon);
        }
        
        // Play digging sound periodically on the server (every 8 ticks while burrowing)
        if (!dragon.m_9236_().m_5776_() && phaseTickCounter % 8 == 0 && phaseTickCounter > 0) {
            dragon.m_9236_().m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                SoundEvents.f_11997_, dragon.m_5720_(), 0.8f, 0.4f + dragon.m_217043_().m_188501_() * 0.2f);
        }
        
        // Check if burrowing animation complete
        if (phaseTickCounter >= BURROW_ANIMATION_TICKS) {
            // Transition to UNDERGROUND phase
            transitionToUnderground(dragon);
        }
    }
    
    /**
     * Transitions from BURROWING to UNDERGROUND phase.
     */
    private void transitionToUnderground(DragonBase dragon) {
        this.phase = DiggingPhase.UNDERGROUND;
        this.phaseTickCounter = 0;
        
        // Notify WhisperingDeath
        if (dragon instanceof WhisperingDeathEntity wd) {
            wd.setDiggingPhase(DiggingPhase.UNDERGROUND);
        }
        
        // Disable gravity while underground
        dragon.m_20242_(true);
    }
    
    /**
     * Underground phase - dragon is hidden until the travel duration ends.
     */
    private void tickUnderground(DragonBase dragon) {
        // Spawn subtle particles at surface to hint at location (every 20 ticks)
        if (!dragon.m_9236_().m_5776_() && phaseTickCounter % 20 == 0) {
            spawnSurfaceIndicatorParticles(dragon);
            
            // Play faint burrowing sounds while underground
            if (phaseTickCounter % 40 == 0) {
                dragon.m_9236_().m_6263_(null, dragon.m_20185_(), dragon.m_20186_() + 1, dragon.m_20189_(),
                    SoundEvents.f_11997_, dragon.m_5720_(), 0.3f, 0.3f);
            }
        }
        
        // Check if underground travel complete (based on calculated duration)
        if (!dragon.m_9236_().m_5776_() && !dragon.m_20160_()) {
            if (phaseTickCounter >= undergroundDurationTicks) {
                // This will set emergeTarget internally
                triggerEmerge(dragon, null);
            }
        }
    }
    
    /**
     * Teleports dragon to the emerge target.
     * Finds the surface at that X/Z position.
     */
    private void teleportToEmergeTarget(DragonBase dragon) {
        if (emergeTarget == null) {
            return;
        }
        
        if (!dragon.m_9236_().m_5776_()) {
            // Find the surface Y at this X/Z position
            BlockPos surfacePos = findSurfacePosition(dragon, emergeTarget);
            
            dragon.m_6021_(
                surfacePos.m_123341_() + 0.5,
                surfacePos.m_123342_(),
                surfacePos.m_123343_() + 0.5
            );
            
            // Play arrival sound
            dragon.m_9236_().m_6263_(null, surfacePos.m_123341_(), surfacePos.m_123342_(), surfacePos.m_123343_(),
                SoundEvents.f_11997_, dragon.m_5720_(), 1.0f, 0.8f);
        }
    }
    
    /**
     * Finds the surface (first air block with solid below) at the given X/Z position.
     * Searches up and down from the target Y level.
     */
    private BlockPos findSurfacePosition(DragonBase dragon, BlockPos target) {
        int targetX = target.m_123341_();
        int targetZ = target.m_123343_();
        int startY = target.m_123342_();
        
        // Search upward first (emerging should be above ground)
        for (int y = startY; y < startY + 20; y++) {
            BlockPos checkPos = new BlockPos(targetX, y, targetZ);
            BlockPos belowPos = checkPos.m_7495_();
            
            if (dragon.m_9236_().m_8055_(checkPos).m_60795_() &&
                dragon.m_9236_().m_8055_(belowPos).m_280296_()) {
                return checkPos;
            }
        }
        
        // Search downward if needed
        for (int y = startY - 1; y > startY - 20; y--) {
            BlockPos checkPos = new BlockPos(targetX, y, targetZ);
            BlockPos belowPos = checkPos.m_7495_();
            
            if (dragon.m_9236_().m_8055_(checkPos).m_60795_() &&
                dragon.m_9236_().m_8055_(belowPos).m_280296_()) {
                return checkPos;
            }
        }
        
        // Fallback: use target position
        return target;
    }
    
    /**
     * Transitions from UNDERGROUND to EMERGING phase.
     */
    private void transitionToEmerging(DragonBase dragon) {
        this.phase = DiggingPhase.EMERGING;
        this.phaseTickCounter = 0;
        
        // Notify WhisperingDeath
        if (dragon instanceof WhisperingDeathEntity wd) {
            wd.setDiggingPhase(DiggingPhase.EMERGING);
        }
        
        // Restore gravity
        dragon.m_20242_(false);
        
        // Play dramatic emergence sounds
        if (!dragon.m_9236_().m_5776_()) {
            dragon.m_9236_().m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                SoundEvents.f_11993_, dragon.m_5720_(), 1.0f, 0.2f); // Very low pitch
            
            dragon.m_9236_().m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                SoundEvents.f_215781_, dragon.m_5720_(), 0.1f, 1.5f);
            
            dragon.m_9236_().m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                SoundEvents.f_11913_, dragon.m_5720_(), 0.3f, 0.1f);
            
            dragon.m_9236_().m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                SoundEvents.f_12442_, dragon.m_5720_(), 1.2f, 0.2f);
            
            // Spawn emerge effect ring at current position
            spawnDigEffectRing(dragon, dragon.m_20183_(), true);
            
            // Allow the debris spray to fire once during this emerge
            debrisSpawnedThisEmerge = false;
            
            // Deal AoE damage to nearby entities when emerging
            dealEmergeDamage(dragon);
        }
    }
    
    /**
     * Deals AoE damage to nearby entities when the dragon emerges from underground.
     * All entities in radius are damaged and pushed away from the emergence point.
     */
    private void dealEmergeDamage(DragonBase dragon) {
        // Find all living entities in radius
        List<LivingEntity> nearbyEntities = dragon.m_9236_().m_6443_(
            LivingEntity.class,
            dragon.m_20191_().m_82400_(EMERGE_RADIUS),
            entity -> entity != dragon && !entity.m_20365_(dragon)
        );
        
        for (LivingEntity entity : nearbyEntities) {
            // Deal damage
            entity.m_6469_(dragon.m_269291_().m_269333_(dragon), EMERGE_DAMAGE);
            
            // Calculate knockback direction (away from dragon)
            double dx = entity.m_20185_() - dragon.m_20185_();
            double dz = entity.m_20189_() - dragon.m_20189_();
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);
            
            // Normalize and apply knockback
            double knockbackX = 0;
            double knockbackZ = 0;
            // An entity almost directly above or below the center gets only the upward push, which
            // avoids dividing by a near-zero distance.
            if (horizontalDist > 0.01) {
                knockbackX = (dx / horizontalDist) * EMERGE_KNOCKBACK_HORIZONTAL;
                knockbackZ = (dz / horizontalDist) * EMERGE_KNOCKBACK_HORIZONTAL;
            }
            
            // Apply upward knockback (emergence burst effect)
            entity.m_20256_(entity.m_20184_().m_82520_(knockbackX, EMERGE_KNOCKBACK_Y, knockbackZ));
            // The flag makes the server send the new velocity to clients right away.
            entity.f_19864_ = true; // Mark as hurt so the velocity is synced
        }
    }
    
    private boolean debrisSpawnedThisEmerge = false;
    
    /**
     * Emerging phase - dragon emerges from ground with dramatic VFX.
     */
    private void tickEmerging(DragonBase dragon) {
        // Spawn strong emerge particles
        if (dragon.m_9236_().m_5776_()) {
            if (phaseTickCounter % 3 == 0) {
                spawnDiggingParticles(dragon);
            }
        }
        
        // Spawn debris spray at tick 6
        if (!dragon.m_9236_().m_5776_() && phaseTickCounter == 6 && !debrisSpawnedThisEmerge) {
            spawnDebrisSpray(dragon, dragon.m_20183_(), 8);
            debrisSpawnedThisEmerge = true;
            // Additional sound layer for debris spray
            dragon.m_9236_().m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                SoundEvents.f_11994_, dragon.m_5720_(), 1.0f, 0.7f);
        }
        
        // Check if emerging animation complete
        if (phaseTickCounter >= EMERGE_ANIMATION_TICKS) {
            completeDigSequence(dragon);
        }
    }
    
    /**
     * Completes the dig sequence after emerging.
     */
    private void completeDigSequence(DragonBase dragon) {
        this.phase = DiggingPhase.IDLE;
        this.phaseTickCounter = 0;
        this.emergeTarget = null;
        
        // Notify WhisperingDeath
        if (dragon instanceof WhisperingDeathEntity wd) {
            wd.setDiggingPhase(DiggingPhase.IDLE);
        }
        
        // Deactivate ability
        onDeactivate(dragon);
    }

    @Override
    public void onDeactivate(DragonBase dragon) {
        // The active flag is captured before super clears it, so the completion message only goes
        // out when a running sequence actually ends.
        boolean wasActive = active;
        super.onDeactivate(dragon);
        
        // Reset to idle state
        this.phase = DiggingPhase.IDLE;
        this.phaseTickCounter = 0;
        this.emergeTarget = null;
        
        // Ensure gravity is restored
        dragon.m_20242_(false);
        
        // Notify WhisperingDeath
        if (dragon instanceof WhisperingDeathEntity wd) {
            wd.setDiggingPhase(DiggingPhase.IDLE);
        }
        
        // Notify controlling player that digging completed
        if (wasActive && dragon.m_6688_() instanceof Player player) {
            player.m_5661_(Component.m_237110_("dragon.ability.digging.completed", dragon.m_5446_()), true);
        }
    }
    
    /**
     * Spawns subtle particles at the surface to indicate underground dragon position.
     */
    private void spawnSurfaceIndicatorParticles(DragonBase dragon) {
        if (dragon.m_9236_().m_5776_()) {
            return;
        }
        
        // Spawn dirt particles at the dragon's current X/Z position
        if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
            // Find the surface - check from dragon's Y position upward
            BlockPos surfacePos = dragon.m_20183_();
            
            // Spawn particles at surface level (up to 10 blocks up if underground)
            for (int y = surfacePos.m_123342_(); y < surfacePos.m_123342_() + 10; y++) {
                BlockPos checkPos = new BlockPos(surfacePos.m_123341_(), y, surfacePos.m_123343_());
                if (dragon.m_9236_().m_8055_(checkPos).m_60795_()) {
                    // Found air - spawn particle column here
                    serverLevel.m_8767_(
                        new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_()),
                        checkPos.m_123341_() + 0.5, checkPos.m_123342_(), checkPos.m_123343_() + 0.5,
                        10, // Particle count
                        0.5, 0.1, 0.5, // X, Y, Z spread
                        0.1 // Speed
                    );
                    break;
                }
            }
        }
    }
    
    /**
     * Spawns digging particles around the dragon.
     */
    private void spawnDiggingParticles(DragonBase dragon) {
        // Client only. The server side returns without doing anything.
        if (!dragon.m_9236_().m_5776_()) {
            return;
        }
        
        // Spawn dirt particles around dragon
        for (int i = 0; i < 5; i++) {
            double offsetX = (dragon.m_217043_().m_188500_() - 0.5) * dragon.m_20205_() * 2;
            double offsetZ = (dragon.m_217043_().m_188500_() - 0.5) * dragon.m_20205_() * 2;
            
            dragon.m_9236_().m_7106_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_()), // Dirt
                dragon.m_20185_() + offsetX,
                dragon.m_20186_() + 0.5,
                dragon.m_20189_() + offsetZ,
                0, 0.2, 0  // Upward velocity
            );
        }
    }
    
    /** Minimum squared distance to the waypoint for an idle dig */
    private static final double MIN_DIG_DISTANCE_SQ = 100.0; // 10 blocks
    /** Minimum squared distance to the target for a combat dig */
    private static final double MIN_COMBAT_DIG_DISTANCE_SQ = 16.0; // 4 blocks
    /** Chance to burrow when idle (50%) */
    private static final float AI_DIG_CHANCE = 0.5f;
    /** Chance to burrow when in combat (75%) */
    private static final float COMBAT_DIG_CHANCE = 0.75f;
    /** Check for new burrow every 60 ticks (3 seconds) */
    private static final int AI_CHECK_INTERVAL = 60;
    
    private int aiCheckCooldown = 0;

    @Override
    public boolean shouldAIActivate(DragonBase dragon) {
        // Prevent dig logic from running when a player is riding
        if (dragon.m_20160_()) {
            return false;
        }
        
        // Prevent re-activation while already in a digging phase
        if (phase != DiggingPhase.IDLE) {
            return false;
        }
        
        if (!dragon.m_20096_() || dragon.isFlying()) {
            return false;
        }
        
        // Only check periodically to avoid spamming
        if (aiCheckCooldown > 0) {
            // The countdown only runs while every earlier check passes, so riding or flying pauses
            // it rather than advancing it.
            aiCheckCooldown--;
            return false;
        }
        
        // Set cooldown before next check
        aiCheckCooldown = AI_CHECK_INTERVAL;
        
        // ===== PRIORITY 1: Combat - burrow toward the target =====
        var target = dragon.m_5448_();
        if (target != null && target.m_6084_()) {
            Vec3 targetPos = target.m_20182_();
            // Squared distances are compared against squared limits: 16 means 4 blocks and 100
            // means 10 blocks.
            double distSq = dragon.m_20182_().m_82557_(targetPos);
            
            // Only consider burrowing if target is far enough away
            if (distSq >= MIN_COMBAT_DIG_DISTANCE_SQ && isOnSolidGround(dragon, targetPos)) {
                // Set waypoint to target's position for underground pursuit
                dragon.getAIMovement().setWaypoint(targetPos);
                // A combat roll replaces the idle check. Once a valid combat target exists, the
                // idle path is never reached on that call.
                return dragon.m_217043_().m_188501_() < COMBAT_DIG_CHANCE;
            }
        }
        
        // ===== PRIORITY 2: Idle exploration =====
        Vec3 waypoint = dragon.getAIMovement().getCurrentWaypoint();
        if (waypoint == null) {
            return false;
        }
        
        // Check minimum distance
        double distSq = dragon.m_20182_().m_82557_(waypoint);
        if (distSq < MIN_DIG_DISTANCE_SQ) {
            return false;
        }
        
        // Check if the destination has solid ground below it
        if (!isOnSolidGround(dragon, waypoint)) {
            return false;
        }
        
        // 50% chance to dig during idle
        return dragon.m_217043_().m_188501_() < AI_DIG_CHANCE;
    }
    
    /**
     * Checks if the block below the position is solid.
     */
    private boolean isOnSolidGround(DragonBase dragon, Vec3 position) {
        BlockPos blockPos = BlockPos.m_274446_(position);
        BlockPos belowPos = blockPos.m_7495_();
        
        // Check if block below is solid
        return dragon.m_9236_().m_8055_(belowPos).m_280296_();
    }
    
    @Override
    public boolean shouldAIDeactivate(DragonBase dragon) {
        // Digging completes naturally, don't interrupt
        return false;
    }

    @Override
    public boolean isAIEnabled() {
        // WhisperingDeath uses digging for underground travel
        return true;
    }
    
    /**
     * Spawns the dig effect entity at the given position.
     */
    private void spawnDigEffectRing(DragonBase dragon, BlockPos pos, boolean isEmerge) {
        if (dragon.m_9236_().m_5776_()) {
            return;
        }
        
        // Get ground block for visual
        BlockState groundBlock = dragon.m_9236_().m_8055_(pos.m_7495_());
        // An air block below gives no useful texture, so dirt is used instead.
        if (groundBlock.m_60795_()) {
            groundBlock = Blocks.f_50493_.m_49966_(); // Default to dirt
        }

        
        // Create and spawn the effect entity
        EntityDigEffect effect = EntityDigEffect.create(
            (EntityType<EntityDigEffect>) ModEntities.DIG_EFFECT.get(),
            dragon.m_9236_(),
            pos,
            groundBlock,
            isEmerge
        );
        dragon.m_9236_().m_7967_(effect);
    }
    
    /**
     * Spawns falling block debris that flies up from the ground.
     * Called during the EMERGING phase for a dramatic effect.
     */
    private void spawnDebrisSpray(DragonBase dragon, BlockPos pos, int count) {
        if (dragon.m_9236_().m_5776_()) {
            return;
        }
        
        // Get ground block for visual
        BlockState groundBlock = dragon.m_9236_().m_8055_(pos.m_7495_());
        if (groundBlock.m_60795_()) {
            groundBlock = Blocks.f_50493_.m_49966_(); // Default to dirt
        }
        
        // Spawn debris in a spray pattern
        for (int i = 0; i < count; i++) {
            // Random horizontal velocity (outward spray)
            double angle = dragon.m_217043_().m_188500_() * Math.PI * 2;
            // For example, a speed of 0.5 at an angle of 0 gives vx = 0.5 and vz = 0.
            double speed = 0.3 + dragon.m_217043_().m_188500_() * 0.4; // 0.3-0.7 horizontal speed
            double vx = Math.cos(angle) * speed;
            double vz = Math.sin(angle) * speed;
            
            // Upward velocity (main force)
            double vy = 0.3 + dragon.m_217043_().m_188500_() * 0.5; // 0.3-0.8 upward speed
            
            // Create debris entity with initial spawn position at ground level
            EntityFallingBlockDebris debris = EntityFallingBlockDebris.create(
                (EntityType<EntityFallingBlockDebris>) ModEntities.FALLING_BLOCK_DEBRIS.get(),
                dragon.m_9236_(),
                pos.m_123341_() + 0.5 + (dragon.m_217043_().m_188500_() - 0.5), // Slight X scatter
                pos.m_123342_() + 0.5, // Ground level
                pos.m_123343_() + 0.5 + (dragon.m_217043_().m_188500_() - 0.5), // Slight Z scatter
                groundBlock,
                new Vec3(vx, vy, vz)
            );
            
            dragon.m_9236_().m_7967_(debris);
        }
    }
}
