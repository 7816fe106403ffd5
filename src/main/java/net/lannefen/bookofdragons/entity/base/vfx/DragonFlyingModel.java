package net.lannefen.bookofdragons.entity.base.vfx;

import net.lannefen.bookofdragons.entity.animation.data.BoneAccessCache;
import net.lannefen.bookofdragons.entity.animation.data.PerEntityHeadMatrixExtractor;
import net.lannefen.bookofdragons.entity.animation.extraction.PerEntityNeckBoneExtractor;
import net.lannefen.bookofdragons.entity.animation.extraction.PerEntityTailBoneExtractor;
import net.lannefen.bookofdragons.entity.animation.extraction.PerEntityWingBoneExtractor;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBreathUser;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.custom.dragon.HiddeousZipplebackEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.MonstrousnightmareEntity;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.BoneSyncPayload;
import net.lannefen.bookofdragons.sound.DragonSoundHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class DragonFlyingModel<T extends DragonFlyingRideableBase> extends DragonModel<T> {
    private static final float DEGREES_TO_RADIANS = 0.017453292F;

    // ===== TAIL PHYSICS CONFIGURATION =====
    // spotless:off
    /**
     * Configuration for tail physics behavior
     * Contains all tunable parameters for tail animation and wobble
     */
    private static class TailPhysicsConfig {
        // Main rotation sensitivities
        static final float ROTATION_SENSITIVITY = 0.25f;
        static final float LATERAL_SENSITIVITY = 0.15f;
        static final float PITCH_SENSITIVITY = 0.55f;
        static final float ROLL_SENSITIVITY = 0.6f;
        
        // Smoothing factors
        static final float SMOOTHING_FACTOR = 0.15f;
        
        // Speed-based dampening constants
        static final float HIGH_SPEED_ROTATION_WEIGHT = 1.0f;
        static final float LOW_SPEED_ROTATION_WEIGHT = 0.7f;
        static final float HIGH_SPEED_LATERAL_WEIGHT = 0.4f;
        static final float LOW_SPEED_LATERAL_WEIGHT = 1.0f;
        
    }

    /**
     * Configuration for neck physics behavior optimized by neck length
     */
    private static class NeckPhysicsConfig {
        final float bankFactor;
        
        NeckPhysicsConfig(float bankFactor) {
            this.bankFactor = bankFactor;
        }
        
        // Preset configurations for different neck lengths
        static final NeckPhysicsConfig SHORT_NECK = new NeckPhysicsConfig(0.3f);    // more responsive
        static final NeckPhysicsConfig LONG_NECK = new NeckPhysicsConfig(0.1f);     // more graceful
    }
    
    /**
     * Get neck physics configuration for a specific dragon type
     */
    private NeckPhysicsConfig getNeckConfig(T dragon) {
        // Determine neck configuration based on dragon type
        if (dragon instanceof MonstrousnightmareEntity || 
            dragon instanceof HiddeousZipplebackEntity) {
            return NeckPhysicsConfig.LONG_NECK;
        } else {
            return NeckPhysicsConfig.SHORT_NECK; // default
        }
    }
    
    // Helper records for clean data management
    private record HistoricalState(
        double yaw, 
        double pitch, 
        double roll, 
        double movementYaw
    ) {}
    
    private record MovementMetrics(
        float yawDelta, 
        float pitchDelta, 
        float rollDelta, 
        float lateralDeviation, 
        float speedFactor
    ) {}
    
    private record TailRotation(
        float rotY, 
        float rotX, 
        float rotZ
    ) {}
    // spotless:on

    protected float getMaxHeadYaw() {
        return 45.0f; // Flying dragons have more restricted neck rotation
    }

    protected float getMaxHeadPitch() {
        return 10.0f; // Moderate pitch range for flying dragons
    }

    /**
     * Enhanced setupAnim for flying mounts with banking, wing sounds, and particles
     */
    @Override
    public void setCustomAnimations(T dragon, long instanceId, AnimationState<T> animationState) {
        // Call parent setup first for basic head tracking and animations
        super.setCustomAnimations(dragon, instanceId, animationState);

        // While the game is paused or the model is drawn in a GUI, only the parent animation runs;
        // no bone data is stored, no physics state changes and no packet is sent.
        if (Minecraft.m_91087_().m_91104_() || dragon.isRenderedOnGUI()) {
            return;
        }

        long currentTime = dragon.m_9236_().m_46467_();

        // Extract wing data for the entity (per entity, not shared) - needed for
        // particles/sounds
        CoreGeoBone leftWing = this.getGeoBone("L_wing_humerus");
        CoreGeoBone rightWing = this.getGeoBone("R_wing_humerus");
        if (leftWing != null && rightWing != null) {
            PerEntityWingBoneExtractor.extractAndStore(
                    dragon.m_19879_(),
                    dragon.m_7755_().getString(),
                    (GeoBone) leftWing,
                    (GeoBone) rightWing,
                    currentTime);
        }

        // Extract tail data for all tail chains
        for (String prefix : DragonFlyingRideableBase.CHAIN_PREFIXES) {
            // Twelve slots are looked up here for extraction, while tail physics below uses only
            // the first eleven.
            GeoBone[] tailBones = new GeoBone[12];
            boolean hasTail = false;

            if (prefix.isEmpty()) {
                // Regular tail bones: tail, tail2, tail3, etc.
                for (int i = 0; i < 12; i++) {
                    // Names run "tail", "tail2" … "tail12"; the first segment has no number.
                    tailBones[i] = (GeoBone) this.getGeoBone("tail" + (i == 0 ? "" : String.valueOf(i + 1)));
                    if (tailBones[i] != null) {
                        hasTail = true;
                    }
                }
            } else {
                // Chain tail bones: {chain}tail, {chain}tail2, etc.
                for (int i = 0; i < 12; i++) {
                    String boneName = prefix + "tail" + (i == 0 ? "" : String.valueOf(i + 1));
                    tailBones[i] = (GeoBone) this.getGeoBone(boneName);
                    // From the fifth segment onward a missing bone is looked up a second time
                    // under the number-suffixed name.
                    if (tailBones[i] == null && i >= 4) {
                        // Retry lookup for later segments
                        boneName = prefix + "tail" + (i + 1);
                        tailBones[i] = (GeoBone) this.getGeoBone(boneName);
                    }

                    if (tailBones[i] != null) {
                        hasTail = true;
                    }
                }
            }

            // A chain is extracted if any slot is found, even without the base "tail" bone;
            // physics later requires slot 0.
            if (hasTail) {
                PerEntityTailBoneExtractor.extractChainAndStore(
                        dragon.m_19879_(),
                        dragon.m_7755_().getString(),
                        tailBones,
                        prefix,
                        currentTime);
            }
        }

        // Extract neck data for all neck chains
        for (String prefix : DragonFlyingRideableBase.CHAIN_PREFIXES) {
            // Neck bones are numbered from 1 ("neck1" … "neck6") unlike tail bones; gaps are left
            // as nulls in the array.
            GeoBone[] neckBones = new GeoBone[6]; // Up to 6 neck segments
            boolean hasNeck = false;

            // Extract neck bones for this chain
            for (int i = 0; i < 6; i++) {
                String boneName = prefix + "neck" + (i + 1);
                neckBones[i] = (GeoBone) this.getGeoBone(boneName);
                if (neckBones[i] != null) {
                    hasNeck = true;
                }
            }

            if (hasNeck) {
                PerEntityNeckBoneExtractor.extractChainAndStore(
                        dragon.m_19879_(),
                        dragon.m_7755_().getString(),
                        neckBones,
                        prefix,
                        currentTime);
            }
        }

        // Apply head tracking after animations to allow normal animation priority
        applyHeadTracking(dragon);

        // Apply banking using smoothed pitch-based rotation to the main body bone
        CoreGeoBone body = this.getGeoBone(this.getMainBodyBone());
        // Without a main body bone nothing below runs: no banking, sounds, particles, head sync,
        // neck or tail physics for this frame.
        if (body == null)
            return;

        // Retrieve the current smoothed values
        var accessCache = dragon.getBoneAccessCache();
        var currentSmoothed = accessCache.getSmoothedRotation("body_banking");
        // The cache stores pitch in x and roll in z; y is always written as zero.
        float currentSmoothedPitch = (float) currentSmoothed.f_82479_; // Previous frame's pitch
        float currentSmoothedRoll = (float) currentSmoothed.f_82481_; // Previous frame's roll

        // Only apply body rotation if flying
        if (dragon.isFlying()) {
            float targetPitch; // Radians
            // When another side controls the dragon the velocity is not reliable here, so pitch
            // follows the synced look pitch instead, converted from degrees and negated.
            if (dragon.m_20160_() && !dragon.m_6109_()) {
                // Ridden and not locally controlled: pitch follows the dragon's look direction (flipped)
                targetPitch = -dragon.m_146909_() * DEGREES_TO_RADIANS;
            } else {
                // Otherwise: use velocity-based pitch
                var velocity = dragon.m_20184_();
                double horizontalSpeed = Math.sqrt(velocity.f_82479_ * velocity.f_82479_
                        + velocity.f_82481_ * velocity.f_82481_);
                targetPitch = 0;
                // Below 0.01 on both axes, atan2 of near-zero inputs would swing erratically, so
                // the target stays at zero pitch.
                if (horizontalSpeed > 0.01 || Math.abs(velocity.f_82480_) > 0.01) {
                    // Calculate pitch based on velocity direction
                    targetPitch = (float) Math.atan2(velocity.f_82480_, horizontalSpeed);
                    // Limit maximum pitch to prevent extreme angles
                    targetPitch = Mth.m_14036_(targetPitch, -1.2f, 1.2f); // About 69 degrees max
                }
            }

            float yawSpeed = dragon.getYawSpeed();
            // Roll is the negated yaw speed times 0.15, clamped to ±1.047 rad (about 60°); e.g. a
            // yaw speed of 4 gives -0.6 rad.
            float bankingRoll = Mth.m_14036_(-yawSpeed * 0.15f, -1.047f, 1.047f); // Banking from yaw speed
            // Direct roll is added after the banking clamp, so the combined target may go past
            // 60°; the wrap below keeps the result in range.
            float directRoll = dragon.getAccumulatedRoll();
            float targetRoll = bankingRoll + directRoll;

            // Smoothing applied to pitch and roll to prevent sudden jolts
            float newSmoothedPitch = Mth.m_14179_(0.1f, currentSmoothedPitch, targetPitch);

            // Circular interpolation for roll to prevent scrambling on angle wrap-around
            float rollDiff = targetRoll - currentSmoothedRoll;
            float PI_2 = (float) (Math.PI * 2); // π * 2 for full circle rotation
            // Normalize angle difference to [-π, π) to get the shortest path
            while (rollDiff < -Math.PI)
                rollDiff += PI_2;
            while (rollDiff >= Math.PI)
                rollDiff -= PI_2;
            // Roll is eased at only 4% of the remaining gap per call, far slower than the 10% used
            // for pitch, so banking builds and decays gradually.
            float newSmoothedRoll = currentSmoothedRoll + rollDiff * 0.04f;

            // Keep the smoothed roll within [-π, π)
            while (newSmoothedRoll < -Math.PI)
                newSmoothedRoll += PI_2;
            while (newSmoothedRoll >= Math.PI)
                newSmoothedRoll -= PI_2;

            // Store smoothed values back in the cache
            accessCache.setSmoothedRotation("body_banking", new Vec3(newSmoothedPitch, 0, newSmoothedRoll));
            dragon.setSmoothedPitch(newSmoothedPitch);
            dragon.setSmoothedRoll(newSmoothedRoll);

            // Single quaternion composition: pitch (around X), then roll (around Z)

            // Create pitch quaternion (rotation around X-axis)
            Quaternionf qPitch = new Quaternionf().rotateX(newSmoothedPitch);

            // Create roll quaternion (rotation around Z-axis)
            Quaternionf qRoll = new Quaternionf().rotateZ(newSmoothedRoll);

            // Compose quaternions and extract euler angles once
            Quaternionf qFinal = qPitch.mul(qRoll);
            Vector3f eulerAngles = new Vector3f();
            // Decomposing the composed quaternion can yield a non-zero Y angle, so rotY is
            // overwritten here as well, replacing any animated body yaw while flying.
            qFinal.getEulerAnglesZYX(eulerAngles);

            // Apply the composed rotation to the main body bone
            body.setRotX(eulerAngles.x); // Pitch
            body.setRotY(eulerAngles.y); // Yaw
            body.setRotZ(eulerAngles.z); // Roll

            // Update the natural roll (banking only, without direct roll)
            var currentSmoothedNatural = accessCache.getSmoothedRotation("body_banking_natural");
            float currentSmoothedNaturalRoll = (float) currentSmoothedNatural.f_82481_;
            float targetNaturalRoll = bankingRoll; // Use the calculated banking roll
            float naturalRollDiff = targetNaturalRoll - currentSmoothedNaturalRoll;
            while (naturalRollDiff < -Math.PI)
                naturalRollDiff += PI_2;
            while (naturalRollDiff >= Math.PI)
                naturalRollDiff -= PI_2;
            float newSmoothedNaturalRoll = currentSmoothedNaturalRoll + naturalRollDiff * 0.04f;
            while (newSmoothedNaturalRoll < -Math.PI)
                newSmoothedNaturalRoll += PI_2;
            while (newSmoothedNaturalRoll >= Math.PI)
                newSmoothedNaturalRoll -= PI_2;
            accessCache.setSmoothedRotation("body_banking_natural",
                    new Vec3(newSmoothedPitch, 0, newSmoothedNaturalRoll));
        } else {
            // Not flying: smoothly reset body rotation to default
            float newSmoothedPitch = Mth.m_14179_(0.1f, currentSmoothedPitch, 0.0f); // Smoothly move towards zero pitch
            float newSmoothedRoll = Mth.m_14179_(0.1f, currentSmoothedRoll, 0.0f); // Smoothly move towards zero roll

            // Store smoothed values back in the cache
            accessCache.setSmoothedRotation("body_banking", new Vec3(newSmoothedPitch, 0, newSmoothedRoll));
            dragon.setSmoothedPitch(newSmoothedPitch);
            dragon.setSmoothedRoll(newSmoothedRoll);

            // Apply the smoothly interpolated rotation directly to the main body bone
            body.setRotX(newSmoothedPitch); // Animate pitch towards zero
            // Yaw is forced to zero so a leftover Y angle from the flying decomposition does not
            // stay on the body.
            body.setRotY(0f); // Reset yaw (no turning when not flying)
            body.setRotZ(newSmoothedRoll); // Animate roll towards zero

            // Update the natural roll as well
            float currentSmoothedNaturalRoll = (float) accessCache.getSmoothedRotation("body_banking_natural").f_82481_;
            float newSmoothedNaturalRoll = Mth.m_14179_(0.1f, currentSmoothedNaturalRoll, 0.0f); // Smoothly move towards
                                                                                                  // zero roll
            accessCache.setSmoothedRotation("body_banking_natural",
                    new Vec3(newSmoothedPitch, 0, newSmoothedNaturalRoll));
        }

        // Handle wing sounds and particles for flying dragons
        trackWingFlapSounds(dragon);
        DragonFlightParticleHelper.spawnWaterTrailParticles(dragon);

        // Extract and sync head positions for particle effects
        extractAndSyncHeadPositions(dragon);

        // Apply neck physics for dynamic neck animation
        applyNeckPhysics(dragon);

        // Apply tail physics for dynamic tail animation
        applyTailPhysics(dragon, animationState.getPartialTick());
    }

    /**
     * Track wing flapping for sound synchronization
     */
    private void trackWingFlapSounds(T dragon) {
        if (!dragon.m_9236_().m_5776_()) {
            return; // Only run on client side
        }
        if (!dragon.isFlying()) {
            return; // Only track when flying
        }

        long currentTime = dragon.m_9236_().m_46467_();

        // Get wing data from per-entity storage
        PerEntityWingBoneExtractor.WingBoneData wingData = PerEntityWingBoneExtractor.getWingBoneData(
                dragon.m_19879_(), currentTime);

        if (wingData == null) {
            return;
        }

        var accessCache = dragon.getBoneAccessCache();

        // Angular speeds at or below this threshold are treated as still, so a wing at rest never
        // flips direction state and triggers a flap.
        final float MIN_MOVEMENT = 0.00005f;

        // Process each wing using the extracted data
        processWingFlap(dragon, "left", wingData, accessCache, MIN_MOVEMENT);
        processWingFlap(dragon, "right", wingData, accessCache, MIN_MOVEMENT);
    }

    /**
     * Process wing flap detection for a single wing using extracted bone data
     */
    private void processWingFlap(T dragon, String side, PerEntityWingBoneExtractor.WingBoneData wingData,
            net.lannefen.bookofdragons.entity.animation.data.BoneAccessCache accessCache, float minMovement) {

        // Get current rotation and velocity for this wing
        PerEntityWingBoneExtractor.WingData sideData = wingData.getWingData(side);
        float currentRotY = sideData.rotationY;
        float angularVelocityY = sideData.angularVelocityY;

        // Get peak detection state from bone access cache
        net.lannefen.bookofdragons.entity.animation.data.BoneAccessCache.WingPeakState peakState = accessCache
                .getWingPeakState(side);

        // Update cooldown from previous ticks
        if (peakState.cooldownTicks > 0) {
            peakState.cooldownTicks--;
        }

        // Detect peaks - when velocity direction changes and meets minimum threshold
        if (Math.abs(angularVelocityY) > minMovement) {
            boolean currentlyMovingUp = angularVelocityY > 0;

            // For the first few ticks of startup, just initialize the state
            if (dragon.f_19797_ < 10) {
                peakState.movingUp = currentlyMovingUp;
                peakState.peakRotation = currentRotY;
            }
            // Check for direction change (peak detection)
            else if (currentlyMovingUp != peakState.movingUp) {
                boolean shouldTriggerSound = false;

                // The two wings trigger on opposite direction changes, so a symmetric flap cycle
                // yields one left and one right sound at different points of the stroke.
                if (side.equals("left")) {
                    // Left wing: trigger when switching to moving up
                    shouldTriggerSound = !peakState.movingUp && currentlyMovingUp;
                } else {
                    // Right wing: trigger when switching to moving down
                    shouldTriggerSound = peakState.movingUp && !currentlyMovingUp;
                }

                // Only trigger if cooldown is finished
                if (shouldTriggerSound && peakState.cooldownTicks == 0) {
                    // Play sound - alternate between left/right flaps
                    DragonSoundHelper.playFlapSound(dragon, dragon.f_19797_ % 2 == (side.equals("left") ? 0 : 1));

                    // Spawn wing wash particles
                    DragonFlightParticleHelper.spawnWingWashParticles(dragon, side);

                    // Set cooldown to prevent too-frequent sound triggering
                    peakState.cooldownTicks = 5; // 5 ticks = ~0.25 seconds
                }

                // Update tracking state
                peakState.movingUp = currentlyMovingUp;
                peakState.peakRotation = currentRotY;
            }
            // Update peak if we're still moving in same direction and exceeding previous
            // peak
            else {
                // While direction is unchanged, the stored peak follows the furthest rotation
                // reached in that direction.
                if (currentlyMovingUp && currentRotY > peakState.peakRotation) {
                    peakState.peakRotation = currentRotY;
                } else if (!currentlyMovingUp && currentRotY < peakState.peakRotation) {
                    peakState.peakRotation = currentRotY;
                }
            }
        }

        // Save the updated peak state back to the cache
        accessCache.setWingPeakState(side, peakState);
    }

    /**
     * Extract head positions and sync to server for tracking effects like breath particles
     */
    private void extractAndSyncHeadPositions(T dragon) {
        if (!dragon.m_9236_().m_5776_()) {
            return;
        }

        // Only check if entity is a DragonBreathUser
        if (!(dragon instanceof DragonBreathUser breathUser)) {
            return;
        }

        // Only extract while breathing or winding up
        if (!breathUser.isBreathing() && !breathUser.isWindingUp()) {
            return;
        }

        // Get current head position data from extractor
        long currentTime = dragon.m_9236_().m_46467_();
        PerEntityHeadMatrixExtractor.HeadPositionData headData =
                PerEntityHeadMatrixExtractor.getHeadPositionData(dragon.m_19879_(), currentTime);

        if (headData == null) {
            return;
        }

        // Send position data to server for synchronization
        boolean isBreathing = breathUser.isBreathing();
        boolean isWindingUp = breathUser.isWindingUp();
        // Same world time as currentTime above, read again for the payload.
        long timestamp = dragon.m_9236_().m_46467_();

        BoneSyncPayload payload = new BoneSyncPayload(
                dragon.m_19879_(),
                timestamp,
                isBreathing,
                isWindingUp,
                headData.primaryHeadPosition,
                headData.secondaryHeadPosition);

        // Send packet to server
        net.lannefen.bookofdragons.network.ControlNetwork.INSTANCE.sendToServer(payload);
    }

    /**
     * Apply cascading neck roll driven by the natural body banking roll
     */
    private void applyNeckPhysics(T dragon) {
        // Get configuration for this dragon type
        NeckPhysicsConfig config = getNeckConfig(dragon);

        // Calculate target neck roll from the natural body roll
        float targetNeckRoll = 0;
        if (dragon.isFlying()) {
            float naturalBodyRoll = (float) dragon.getBoneAccessCache().getSmoothedRotation("body_banking_natural").f_82481_;

            // Negated so the neck leans against the body bank; e.g. a natural roll of 0.5 rad
            // gives -0.05 rad on a long neck and -0.15 rad on a short one.
            targetNeckRoll = -naturalBodyRoll * config.bankFactor; // Configurable bank (0.1 to 0.3)
        }

        // Apply neck physics to all neck chains
        for (String prefix : DragonFlyingRideableBase.CHAIN_PREFIXES) {
            // Extract neck bones for this chain
            CoreGeoBone[] neckBones = new CoreGeoBone[6];
            int segmentCount = 0;

            for (int i = 0; i < 6; i++) {
                String boneName = prefix + "neck" + (i + 1);
                neckBones[i] = this.getGeoBone(boneName);
                if (neckBones[i] != null) {
                    // segmentCount is the highest found index plus one, so gaps below it are
                    // possible and the loop below skips those nulls.
                    segmentCount = i + 1;
                }
            }

            if (segmentCount == 0) {
                continue; // No neck bones found for this chain
            }

            // Calculate dampening factor based on neck length
            float segmentDampeningFactor = calculateSegmentDampeningFactor(segmentCount);

            // Apply cascading roll to neck chain
            for (int i = 0; i < segmentCount; i++) {
                if (neckBones[i] != null) {
                    applyNeckRollOnly(dragon, prefix, neckBones[i], i, targetNeckRoll, segmentDampeningFactor);
                }
            }
        }
    }

    /**
     * Calculate dampening factor for neck segments based on total neck length. More segments give a smaller
     * factor.
     */
    private float calculateSegmentDampeningFactor(int segmentCount) {
        if (segmentCount <= 1)
            return 1.0f; // No dampening for single segment

        // Base dampening factor inversely related to neck length
        float dampening = 1.2f / (float) Math.pow(segmentCount, 0.85);

        // Ensure dampening stays within reasonable bounds
        return Math.max(0.2f, Math.min(1.0f, dampening));
    }

    /**
     * Apply cascading roll motion with segment dampening, using per-entity smoothed storage.
     */
    private void applyNeckRollOnly(T dragon, String prefix, CoreGeoBone neckBone, int segmentIndex, float targetRoll,
            float segmentDampeningFactor) {
        if (neckBone == null)
            return;

        // Get current smoothed neck roll from bone access cache
        var accessCache = dragon.getBoneAccessCache();
        String boneKey = "neck_roll_" + prefix + segmentIndex;

        // Retrieve current smoothed value from cache
        var currentRot = accessCache.getSmoothedRotation(boneKey);
        float currentRotZ = (float) currentRot.f_82481_;

        // Cascade increases with segment index, modified by dampening factor
        final float CASCADE_FACTOR = 1.0f + (segmentIndex * 0.3f * segmentDampeningFactor);
        float scaledTargetRoll = targetRoll * CASCADE_FACTOR;

        // Smooth interpolation for roll
        final float SMOOTHING = 0.25f;
        float deltaZ = scaledTargetRoll - currentRotZ;
        // Each call closes 25% of the gap; like the other smoothing here it is per frame, not
        // scaled by frame time.
        float newRotZ = currentRotZ + (deltaZ * SMOOTHING);

        // Store smoothed value back to cache
        accessCache.setSmoothedRotation(boneKey, new Vec3(0, 0, newRotZ));

        // Add the smoothed roll on top of the bone's current rotation
        float baseRotZ = neckBone.getRotZ();
        // Added to the rotation already on the bone, so it must run after animation and head
        // tracking have set the base.
        neckBone.setRotZ(baseRotZ + newRotZ);
    }

    /**
     * Apply tail physics with per-entity smoothed storage and speed-based dampening.
     */
    private void applyTailPhysics(T dragon, float partialTick) {
        final int tickGap = 5;

        // Apply tail physics to all tail chains
        for (String prefix : DragonFlyingRideableBase.CHAIN_PREFIXES) {
            // Extract tail bones for this chain (up to 11 segments)
            CoreGeoBone[] tailBones = new CoreGeoBone[11];

            if (prefix.isEmpty()) {
                // Regular tail bones: tail, tail2, tail3, etc.
                for (int i = 0; i < 11; i++) {
                    tailBones[i] = this.getGeoBone("tail" + (i == 0 ? "" : String.valueOf(i + 1)));
                }
            } else {
                // Chain tail bones: {chain}tail, {chain}tail2, etc.
                for (int i = 0; i < 11; i++) {
                    String boneName = prefix + "tail" + (i == 0 ? "" : String.valueOf(i + 1));
                    tailBones[i] = this.getGeoBone(boneName);
                    if (tailBones[i] == null && i >= 4) {
                        boneName = prefix + "tail" + (i + 1);
                        tailBones[i] = this.getGeoBone(boneName);
                    }
                }
            }

            // Without the base "tail" bone the whole chain is skipped, including smoothing state
            // updates.
            if (tailBones[0] == null) {
                continue; // Skip this chain if no tail base bone found
            }

            // Update smoothed rotations for all tail segments
            for (int i = 0; i < 11; i++) {
                // Tick delay per segment - the last two segments look further back
                int segmentTickDelay = tickGap * (i < 9 ? 1 : i == 9 ? 2 : 3);
                // Smoothing runs for all eleven indices even where a bone is missing, so cache
                // entries exist for absent segments too.
                updateTailSegmentPhysics(dragon, prefix, i, segmentTickDelay, partialTick);
            }

            // Apply all smoothed rotations to bones
            for (int i = 0; i < 11; i++) {
                applySmoothedRotationToBone(dragon, prefix, tailBones[i], i);
            }
        }
    }

    /**
     * Retrieve the historical movement state for a specific segment
     */
    private HistoricalState getHistoricalState(T dragon, int ticksBack, float partialTick) {
        // Get historical position data from latency tracking system
        double[] historicalPos = dragon.getLatencyPos(ticksBack, partialTick);

        // Indices follow the history layout: 0 yaw, 2 pitch, 3 roll, 4 movement yaw; index 1 is
        // not used here.
        return new HistoricalState(
                historicalPos[0], // Historical yaw
                historicalPos[2], // Historical pitch
                historicalPos[3], // Historical roll
                historicalPos[4] // Historical movement yaw
        );
    }

    /**
     * Retrieve the current movement state for comparison
     */
    private HistoricalState getCurrentState(T dragon) {
        int bufferSize = dragon.positionHistory.length;
        // positionPointer points at the next slot to write, so the newest entry is one behind it;
        // adding bufferSize keeps the modulo non-negative when the pointer is 0.
        int currentIndex = (dragon.positionPointer - 1 + bufferSize) % bufferSize;
        double currentYaw = dragon.positionHistory[currentIndex][0];
        double currentRoll = dragon.positionHistory[currentIndex][3];
        double currentPitch = dragon.positionHistory[currentIndex][2];
        double currentMovementYaw = dragon.positionHistory[currentIndex][4];

        return new HistoricalState(currentYaw, currentPitch, currentRoll, currentMovementYaw);
    }

    /**
     * Calculate movement metrics from historical/current state comparison
     */
    private MovementMetrics calculateMovementMetrics(HistoricalState historical, HistoricalState current) {
        // Calculate direction changes using yaw, pitch and roll differences
        float yawDelta = (float) (current.yaw() - historical.yaw());
        float pitchDelta = (float) (current.pitch() - historical.pitch());
        float rollDelta = -(float) (current.roll() - historical.roll()); // Inverted roll

        // Wrapped difference between yaw and movement yaw (lateral deviation, in degrees)
        float lateralDeviation = (float) Mth.m_14175_(historical.yaw() - historical.movementYaw());
        float movementYawChange = Math.abs((float) (current.movementYaw() - historical.movementYaw()));

        // Calculate speed factor for dampening
        final float SPEED_NORMALIZATION_FACTOR = 20.0f;
        // Example: movement yaw changing by 10° over the window gives speedFactor 0.5; 20° or more
        // saturates at 1.
        float speedFactor = Mth.m_14036_(movementYawChange / SPEED_NORMALIZATION_FACTOR, 0f, 1f);

        return new MovementMetrics(yawDelta, pitchDelta, rollDelta, lateralDeviation, speedFactor);
    }

    /**
     * Calculate tail rotation values with speed-based dampening
     */
    private TailRotation calculateTailRotation(MovementMetrics metrics) {
        // Weight the rotation and lateral components by the speed factor
        float rotationWeight = Mth.m_14179_(metrics.speedFactor(), TailPhysicsConfig.LOW_SPEED_ROTATION_WEIGHT,
                TailPhysicsConfig.HIGH_SPEED_ROTATION_WEIGHT);
        float lateralWeight = Mth.m_14179_(metrics.speedFactor(), TailPhysicsConfig.LOW_SPEED_LATERAL_WEIGHT,
                TailPhysicsConfig.HIGH_SPEED_LATERAL_WEIGHT);

        // Calculate target rotations from movement metrics with speed dampening
        float rotationComponent = metrics.yawDelta() * TailPhysicsConfig.ROTATION_SENSITIVITY * rotationWeight;
        float lateralComponent = metrics.lateralDeviation() * TailPhysicsConfig.LATERAL_SENSITIVITY * lateralWeight;

        // Combine turning and lateral components for a single, directional target
        float targetRotY = (rotationComponent + lateralComponent) * DEGREES_TO_RADIANS;
        float targetRotX = metrics.pitchDelta() * TailPhysicsConfig.PITCH_SENSITIVITY *
                DEGREES_TO_RADIANS;
        float targetRotZ = metrics.rollDelta() * TailPhysicsConfig.ROLL_SENSITIVITY *
                DEGREES_TO_RADIANS;

        return new TailRotation(targetRotY, targetRotX, targetRotZ);
    }

    /**
     * Apply simple exponential smoothing to eliminate jarring jitter
     */
    private void applySmoothing(T dragon, String prefix, int segmentIndex, TailRotation target) {
        // Get persistent smoothed rotation values from bone access cache
        var accessCache = dragon.getBoneAccessCache();
        String boneKey = "tail_" + prefix + "segment_" + segmentIndex;

        // Retrieve current smoothed values from cache
        var currentRot = accessCache.getSmoothedRotation(boneKey);
        // The cache stores X in x, Y in y and Z in z for tail entries, unlike body entries where
        // only x and z carry data.
        float currentRotY = (float) currentRot.f_82480_;
        float currentRotX = (float) currentRot.f_82479_;
        float currentRotZ = (float) currentRot.f_82481_;

        // Simple directional smoothing - just follow the target rotation.

        float deltaToTargetY = target.rotY() - currentRotY;
        // Each call closes 15% of the gap; no wrapping is applied since targets are small offsets.
        float newRotY = currentRotY + deltaToTargetY * TailPhysicsConfig.SMOOTHING_FACTOR;

        float deltaToTargetX = target.rotX() - currentRotX;
        float newRotX = currentRotX + deltaToTargetX * TailPhysicsConfig.SMOOTHING_FACTOR;

        float deltaToTargetZ = target.rotZ() - currentRotZ;
        float newRotZ = currentRotZ + deltaToTargetZ * TailPhysicsConfig.SMOOTHING_FACTOR;

        // Store smoothed values back to cache
        accessCache.setSmoothedRotation(boneKey, new Vec3(newRotX, newRotY, newRotZ));
    }

    /**
     * Update tail segment physics simulation
     */
    private void updateTailSegmentPhysics(T dragon, String prefix, int segmentIndex, int ticksBack, float partialTick) {
        // Step 1: Get past and current movement states
        HistoricalState historical = getHistoricalState(dragon, ticksBack, partialTick);
        HistoricalState current = getCurrentState(dragon);
        
        // Step 2: Calculate movement deltas and speed factor
        MovementMetrics metrics = calculateMovementMetrics(historical, current);
        
        // Step 3: Calculate target rotations
        TailRotation rotation = calculateTailRotation(metrics);
        
        // Step 4: Exponential smoothing
        applySmoothing(dragon, prefix, segmentIndex, rotation);
    }

    /**
     * Add the smoothed tail rotation on top of the bone's current rotation.
     */
    private void applySmoothedRotationToBone(T dragon, String prefix, CoreGeoBone tailBone, int segmentIndex) {
        if (tailBone == null)
            return;

        // Current bone rotations
        float baseRotY = tailBone.getRotY();
        float baseRotX = tailBone.getRotX();
        float baseRotZ = tailBone.getRotZ();

        // Smoothed movement adjustments from cache
        var accessCache = dragon.getBoneAccessCache();
        String boneKey = "tail_" + prefix + "segment_" + segmentIndex;
        Vec3 smoothedRot = accessCache.getSmoothedRotation(boneKey);

        // Combine base rotation with movement adjustment
        float finalRotY = baseRotY + (float) smoothedRot.f_82480_;
        float finalRotX = baseRotX + (float) smoothedRot.f_82479_;
        float finalRotZ = baseRotZ + (float) smoothedRot.f_82481_;

        // Offsets are added to the animated rotation, so this must run last each frame or later
        // animation would overwrite it.
        tailBone.setRotY(finalRotY);
        tailBone.setRotX(finalRotX);
        tailBone.setRotZ(finalRotZ);
    }

    protected static float toRadians(float degrees) { // For flying mounts
        return degrees * DEGREES_TO_RADIANS;
    }

    protected float getMaxRise() {
        return 40.0f; // Degrees
    }

    @Override
    protected float getMinRise() {
        return -60.0f; // Degrees
    }

    /**
     * Apply head tracking to neck and head bones of every chain that has a head bone, using the dragon's head
     * tracking system.
     */
    private void applyHeadTracking(T dragon) {
        // Apply head tracking to all neck chains
        for (String prefix : DragonFlyingRideableBase.CHAIN_PREFIXES) {
            // Extract neck bones for this chain
            GeoBone[] neckBones = new GeoBone[6];
            int segmentCount = 0;

            for (int i = 0; i < 6; i++) {
                String boneName = prefix + "neck" + (i + 1);
                CoreGeoBone neckCoreBone = this.getGeoBone(boneName);
                // Only true GeoBone instances are used; any other CoreGeoBone leaves a null slot.
                if (neckCoreBone instanceof GeoBone neckGeoBone) {
                    neckBones[i] = neckGeoBone;
                    segmentCount = i + 1;
                }
            }

            // Try to get head bone for this chain
            String headBoneName = prefix + "head0";
            CoreGeoBone headCoreBone = this.getGeoBone(headBoneName);
            GeoBone headBone = (headCoreBone instanceof GeoBone) ? (GeoBone) headCoreBone : null;

            // Apply head tracking using the dragon's head tracking system
            if (headBone != null) {
                // Tracking applies only where a "head0" bone exists; the neck array may contain
                // nulls below segmentCount.
                dragon.getHeadTrackingSystem().applyToBones(neckBones, headBone, segmentCount);
            }
        }
    }
}
