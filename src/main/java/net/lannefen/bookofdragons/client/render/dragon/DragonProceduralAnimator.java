package net.lannefen.bookofdragons.client.render.dragon;

import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;

import net.lannefen.bookofdragons.client.render.vfx.DragonFlightParticleHelper;
import net.lannefen.bookofdragons.config.ModClientConfig;
import net.lannefen.bookofdragons.entity.animation.data.BoneAccessCache;
import net.lannefen.bookofdragons.entity.animation.data.PerEntityHeadMatrixExtractor;
import net.lannefen.bookofdragons.entity.animation.extraction.PerEntityNeckBoneExtractor;
import net.lannefen.bookofdragons.entity.animation.extraction.PerEntityTailBoneExtractor;
import net.lannefen.bookofdragons.entity.animation.extraction.PerEntityWingBoneExtractor;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.entity.component.PositionHistoryComponent;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.entity.state.AirMotion;
import net.lannefen.bookofdragons.entity.state.FlightAnimationState;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.BoneSyncPayload;
import net.lannefen.bookofdragons.sound.DragonSoundHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Central procedural animation system for flying dragons using azurelib's bone
 * system.
 * Handles runtime bone manipulation for size scaling and flight-specific
 * features (body banking, neck and tail physics, head tracking, wing roll
 * compensation, wing flap detection and head position sync).
 */
public class DragonProceduralAnimator {

    // When enabled, wing roll compensation is scaled by the dragon's distance to
    // the ground
    public static boolean DYNAMIC_WING_COMPENSATION = false;

    // Thread-local storage for the model currently being rendered
    private static final ThreadLocal<AzBakedModel> CURRENT_MODEL = new ThreadLocal<>();

    // ========== CONSTANTS - Grouped by Purpose ==========

    /**
     * 2D-specific wing dampening (only for gliding without barrel roll)
     */
    private static final float DAMPENING_2D_FACTOR = 0.6f; // Reduces wing tilt to 60% for 2D mode
    private static final float DAMPENING_2D_DEAD_ZONE = 0.01f; // ~0.57 degrees
    private static final float DAMPENING_2D_BLEND_IN = 0.1f; // Blend-in speed for 2D dampening
    private static final float DAMPENING_2D_BLEND_OUT = 0.08f; // Blend-out speed for 2D dampening

    /**
     * Ground detection thresholds (for distinguishing grounded vs walking dragon)
     */
    private static final float GROUND_MOVEMENT_THRESHOLD = 0.03f; // Blocks/tick movement threshold
    private static final float GROUND_ROTATION_THRESHOLD = 1.0f; // Degrees/tick rotation threshold

    /**
     * Conversion factors
     */
    private static final float DEGREES_TO_RADIANS = 0.017453292f;

    /**
     * Sets the current model being rendered.
     */
    public static void setCurrentModel(AzBakedModel model) {
        // The model is stored per thread, so set and clear must happen on the render thread around
        // each dragon's render. If clear is skipped, a later apply() on that thread animates the
        // previous model.
        CURRENT_MODEL.set(model);
    }

    /**
     * Clears the current model.
     */
    public static void clearCurrentModel() {
        CURRENT_MODEL.remove();
    }

    /**
     * Gets the current model being rendered.
     */
    public static AzBakedModel getCurrentModel() {
        return CURRENT_MODEL.get();
    }

    /**
     * Applies all procedural animations to a dragon using the current model.
     * Does nothing if no current model is set.
     *
     * @param dragon       The dragon to animate
     * @param partialTick  The partial tick for interpolation
     * @param animState    Authoritative animation state from animation tree
     */
    public static void apply(DragonBase dragon, float partialTick, FlightAnimationState animState) {
        AzBakedModel model = CURRENT_MODEL.get();
        if (model != null) {
            apply(dragon, model, partialTick, animState);
        }
    }

    /**
     * @see #apply(DragonBase, float, FlightAnimationState)
     */
    public static void apply(DragonBase dragon, AzBakedModel model, float partialTick, FlightAnimationState animState) {
        // Nothing is applied while the game is paused or before the dragon has a level, so the
        // smoothed state in the cache freezes instead of drifting.
        if (Minecraft.m_91087_().m_91104_() || dragon.m_9236_() == null)
            return;

        // Apply size scaling via bone system for both ground and flying
        applySizeScaling(dragon, model);

        // Size scaling applies to every dragon; the flight systems run only for flying rideable
        // dragons.
        if (dragon instanceof DragonFlyingRideableBase flyingDragon) {
            // Pass animation state for authoritative flight decisions
            applyFlyingProceduralLogic(flyingDragon, model, partialTick, animState);
        }
    }

    /**
     * Applies size scaling to the dragon's worldbody bone based on growth stage.
     */
    private static void applySizeScaling(DragonBase dragon, AzBakedModel model) {
        AzBone root = model.getBone("worldbody").orElse(null);

        if (root != null) {
            // Stages outside 0 to 3 fall back to 1.0 scale.
            float scale = getScaleForStage(dragon.getGrowthStage());
            root.setScaleX(scale);
            root.setScaleY(scale);
            root.setScaleZ(scale);
        }
    }

    /**
     * Maps growth stages to their corresponding size scales.
     * Stage 0: 0.4x
     * Stage 1: 0.75x
     * Stage 2: 1.0x
     * Stage 3: 1.25x
     */
    private static float getScaleForStage(int stage) {
        return switch (stage) {
            case 0 -> 0.4f;
            case 1 -> 0.75f;
            case 2 -> 1.0f;
            case 3 -> 1.25f;
            default -> 1.0f;
        };
    }

    /**
     * Applies all flying-specific procedural animations.
     * 
     * @param animState Authoritative animation state (for flight decisions)
     */
    private static void applyFlyingProceduralLogic(DragonFlyingRideableBase dragon, AzBakedModel model,
            float partialTick, FlightAnimationState animState) {
        long currentTime = dragon.m_9236_().m_46467_();
        // This flag is computed but not read in this method.
        boolean isDebugTick = dragon.f_19797_ % 60 == 0;

        // Extract wing bone data ONCE per frame for all systems to use
        AzBone leftWingBone = model.getBone("L_wing_humerus").orElse(null);
        AzBone rightWingBone = model.getBone("R_wing_humerus").orElse(null);
        if (leftWingBone != null && rightWingBone != null) {
            PerEntityWingBoneExtractor.extractAndStore(
                    dragon.m_19879_(), dragon.m_7755_().getString(), leftWingBone, rightWingBone, currentTime);

            // Extract world-space wing tip positions and cache them for later use
            PerEntityWingBoneExtractor.WingTipData tipData = PerEntityWingBoneExtractor
                    .extractWorldTipPositions(dragon, model, partialTick);
            if (tipData != null) {
                // Tip positions are cached only when both humerus bones exist and extraction
                // returns data; otherwise the entries from an earlier frame remain.
                DragonRendererAz.WingTipPositionCache.store(dragon.m_19879_(), "left", tipData.leftTip());
                DragonRendererAz.WingTipPositionCache.store(dragon.m_19879_(), "right", tipData.rightTip());
            }
        }

        // Detect wing flap direction changes for sound and particles
        trackWingFlapSounds(dragon);

        // Centralized Head/Neck Bone Syncing
        // Extract head positions and send to server for sync
        extractAndSyncHeadPositions(dragon, model, partialTick);

        // Extract tail bone data ONCE per frame for all systems to use
        for (String prefix : DragonFlyingRideableBase.CHAIN_PREFIXES) {
            // This loop checks 12 tail slots, while tail physics below walks only 11; the
            // extractor receives every slot, including nulls.
            AzBone[] tailBones = new AzBone[12];
            boolean hasTail = false;
            for (int i = 0; i < 12; i++) {
                // Tail bone names have no number on the first segment, then tail2, tail3 and so
                // on, so index i maps to suffix i+1 except at 0.
                String boneName = prefix + "tail" + (i == 0 ? "" : (i + 1));
                tailBones[i] = model.getBone(boneName).orElse(null);
                if (tailBones[i] != null)
                    hasTail = true;
            }

            if (hasTail) {
                PerEntityTailBoneExtractor.extractChainAndStore(dragon.m_19879_(), dragon.m_7755_().getString(),
                        tailBones, prefix, currentTime);
            }
        }

        // Extract neck bone data ONCE per frame for all systems to use
        for (String prefix : DragonFlyingRideableBase.CHAIN_PREFIXES) {
            AzBone[] neckBones = new AzBone[6];
            boolean hasNeck = false;
            for (int i = 0; i < 6; i++) {
                // Neck bone names always carry a number starting at 1 (neck1 … neck6), unlike the
                // tail chain.
                String boneName = prefix + "neck" + (i + 1);
                neckBones[i] = model.getBone(boneName).orElse(null);
                if (neckBones[i] != null)
                    hasNeck = true;
            }

            if (hasNeck) {
                PerEntityNeckBoneExtractor.extractChainAndStore(dragon.m_19879_(), dragon.m_7755_().getString(),
                        neckBones, prefix, currentTime);
            }
        }

        // The order here matters. Body banking writes body_banking_natural, which applyNeckPhysics
        // reads later in this same frame, and the wing-roll steps read the smoothed roll set by
        // banking.
        applyBodyBanking(dragon, model);
        applyNeckPhysics(dragon, model, animState);
        applyTailPhysics(dragon, model, partialTick);
        applyHeadTracking(dragon, model);

        // Use the flight rotation component as authoritative rolling source
        boolean is3DFlight = false;
        DragonFlightRotationComponent rotCompDispatch = dragon.componentRegistry.get(DragonFlightRotationComponent.class);
        if (rotCompDispatch != null && rotCompDispatch.isRolling()) {
            is3DFlight = true;
        }

        // Exactly one wing-roll path runs each frame. The path that is skipped does not update its
        // own blend, so each blend resumes from its last stored value when its path becomes active
        // again.
        if (is3DFlight) {
            // Rolling: use roll-based wing compensation
            applyWingRollCompensation(dragon, model, partialTick, animState);
        } else {
            // Not rolling: use simple 2D dampening (blends in only when gliding)
            apply2DWingRollDampening(dragon, model, animState);
        }
    }

    /**
     * Helper to count non-null bones in a chain.
     */
    private static int countNonNull(Object[] array) {
        int count = 0;
        for (Object o : array)
            if (o != null)
                count++;
        return count;
    }

    /**
     * Applies body banking during turns and barrel rolls.
     * <p>
     * Stores two types of banking values:
     * - Visual banking (body_banking): includes accumulated roll
     * - Natural banking (body_banking_natural): banking from yaw only, smoothed
     * on its own state
     */
    private static void applyBodyBanking(DragonFlyingRideableBase dragon, AzBakedModel model) {
        AzBone mainBody = model.getBone("worldbody").orElse(null);

        if (mainBody == null)
            return;

        BoneAccessCache cache = dragon.getBoneAccessCache();

        // Retrieve current visual state from cache
        Vec3 currentSmoothed = cache.getSmoothedRotation("body_banking");
        float currentSmoothedPitch = (float) currentSmoothed.f_82479_;
        float currentSmoothedRoll = (float) currentSmoothed.f_82481_;

        if (dragon.isFlying()) {
            float targetPitch = -dragon.getStateContext().getCalculatedPitch() * DEGREES_TO_RADIANS;
            // Clamp pitch to about 90 degrees (1.6 rad)
            targetPitch = Mth.m_14036_(targetPitch, -1.6f, 1.6f);

            // Use normalized yaw so left (-1) and right (+1) differ, relative to anchor.
            float normalizedYaw = dragon.getNormalizedYaw();

            // Max bank: about 90 degrees without a controlling player, about 60 degrees
            // with one
            float maxBankRad = (dragon.m_6688_() == null) ? 1.5708f : 1.047f;

            // normalizedYaw is expected in [-1, 1]. With a rider, full right yaw (+1) gives -1.047
            // rad, about 60 degrees of roll.
            float bankingRoll = -normalizedYaw * maxBankRad;

            // Total local roll = Banking Roll + Accumulated Spiral Roll
            float targetRoll = bankingRoll + dragon.getAccumulatedRoll();

            // Hold level while the flight mode transition is running
            if (dragon.getFlightModeTransitionTimer() > 0) {
                targetPitch = 0;
                targetRoll = 0;
            }

            // Smoothly interpolate the mesh rotation values
            float newSmoothedPitch = Mth.m_14179_(0.10f, currentSmoothedPitch, targetPitch);

            // Angle Wrapping Blend
            // Circular angles cause "long-way round" interpolation with a plain lerp.
            // e.g. Lerp(0.1, 10deg, 350deg) -> goes backwards.
            float rollDiff = targetRoll - currentSmoothedRoll;
            final float PI_2 = 6.2831855f; // 2 * PI

            // 1. Normalize Difference to [-PI, PI]
            while (rollDiff < -Math.PI)
                rollDiff += PI_2;
            while (rollDiff >= Math.PI)
                rollDiff -= PI_2;

            // 2. Apply Lerp on Difference (Manual Lerp)
            float newSmoothedRoll = currentSmoothedRoll + rollDiff * 0.08f;

            // 3. Normalize Result to [-PI, PI] so the angle cannot grow indefinitely
            while (newSmoothedRoll < -Math.PI)
                newSmoothedRoll += PI_2;
            while (newSmoothedRoll >= Math.PI)
                newSmoothedRoll -= PI_2;

            // Store updated values back to cache (using Z for roll)
            cache.setSmoothedRotation("body_banking", new Vec3(newSmoothedPitch, 0, newSmoothedRoll));

            // The dragon's smoothed roll is what both wing-roll paths read back as
            // effectiveRollPitch.
            dragon.setSmoothedPitch(newSmoothedPitch);
            dragon.setSmoothedRoll(newSmoothedRoll);

            // Also smooth natural banking, using its OWN state to avoid coupling
            Vec3 currentSmoothedNatural = cache.getSmoothedRotation("body_banking_natural");
            float currentSmoothedNaturalRoll = (float) currentSmoothedNatural.f_82481_;

            // Use same circular smoothing for natural roll
            float naturalRollDiff = bankingRoll - currentSmoothedNaturalRoll;
            while (naturalRollDiff < -Math.PI)
                naturalRollDiff += PI_2;
            while (naturalRollDiff >= Math.PI)
                naturalRollDiff -= PI_2;
            float newSmoothedNaturalRoll = currentSmoothedNaturalRoll + naturalRollDiff * 0.08f;

            // Normalize Natural Roll
            while (newSmoothedNaturalRoll < -Math.PI)
                newSmoothedNaturalRoll += PI_2;
            while (newSmoothedNaturalRoll >= Math.PI)
                newSmoothedNaturalRoll -= PI_2;

            // Natural banking shares the visual pitch; only its Z component is read elsewhere.
            cache.setSmoothedRotation("body_banking_natural", new Vec3(newSmoothedPitch, 0, newSmoothedNaturalRoll));
        } else {
            // Decay banking towards zero when not flying
            float newSmoothedPitch = Mth.m_14179_(0.10f, currentSmoothedPitch, 0f);
            // These are plain lerps with no angle wrapping. A roll stored near ±PI decays through
            // zero the long way, which is fine because the value only shrinks.
            float newSmoothedRoll = Mth.m_14179_(0.10f, currentSmoothedRoll, 0f);

            dragon.setSmoothedPitch(newSmoothedPitch);
            dragon.setSmoothedRoll(newSmoothedRoll);

            // Update cache to decay to 0
            cache.setSmoothedRotation("body_banking", new Vec3(newSmoothedPitch, 0, newSmoothedRoll));
            // Natural banking is reset outright rather than decayed, so the neck target is 0 as
            // soon as the dragon lands.
            cache.setSmoothedRotation("body_banking_natural", Vec3.f_82478_);
        }
    }

    /**
     * Counter-rotates one wing humerus against the current roll while gliding or
     * diving, with smooth blend in and out.
     */
    private static void applyWingRollCompensation(DragonFlyingRideableBase dragon, AzBakedModel model, float partialTick,
            FlightAnimationState animState) {
        // Use unified state from AnimationStateContext
        AirMotion motion = dragon.getStateContext().getAirMotion();

        // Get actual rolling state from component
        boolean is3DFlight = false;
        DragonFlightRotationComponent rotComp = dragon.componentRegistry.get(DragonFlightRotationComponent.class);
        if (rotComp != null && rotComp.isRolling()) {
            is3DFlight = true;
        }

        boolean canBarrelRoll = ModClientConfig.isBarrelRollEnabled();

        // Only apply compensation when airborne and gliding or diving, and not
        // during an active barrel roll that is allowed by config (unless the
        // rotation component reports rolling)
        boolean conditionsValid = dragon.isFlying() &&
                (motion == AirMotion.GLIDING || motion == AirMotion.DIVING) &&
                (!dragon.isActivelyRolling() || is3DFlight || !canBarrelRoll);

        // Get smoothed blend factor (stored in X component)
        BoneAccessCache cache = dragon.getBoneAccessCache();
        float currentBlend = (float) cache.getSmoothedRotation("wing_roll_blend").f_82479_;

        // The 20-tick deblend starts only once: if the ticks are still counting, this does not
        // restart them. If the conditions become valid again, the count is cleared.
        if (!conditionsValid && currentBlend > 0.001f && dragon.getWingRollDeblendTicks() <= 0) {
            dragon.setWingRollDeblendTicks(20);
        }

        float blendFactor;
        if (conditionsValid) {
            dragon.setWingRollDeblendTicks(0);
            blendFactor = Mth.m_14179_(0.10f, currentBlend, 1.0f); // Fade in
        } else if (dragon.getWingRollDeblendTicks() > 0) {
            // Ramp out smoothly
            int remaining = dragon.getWingRollDeblendTicks();
            // Each step removes blend divided by remaining ticks, so the blend falls linearly and
            // reaches 0 on the last tick. For example, 0.6 with 20 ticks left removes 0.03.
            float decayStep = currentBlend / Math.max(remaining, 1);
            blendFactor = Math.max(0, currentBlend - decayStep);
            dragon.setWingRollDeblendTicks(remaining - 1);
        } else {
            blendFactor = 0f; // Force off after deblend completes
        }

        // Store blend factor in cache (as temporary data in X component)
        cache.setSmoothedRotation("wing_roll_blend", new Vec3(blendFactor, 0, 0));

        // Below 0.001 the blend is treated as off, and the bones are left untouched.
        if (blendFactor <= 0.001f)
            return;

        // Determine effective roll for compensation calculation
        float effectiveRollPitch;
        if (is3DFlight) {
            // Rolling: use live roll from component
            // Component roll is in Degrees, we need Radians for formula
            // Keep WRAPPED (-180 to 180) for shortest path logic
            float rollDeg = Mth.m_14177_(rotComp.getRoll());
            effectiveRollPitch = rollDeg * DEGREES_TO_RADIANS;
        } else {
            // Not rolling: use smoothed roll (already in radians)
            effectiveRollPitch = dragon.getSmoothedRoll();
        }

        // Skip if no roll
        if (Math.abs(effectiveRollPitch) < 0.001f)
            return;

        // Factor 0.5f = 50% Force
        float rawCompensationFactor = 0.5f;

        // Calculate Target Proximity Scale
        float targetProximityScale;
        // Upside-down or diving sets the proximity target to 0, but the smoothed scale eases
        // toward it, so the compensation fades out over a few frames rather than stopping at once.
        if (animState.isUpsideDown() || animState.isDiving()) {
            targetProximityScale = 0.0f;
        } else {
            if (DYNAMIC_WING_COMPENSATION) {
                float currentDist = cache.getDistanceToGround();
                float prevDist = cache.getPrevDistanceToGround();
                float interpolatedDist = Mth.m_14179_(partialTick, prevDist, currentDist);

                // Linear ramp: zero at 12, full at 5
                targetProximityScale = 0.0f;
                if (interpolatedDist < 12.0f) {
                    // Mapping distance 12 to 0 and 5 to 1: at 8.5 blocks the scale is 0.5. Below 5
                    // blocks the map can exceed 1, because the value is not clamped.
                    targetProximityScale = Mth.m_184631_(interpolatedDist, 12.0f, 5.0f, 0.0f, 1.0f);
                }
            } else {
                // Static Mode: Always 100% compensation
                targetProximityScale = 1.0f;
            }
        }

        // Smooth the Proximity Scale to prevent abrupt "snap" in render
        float currentSmoothedScale = cache.getSmoothedProximityScale();
        float smoothingSpeed = 0.05f; // Very slow
        float finalProximityScale = Mth.m_14179_(smoothingSpeed, currentSmoothedScale, targetProximityScale);
        cache.setSmoothedProximityScale(finalProximityScale);

        float compensationFactor = rawCompensationFactor * finalProximityScale;

        // With 0.5 rad of roll, full proximity and a full blend, this adds 0.5 × 0.5 × 1 = 0.25
        // rad to one humerus.
        float antiRoll = effectiveRollPitch * compensationFactor * blendFactor;

        // Effectively final copy for the lambdas below
        float finalAntiRoll = antiRoll;

        // Apply rotation to one wing humerus depending on roll direction
        if (effectiveRollPitch > 0) {
            // Rolling Right (+z) -> adjust right wing
            model.getBone("R_wing_humerus").ifPresent(bone -> {
                bone.setRotZ(bone.getRotZ() + finalAntiRoll);
            });
        } else {
            // Rolling Left (-z) -> adjust left wing
            model.getBone("L_wing_humerus").ifPresent(bone -> {
                bone.setRotZ(bone.getRotZ() + finalAntiRoll);
            });
        }
    }

    /**
     * Dampens lateral wing tilt for 2D gliding without barrel roll.
     * Only affects the local Z rotation of one wing humerus.
     */
    private static void apply2DWingRollDampening(DragonFlyingRideableBase dragon, AzBakedModel model,
            FlightAnimationState animState) {
        // Check if dragon is in 2D gliding mode
        // Use unified state from AnimationStateContext
        AirMotion motion = dragon.getStateContext().getAirMotion();
        // Dampening blends in only while gliding level and right side up; diving and upside-down
        // states fade it out.
        boolean conditionsValid = dragon.isFlying() &&
                motion == AirMotion.GLIDING &&
                !animState.isUpsideDown() &&
                !animState.isDiving();

        // Get smoothed blend factor
        BoneAccessCache cache = dragon.getBoneAccessCache();
        float currentBlend = (float) cache.getSmoothedRotation("wing_roll_2d_blend").f_82479_;

        float blendFactor;
        if (conditionsValid) {
            blendFactor = Mth.m_14179_(DAMPENING_2D_BLEND_IN, currentBlend, 1.0f); // Fade in
        } else {
            blendFactor = Mth.m_14179_(DAMPENING_2D_BLEND_OUT, currentBlend, 0.0f); // Fade out
        }

        // Store blend factor
        cache.setSmoothedRotation("wing_roll_2d_blend", new Vec3(blendFactor, 0, 0));

        if (blendFactor < 0.001f)
            return; // Not active, skip

        float smoothedRoll = dragon.getSmoothedRoll(); // In radians

        // Check if there's any roll to dampen
        if (Math.abs(smoothedRoll) < DAMPENING_2D_DEAD_ZONE) {
            return; // Still near-horizontal, no dampening needed
        }

        // Apply inverse roll, scaled by the dampening factor and blend
        float antiRoll = (-smoothedRoll) * DAMPENING_2D_FACTOR * blendFactor;

        // Effectively final copy for the lambdas below
        float finalAntiRoll = antiRoll;

        if (smoothedRoll > 0) {
            // Rolling Right (+z) -> adjust left wing
            model.getBone("L_wing_humerus").ifPresent(bone -> {
                bone.setRotZ(bone.getRotZ() + finalAntiRoll);
            });
        } else {
            // Rolling Left (-z) -> adjust right wing
            model.getBone("R_wing_humerus").ifPresent(bone -> {
                bone.setRotZ(bone.getRotZ() + finalAntiRoll);
            });
        }
    }

    private static void applyNeckPhysics(DragonFlyingRideableBase dragon, AzBakedModel model,
            FlightAnimationState animState) {
        float bankFactor = 0.3f;

        // Use stored natural banking (yaw-based, without accumulated roll)
        float naturalBodyRoll = (float) dragon.getBoneAccessCache().getSmoothedRotation("body_banking_natural").f_82481_;
        float targetNeckRoll = 0f;

        if (dragon.isFlying() && !animState.isUpsideDown()) {
            // Counter-steering: inverse of body banking, subtle factor
            targetNeckRoll = -naturalBodyRoll * bankFactor;
        }

        for (String prefix : DragonFlyingRideableBase.CHAIN_PREFIXES) {
            for (int i = 0; i < 6; i++) {
                AzBone bone = model.getBone(prefix + "neck" + (i + 1)).orElse(null);
                if (bone != null) {
                    float currentRotZ = (float) dragon.getBoneAccessCache()
                            .getSmoothedRotation("neck_roll_" + prefix + i).f_82481_;

                    // Progressive target: later bones roll further
                    float scaledTargetRoll = targetNeckRoll * (1.0f + i * 0.3f * 0.5f);
                    float newRotZ = Mth.m_14179_(0.25f, currentRotZ, scaledTargetRoll);
                    dragon.getBoneAccessCache().setSmoothedRotation("neck_roll_" + prefix + i, new Vec3(0, 0, newRotZ));

                    // This is added to the animated rotation every frame; the cache holds only the
                    // smoothed offset, so the offset is not added up again from frame to frame.
                    bone.setRotZ(bone.getRotZ() + newRotZ);
                }
            }
        }
    }

    /**
     * Configuration constants for tail physics system.
     */
    private static class TailPhysicsConfig {
        // ===== Rotation Sensitivity (how much rotation translates to tail movement)
        // =====
        static final float ROTATION_SENSITIVITY = 0.15f; // Yaw -> Y-axis rotation
        static final float LATERAL_SENSITIVITY = 0.15f; // Lateral deviation -> Y-axis rotation
        static final float STRAFE_SENSITIVITY = 0.08f; // Lateral deviation -> extra Y-axis rotation
        static final float PITCH_SENSITIVITY = 0.75f; // Pitch -> X-axis rotation
        static final float ROLL_SENSITIVITY = 1.0f; // Roll -> Z-axis rotation

        // ===== Smoothing Factors (interpolation speed for main axes) =====
        static final float SMOOTHING_FACTOR = 0.15f; // Y-axis (rotation)
        static final float X_SMOOTHING_FACTOR = 0.30f; // X-axis (pitch)
        static final float Z_SMOOTHING_FACTOR = 0.03f; // Z-axis (roll) - intentionally slow to reduce jitter

        // ===== Speed-Based Scaling (tail responsiveness at different speeds)
        // =====
        static final float HIGH_SPEED_ROTATION_WEIGHT = 1.0f; // Full rotation response at high speed
        static final float LOW_SPEED_ROTATION_WEIGHT = 0.7f; // Reduced rotation at low speed
        static final float HIGH_SPEED_LATERAL_WEIGHT = 0.8f; // Lateral response at high speed
        static final float LOW_SPEED_LATERAL_WEIGHT = 0.3f; // Reduced lateral at low speed

        // ===== Cascading Physics (segment-by-segment influence reduction)
        // =====
        static final float CASCADE_FACTOR = 0.85f; // 15% damping per segment

        // ===== Physical Limits (maximum bend angles per segment, in radians)
        // =====
        static final float MAX_BEND_Y_BASE = 0.25f; // Max horizontal wag at base
        static final float MAX_BEND_Y_TIP = 1.20f; // Max horizontal wag at tip
        static final float MAX_BEND_X_BASE = 0.20f; // Max vertical bend at base
        static final float MAX_BEND_X_TIP = 0.65f; // Max vertical bend at tip
        static final float MAX_BEND_Z_BASE = 0.25f; // Max roll at base
        static final float MAX_BEND_Z_TIP = 0.80f; // Max roll at tip
    }

    /**
     * Immutable record containing historical position data from the latency buffer.
     * Used to calculate how the tail should respond to past rotation states.
     */
    private record HistoricalState(double yaw, double pitch, double roll, double movementYaw) {
    }

    /**
     * Immutable record containing calculated movement metrics from comparing
     * historical vs current state.
     */
    private record MovementMetrics(
            float yawDelta, // Change in facing direction
            float pitchDelta, // Change in pitch angle
            float rollDelta, // Change in roll angle (negated for physics model)
            float lateralDeviation, // Strafing amount (facing vs moving direction)
            float speedFactor // Movement yaw change normalized [0, 1]
    ) {
    }

    /**
     * Immutable record containing target rotation values for the tail in each axis
     * (in radians).
     */
    private record TailRotation(
            float rotY, // Horizontal wag/yaw
            float rotX, // Vertical bend/pitch
            float rotZ // Roll/lean
    ) {
    }

    /**
     * Updates tail segment rotations based on dragon's past position and movement.
     *
     * The tail-rotation system:
     * 1. Samples dragon's position from {@code ticksBack} ticks ago
     * 2. Compares it to current position to calculate rotation metrics
     * 3. Applies physics-based rotation with cascading effects for realistic
     * tail-like motion
     */
    private static void applyTailPhysics(DragonFlyingRideableBase dragon, AzBakedModel model, float partialTick) {
        // Base latency in ticks; later tail segments use multiples of it
        int tickGap = 5;

        boolean isDebugTick = dragon.f_19797_ % 60 == 0;

        for (String prefix : DragonFlyingRideableBase.CHAIN_PREFIXES) {
            // Extract tail bones from model (11 segments)
            AzBone[] tailBones = new AzBone[11];
            // The primary chain has an empty prefix, so its bone names are just tail, tail2 …
            // tail11.
            if (prefix.isEmpty()) {
                // Primary chain: tail, tail2, tail3... tail11
                for (int i = 0; i < 11; i++) {
                    String boneName = "tail" + (i == 0 ? "" : (i + 1));
                    tailBones[i] = model.getBone(boneName).orElse(null);
                }
            } else {
                // Prefixed chains: <prefix>tail, <prefix>tail2, etc.
                for (int i = 0; i < 11; i++) {
                    String boneName = prefix + "tail" + (i == 0 ? "" : (i + 1));
                    tailBones[i] = model.getBone(boneName).orElse(null);
                    // Retry lookup for later segments
                    if (tailBones[i] == null && i >= 4) {
                        // For i ≥ 1 this builds the same name as the first lookup, so the retry
                        // only repeats it.
                        boneName = prefix + "tail" + (i + 1);
                        tailBones[i] = model.getBone(boneName).orElse(null);
                    }
                }
            }

            // Process physics only if base bone exists
            if (tailBones[0] != null) {
                for (int i = 0; i < 11; i++) {
                    int latencyTicks;
                    // Segments 0 to 8 share the base latency of 5 ticks; segment 9 samples 10
                    // ticks back and the tip samples 15, so the last two segments trail further
                    // behind.
                    if (i < 9) {
                        latencyTicks = tickGap; // segments 0-8
                    } else if (i == 9) {
                        latencyTicks = tickGap * 2; // segment 9
                    } else {
                        latencyTicks = tickGap * 3; // segment 10 (tip)
                    }

                    updateTailSegmentPhysics(dragon, prefix, i, latencyTicks, partialTick);

                    // Debug sampling of historical vs current deltas
                    if (isDebugTick && prefix.isEmpty() && (i == 0 || i == 10)) {
                        HistoricalState hist = getHistoricalState(dragon, latencyTicks, partialTick);
                        HistoricalState current = getCurrentState(dragon);
                        MovementMetrics metrics = calculateMovementMetrics(hist, current);
                    }
                }

                // Apply all calculated rotations to bones
                for (int i = 0; i < 11; i++) {
                    applySmoothedRotationToBone(dragon, prefix, tailBones[i], i);
                }
            }
        }
    }

    /**
     * Updates physics state for a single tail segment based on historical position.
     * <p>
     * Pipeline:
     * 1. Gets both current and historical position states
     * 2. Calculates rotation metrics (yaw delta, pitch delta, roll, strafing)
     * 3. Transforms metrics to tail rotation with dynamic speed-based scaling
     * 4. Performs idle detection (decay to rest for stationary grounded dragon)
     * 5. Applies smooth per-segment rotation updates
     */
    private static void updateTailSegmentPhysics(
            DragonFlyingRideableBase dragon,
            String prefix,
            int segmentIndex,
            int ticksBack,
            float partialTick) {
        // Step 1: Get historical and current states
        HistoricalState historical = getHistoricalState(dragon, ticksBack, partialTick);
        HistoricalState current = getCurrentState(dragon);

        // Step 2: Calculate movement metrics
        MovementMetrics metrics = calculateMovementMetrics(historical, current);

        // Step 3: Calculate target rotation for this segment
        TailRotation rotation = calculateTailRotation(metrics);

        // Step 4: Idle detection and early exit
        if (!dragon.isFlying()) {
            Vec3 velocity = dragon.m_20184_();
            float horizontalSpeed = (float) Math.sqrt(
                    velocity.f_82479_ * velocity.f_82479_ +
                            velocity.f_82481_ * velocity.f_82481_);
            float yawDelta = Mth.m_14177_(dragon.m_146908_() - dragon.f_19859_);
            // Grounded and nearly motionless, under 0.03 blocks per tick and 1 degree of yaw per
            // tick: the tail decays to rest instead of following history.
            boolean isStationary = horizontalSpeed < GROUND_MOVEMENT_THRESHOLD &&
                    Math.abs(yawDelta) < GROUND_ROTATION_THRESHOLD;

            if (isStationary) {
                resetTailToIdle(dragon, prefix, segmentIndex);
                return;
            }
        }

        // Step 5: Apply smoothing
        applySmoothing(dragon, prefix, segmentIndex, rotation);
    }

    /**
     * Resets tail segment to idle position with smooth decay.
     * Decays rotation each frame for smooth return to rest.
     */
    private static void resetTailToIdle(DragonFlyingRideableBase dragon, String prefix, int segmentIndex) {
        BoneAccessCache cache = dragon.getBoneAccessCache();
        String boneKey = "tail_" + prefix + "segment_" + segmentIndex;

        // Retrieve current smoothed position and decay 1% per frame
        Vec3 currentRot = cache.getSmoothedRotation(boneKey);
        // Decaying 1% per frame takes about 459 frames to bring 0.1 rad below the 0.001 snap
        // threshold.
        float decayRate = 0.99f;

        float newX = (float) currentRot.f_82479_ * decayRate;
        float newY = (float) currentRot.f_82480_ * decayRate;
        float newZ = (float) currentRot.f_82481_ * decayRate;

        // Snap near-zero values to prevent permanent micro-drift
        if (Math.abs(newX) < 0.001f)
            newX = 0.0f;
        if (Math.abs(newY) < 0.001f)
            newY = 0.0f;
        if (Math.abs(newZ) < 0.001f)
            newZ = 0.0f;

        cache.setSmoothedRotation(boneKey, new Vec3(newX, newY, newZ));
    }

    /**
     * Step 1: Retrieves historical dragon state from the latency buffer.
     * Samples position from {@code ticksBack} ticks in the past.
     */
    private static HistoricalState getHistoricalState(
            DragonFlyingRideableBase dragon,
            int ticksBack,
            float partialTick) {
        // The latency sample is read as yaw at index 0, pitch at 2, roll at 3 and movement yaw at
        // 4; index 1 is not used here.
        double[] historicalPos = dragon.getLatencyPos(ticksBack, partialTick);
        return new HistoricalState(
                historicalPos[0], // yaw
                historicalPos[2], // pitch
                historicalPos[3], // roll
                historicalPos[4] // movementYaw
        );
    }

    /**
     * Step 1: Retrieves current dragon state from position history buffer.
     * Used for comparison against historical state to calculate movement metrics.
     */
    private static HistoricalState getCurrentState(DragonFlyingRideableBase dragon) {
        PositionHistoryComponent history = dragon.componentRegistry.get(PositionHistoryComponent.class);
        int bufferSize = 60;
        // Index of the most recent history entry: the pointer names the next slot to write, so
        // step back one and wrap. With pointer 0 and a 60-slot buffer this reads slot 59; the
        // +bufferSize keeps the modulo non-negative.
        int currentIndex = (history.positionPointer - 1 + bufferSize) % bufferSize;

        double currentYaw = history.positionHistory[currentIndex][0];
        double currentRoll = history.positionHistory[currentIndex][3];
        double currentPitch = history.positionHistory[currentIndex][2];
        double currentMovementYaw = history.positionHistory[currentIndex][4];

        return new HistoricalState(currentYaw, currentPitch, currentRoll, currentMovementYaw);
    }

    /**
     * Step 2: Calculates movement metrics from historical vs current state.
     * <p>
     * Metrics explained:
     * - yawDelta: Direction change
     * - pitchDelta: Vertical pitch angle change
     * - rollDelta: Roll/lean angle change (negated for physics model)
     * - lateralDeviation: Direction mismatch (wrapped to [-180, 180])
     * - speedFactor: Movement yaw change normalized [0, 1]
     */
    private static MovementMetrics calculateMovementMetrics(
            HistoricalState historical,
            HistoricalState current) {
        // Yaw and pitch deltas are plain differences with no wrapping, so a crossing of the ±180
        // degree seam yields a jump near 360 that is bounded only by the per-segment clamps in
        // applySmoothing.
        float yawDelta = (float) (current.yaw() - historical.yaw());
        float pitchDelta = (float) (current.pitch() - historical.pitch());
        float rollDelta = -(float) (current.roll() - historical.roll());

        // Lateral deviation = difference between facing and movement direction (strafing
        // detection)
        float lateralDeviation = (float) Mth.m_14175_(current.yaw() - current.movementYaw());

        // Speed factor: movement yaw change normalized (0-1 range)
        float movementYawChange = Math.abs((float) (current.movementYaw() - historical.movementYaw()));
        // A movement-yaw change of 20 degrees or more gives a full speed factor of 1; 10 degrees
        // gives 0.5, and no change gives 0.
        float speedFactor = Mth.m_14036_(movementYawChange / 20.0f, 0.0f, 1.0f);

        return new MovementMetrics(yawDelta, pitchDelta, rollDelta, lateralDeviation, speedFactor);
    }

    /**
     * Step 3: Transforms movement metrics to target tail rotation.
     * <p>
     * Applies dynamic scaling based on speed factor:
     * - High factor: Full rotation response + more lateral sensitivity
     * - Low factor: Reduced response to prevent jitter
     * <p>
     * Combines yaw, lateral deviation, and strafe into integrated Y-axis
     * rotation.
     */
    private static TailRotation calculateTailRotation(MovementMetrics metrics) {
        // Dynamic speed-based scaling: fast = full sensitivity, slow = reduced
        float rotationWeight = Mth.m_14179_(
                metrics.speedFactor(),
                TailPhysicsConfig.LOW_SPEED_ROTATION_WEIGHT,
                TailPhysicsConfig.HIGH_SPEED_ROTATION_WEIGHT);
        float lateralWeight = Mth.m_14179_(
                metrics.speedFactor(),
                TailPhysicsConfig.LOW_SPEED_LATERAL_WEIGHT,
                TailPhysicsConfig.HIGH_SPEED_LATERAL_WEIGHT);

        // Combine yaw, lateral deviation, and strafe direction into single Y-axis
        // rotation
        float rotationComponent = metrics.yawDelta() * TailPhysicsConfig.ROTATION_SENSITIVITY * rotationWeight;
        float lateralComponent = metrics.lateralDeviation() * TailPhysicsConfig.LATERAL_SENSITIVITY * lateralWeight;
        float strafeComponent = metrics.lateralDeviation() * TailPhysicsConfig.STRAFE_SENSITIVITY;

        // The sensitivities are applied to degree values and converted to radians at the end. At
        // full speed factor, a yaw delta of 10 degrees contributes 10 * 0.15 * 1.0 = 1.5 degrees
        // before the lateral terms are added.
        float targetRotY = (rotationComponent + lateralComponent + strafeComponent) * DEGREES_TO_RADIANS;
        float targetRotX = metrics.pitchDelta() * TailPhysicsConfig.PITCH_SENSITIVITY * DEGREES_TO_RADIANS;
        float targetRotZ = metrics.rollDelta() * TailPhysicsConfig.ROLL_SENSITIVITY * DEGREES_TO_RADIANS;

        return new TailRotation(targetRotY, targetRotX, targetRotZ);
    }

    /**
     * Step 4: Applies smooth interpolation to tail segment rotation.
     * <p>
     * Features:
     * - Exponential smoothing for all axes
     * - Per-axis smoothing factors (X, Y, Z separately)
     * - Cascading influence reduction (segment 0 > segment 10)
     * - Per-segment rotation clamping (segment 0 stiff, segment 10 flexible)
     */
    private static void applySmoothing(
            DragonFlyingRideableBase dragon,
            String prefix,
            int segmentIndex,
            TailRotation target) {
        BoneAccessCache cache = dragon.getBoneAccessCache();
        String boneKey = "tail_" + prefix + "segment_" + segmentIndex;

        // Retrieve current smoothed rotation
        Vec3 currentRot = cache.getSmoothedRotation(boneKey);
        // The cache vector stores X as pitch, Y as wag and Z as roll; the reads and writes here
        // and in applySmoothedRotationToBone must keep that order.
        float currentRotY = (float) currentRot.f_82480_;
        float currentRotX = (float) currentRot.f_82479_;
        float currentRotZ = (float) currentRot.f_82481_;

        // Calculate cascading influence: each segment ~15% less than previous
        // Segment 0: 0.85^0 = 1.0 (100%), Segment 1: 0.85^1 = 0.85 (85%), etc.
        float cascadeMultiplier = (float) Math.pow(TailPhysicsConfig.CASCADE_FACTOR, segmentIndex);

        // Exponential smoothing for Y-axis (rotation wag)
        // Formula: newPos = position + (target - position) * smoothingFactor *
        // cascadeMultiplier
        float deltaToTargetY = target.rotY() - currentRotY;
        // Smoothing factor times cascade stays below 1, so the step never overshoots the target.
        float newRotY = currentRotY + deltaToTargetY * TailPhysicsConfig.SMOOTHING_FACTOR * cascadeMultiplier;

        // Exponential smoothing for X-axis (pitch bend)
        float deltaToTargetX = target.rotX() - currentRotX;
        float newRotX = currentRotX + deltaToTargetX * TailPhysicsConfig.X_SMOOTHING_FACTOR * cascadeMultiplier;

        // Exponential smoothing for Z-axis (roll lean)
        float deltaToTargetZ = target.rotZ() - currentRotZ;
        float newRotZ = currentRotZ + deltaToTargetZ * TailPhysicsConfig.Z_SMOOTHING_FACTOR * cascadeMultiplier;

        // Per-segment rotation clamping: base segments stiff, tip segments flexible
        float segmentRatio = segmentIndex / 10.0f;
        float maxBendY = Mth.m_14179_(segmentRatio, TailPhysicsConfig.MAX_BEND_Y_BASE, TailPhysicsConfig.MAX_BEND_Y_TIP);
        float maxBendX = Mth.m_14179_(segmentRatio, TailPhysicsConfig.MAX_BEND_X_BASE, TailPhysicsConfig.MAX_BEND_X_TIP);
        float maxBendZ = Mth.m_14179_(segmentRatio, TailPhysicsConfig.MAX_BEND_Z_BASE, TailPhysicsConfig.MAX_BEND_Z_TIP);

        // Apply rotation clamps
        newRotY = Mth.m_14036_(newRotY, -maxBendY, maxBendY);
        newRotX = Mth.m_14036_(newRotX, -maxBendX, maxBendX);
        newRotZ = Mth.m_14036_(newRotZ, -maxBendZ, maxBendZ);

        // Store smoothed values back to cache for next frame
        cache.setSmoothedRotation(boneKey, new Vec3(newRotX, newRotY, newRotZ));
    }

    /**
     * Applies smoothed rotation values from the cache on top of the tail bone's
     * current rotation.
     * <p>
     * When not flying, also adds a small Z-rotation compensation based on the
     * accumulated Y-rotation of this and all preceding segments.
     */
    private static void applySmoothedRotationToBone(
            DragonFlyingRideableBase dragon,
            String prefix,
            AzBone tailBone,
            int segmentIndex) {
        if (tailBone == null)
            return;

        // Capture the bone's current (animated) rotation
        float baseRotY = tailBone.getRotY();
        float baseRotX = tailBone.getRotX();
        float baseRotZ = tailBone.getRotZ();

        BoneAccessCache cache = dragon.getBoneAccessCache();
        String boneKey = "tail_" + prefix + "segment_" + segmentIndex;
        Vec3 smoothedRot = cache.getSmoothedRotation(boneKey);

        // Apply smoothed physics values (radians)
        float rotY = (float) smoothedRot.f_82480_;
        float rotX = (float) smoothedRot.f_82479_;
        float rotZ = (float) smoothedRot.f_82481_;

        if (!dragon.isFlying()) {
            float cumulativeY = 0;
            // segmentIndex is 0 for the first bone in the list (e.g. "tail")
            for (int i = 0; i <= segmentIndex; i++) {
                // Summing every cached wag from segment 0 up to this one makes the roll offset
                // grow along the chain; the loop reads only cache keys, so it does not depend on
                // which bones exist.
                String prevKey = "tail_" + prefix + "segment_" + i;
                Vec3 prevRot = cache.getSmoothedRotation(prevKey);
                // Accumulate the Y-wag (Radians)
                cumulativeY += (float) prevRot.f_82480_;
            }

            // Roll opposite to the accumulated wag; 0.05 is the compensation strength
            float rollCompensation = -cumulativeY * 0.05f;
            rotZ += rollCompensation;
        }

        // Add physics values on top of the base model rotation
        tailBone.setRotY(baseRotY + rotY);
        tailBone.setRotX(baseRotX + rotX);
        tailBone.setRotZ(baseRotZ + rotZ);
    }

    /**
     * Applies head tracking rotation to neck bones and head through the dragon's
     * head tracking system.
     */
    private static void applyHeadTracking(DragonFlyingRideableBase dragon, AzBakedModel model) {
        // For each neck/head chain (multi-head dragons have multiple)
        for (String prefix : DragonFlyingRideableBase.CHAIN_PREFIXES) {
            // Extract neck bones for this chain
            AzBone[] neckBones = new AzBone[6];
            int segmentCount = 0;

            for (int i = 0; i < 6; i++) {
                AzBone bone = model.getBone(prefix + "neck" + (i + 1)).orElse(null);
                if (bone != null) {
                    neckBones[i] = bone;
                    segmentCount = i + 1;
                }
            }

            // Get head bone
            AzBone headBone = model.getBone(prefix + "head0").orElse(null);

            // Only apply if we found the head bone
            if (headBone != null) {
                dragon.getHeadTrackingSystem().applyToBones(neckBones, headBone, segmentCount);
            }
        }
    }

    /**
     * Converts degrees to radians.
     */
    protected static float toRadians(float degrees) {
        return degrees * DEGREES_TO_RADIANS;
    }

    /**
     * Tracks wing flaps using wing rotation direction changes.
     * Uses wing rotation instead of position tracking, so no per-dragon offsets
     * are needed.
     *
     * Detection logic:
     * - Left wing: triggers when its rotation flips from moving down to moving up
     * - Right wing: triggers when its rotation flips from moving up to moving down
     * - A flap sound plays and wing wash particles spawn on each trigger
     */
    private static void trackWingFlapSounds(DragonFlyingRideableBase dragon) {
        // Only track sounds when dragon is flying and on client
        if (!dragon.m_9236_().m_5776_())
            return;
        if (!dragon.isFlying())
            return;

        // Get wing bone data for integrated peak detection
        long currentTime = dragon.m_9236_().m_46467_();
        PerEntityWingBoneExtractor.WingBoneData wingData = PerEntityWingBoneExtractor.getWingBoneData(dragon.m_19879_(),
                currentTime);
        if (wingData == null)
            return;

        BoneAccessCache cache = dragon.getBoneAccessCache();
        final float MIN_MOVEMENT = 0.00005f;

        processWingFlap(dragon, "left", wingData, cache, MIN_MOVEMENT);
        processWingFlap(dragon, "right", wingData, cache, MIN_MOVEMENT);
    }

    /**
     * Processes a single wing to detect flap events.
     * Uses velocity to detect direction changes rather than absolute thresholds.
     */
    private static void processWingFlap(
            DragonFlyingRideableBase dragon,
            String side,
            PerEntityWingBoneExtractor.WingBoneData wingData,
            BoneAccessCache cache,
            float minMovement) {
        PerEntityWingBoneExtractor.WingData sideData = wingData.getWingData(side);
        float currentRotY = sideData.rotationY;
        float angularVelocityY = sideData.angularVelocityY;

        BoneAccessCache.WingPeakState peakState = cache.getWingPeakState(side);

        // Decrement cooldown
        if (peakState.cooldownTicks > 0) {
            peakState.cooldownTicks--;
        }

        // Track rotation peaks and detect flips
        if (Math.abs(angularVelocityY) > minMovement) {
            boolean currentlyMovingUp = angularVelocityY > 0; // Positive velocity = moving up

            // Only record state during the first ticks to avoid false triggers
            if (dragon.f_19797_ < 10) {
                peakState.movingUp = currentlyMovingUp;
                peakState.peakRotation = currentRotY;
            } else if (currentlyMovingUp != peakState.movingUp) {
                // Direction changed! Determine if flip was up->down or down->up
                boolean shouldTriggerSound = false;

                if (side.equals("left")) {
                    // Left wing: trigger when flipping DOWN to UP
                    shouldTriggerSound = !peakState.movingUp && currentlyMovingUp;
                } else {
                    // Right wing: trigger when flipping UP to DOWN
                    shouldTriggerSound = peakState.movingUp && !currentlyMovingUp;
                }

                if (shouldTriggerSound && peakState.cooldownTicks == 0) {
                    // The boolean alternates with tick parity and is inverted between wings, so
                    // the two sides pass different values on the same tick.
                    DragonSoundHelper.playFlapSound(dragon, dragon.f_19797_ % 2 == (side.equals("left") ? 0 : 1));
                    // Spawn flight wash particles for this wing
                    DragonFlightParticleHelper.spawnWingWashParticles(dragon, side);
                    // This cooldown is counted down once per call of this method, not once per
                    // game tick.
                    peakState.cooldownTicks = 5; // 5-tick cooldown
                }

                // Update state for next direction
                peakState.movingUp = currentlyMovingUp;
                peakState.peakRotation = currentRotY;
            } else {
                // Same direction - track new peaks
                if (currentlyMovingUp && currentRotY > peakState.peakRotation) {
                    peakState.peakRotation = currentRotY;
                } else if (!currentlyMovingUp && currentRotY < peakState.peakRotation) {
                    peakState.peakRotation = currentRotY;
                }
            }
        }

        // Update cached state
        cache.setWingPeakState(side, peakState);
    }

    /**
     * Reads the extracted head positions during rendering and syncs them to the
     * server while a breath attack is active or winding up.
     *
     * @param dragon      The dragon to track
     * @param model       The baked model for bone access
     * @param partialTick Interpolation factor
     */
    private static void extractAndSyncHeadPositions(DragonFlyingRideableBase dragon, AzBakedModel model,
            float partialTick) {
        // Only on client side
        if (!dragon.m_9236_().m_5776_())
            return;

        // 1. Only continue if breathing OR windup is active
        OmniAttackHandler breathHandler = dragon.componentRegistry.get(OmniAttackHandler.class);
        if (breathHandler == null)
            return;

        // Head positions are sent only while a breath attack or its windup is active; at other
        // times nothing goes over the network.
        if (!breathHandler.isBreathing() && !breathHandler.isWindingUp()) {
            return;
        }

        // Head bone presence check; no action is taken on a missing bone
        for (String prefix : DragonFlyingRideableBase.CHAIN_PREFIXES) {
            String headBoneName = prefix + "head0";
            if (model.getBone(headBoneName).isEmpty()) {
            }
        }

        // Get current game tick as frame identifier
        long currentTime = dragon.m_9236_().m_46467_();

        // Read head positions from the matrix extractor
        PerEntityHeadMatrixExtractor.HeadPositionData headData = PerEntityHeadMatrixExtractor
                .getHeadPositionData(dragon.m_19879_(), currentTime);

        // No packet is sent if the extractor has no data for this entity at the current game time.
        if (headData == null)
            return;

        // 2. Send to server for sync using BoneSyncPayload
        boolean isBreathing = breathHandler.isBreathing();
        boolean isWindingUp = breathHandler.isWindingUp();
        // Use game time as the sync timestamp
        long timestamp = dragon.m_9236_().m_46467_();

        BoneSyncPayload payload = new BoneSyncPayload(
                dragon.m_19879_(),
                timestamp,
                isBreathing,
                isWindingUp,
                headData.primaryHeadPosition,
                headData.secondaryHeadPosition);

        // This is sent once per rendered frame while the conditions hold, so several packets can
        // share the same game-time timestamp.
        ControlNetwork.INSTANCE.sendToServer(payload);
    }

}
