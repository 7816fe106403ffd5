/*
 * Sets up the named AzureLib controllers that a dragon's clips play on and points the animator at
 * a per-species animation file. After the normal clip pass, it layers two code-driven adjustments
 * onto the model: first the procedural animator, then a blend toward the species' dive pose. The
 * dive weight comes from pitch and roll. It is smoothed across calls through a value the dragon's
 * BoneAccessCache keeps under "dive_blend". When flight conditions lapse, it fades out over a tick
 * counter held in the DragonStateContext. The controller names registered here are the ones
 * DragonDispatcher targets with its play and cancel commands, so both sets of strings must stay
 * equal.
 */
package net.lannefen.bookofdragons.entity.base.dragon;

import java.util.Locale;
import java.util.Map;

import mod.azure.azurelib.animation.AzAnimatorConfig;
import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.controller.AzAnimationControllerContainer;
import mod.azure.azurelib.animation.easing.AzEasingTypes;
import mod.azure.azurelib.animation.impl.AzEntityAnimator;
import mod.azure.azurelib.animation.primitive.AzBakedAnimation;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBoneSnapshot;

import net.lannefen.bookofdragons.client.render.dragon.DragonProceduralAnimator;
import net.lannefen.bookofdragons.config.ModClientConfig;
import net.lannefen.bookofdragons.entity.animation.data.BoneAccessCache;
import net.lannefen.bookofdragons.entity.animation.extraction.AnimationPoseExtractor;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.entity.state.AirMotion;
import net.lannefen.bookofdragons.entity.state.DragonStateContext;
import net.lannefen.bookofdragons.entity.state.FlightAnimationState;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

public class DragonAnimator<T extends DragonBase> extends AzEntityAnimator<T> {

    /**
     * DragonDispatcher finds controllers by these exact strings when it plays or cancels clips, so
     * renaming one here without changing it there leaves those commands with no controller to act
     * on.
     */
    public static final String CONTROLLER_GROUND_STANCE = "ground_stance";
    public static final String CONTROLLER_GROUND_MOTION = "ground_motion";

    public static final String CONTROLLER_AIR_STANCE      = "air_stance";
    public static final String CONTROLLER_AIR_MOTION      = "air_motion";
    public static final String CONTROLLER_AIR_ORIENTATION = "air_orientation";

    public static final String CONTROLLER_AQUA_STANCE = "aqua_stance";
    public static final String CONTROLLER_AQUA_MOTION = "aqua_motion";

    /**
     * CONTROLLER_MAIN and CONTROLLER_FLYING name the same controllers as ground stance and air
     * stance, and no separate controller is registered for them.
     */
    public static final String CONTROLLER_MAIN     = CONTROLLER_GROUND_STANCE;
    public static final String CONTROLLER_FLYING   = CONTROLLER_AIR_STANCE;
    public static final String CONTROLLER_MOOD     = "mood";
    public static final String CONTROLLER_ROAR     = "roar";
    public static final String CONTROLLER_ATTACK   = "attack";
    public static final String CONTROLLER_BLINK    = "blink";

    /**
     * These transition lengths go to each controller's builder. Air controllers take the longest
     * values (20 and 30), ground controllers the shortest (3).
     */
    private static final int TRANSITION_GROUND_STANCE = 3;
    private static final int TRANSITION_GROUND_MOTION = 3;
    private static final int TRANSITION_AIR_STANCE    = 20;
    private static final int TRANSITION_AIR_MOTION    = 30;
    private static final int TRANSITION_AQUA_STANCE   = 10;
    private static final int TRANSITION_AQUA_MOTION   = 10;
    private static final int TRANSITION_MOOD          = 5;
    private static final int TRANSITION_ROAR          = 3;
    private static final int TRANSITION_ATTACK        = 2;

    /**
     * These are degree bounds for computeTargetBlend. Pitch starts to count above 5 and reaches
     * full weight at 70, or at 90 when m_6688_ returns null. Roll counts from 45 up to 140.
     */
    private static final float PITCH_BLEND_THRESHOLD = 5.0f;
    private static final float PITCH_MAX_BLEND       = 70.0f;
    private static final float ROLL_BLEND_START      = 45.0f;
    private static final float ROLL_BLEND_END        = 140.0f;

    public DragonAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    protected void preAnimationSetup(T dragon, double animTime, float partialTicks) {
        super.preAnimationSetup(dragon, animTime, partialTicks);
    }

    /**
     * Adds one controller, built against this animator, for each name constant except the two
     * aliases. That makes eleven in all.
     */
    public void registerControllers(AzAnimationControllerContainer<T> controllers) {
        controllers.add(
                AzAnimationController.builder(this, CONTROLLER_GROUND_STANCE)
                        .setTransitionLength(TRANSITION_GROUND_STANCE)
                        .setEasingType(AzEasingTypes.LINEAR)
                        .build()
        );

        controllers.add(
                AzAnimationController.builder(this, CONTROLLER_GROUND_MOTION)
                        .setTransitionLength(TRANSITION_GROUND_MOTION)
                        .setEasingType(AzEasingTypes.LINEAR)
                        .build()
        );

        controllers.add(
                AzAnimationController.builder(this, CONTROLLER_AIR_STANCE)
                        .setTransitionLength(TRANSITION_AIR_STANCE)
                        .setEasingType(AzEasingTypes.EASE_OUT_QUART)
                        .build()
        );

        controllers.add(
                AzAnimationController.builder(this, CONTROLLER_AIR_MOTION)
                        .setTransitionLength(TRANSITION_AIR_MOTION)
                        .setEasingType(AzEasingTypes.EASE_OUT_QUART)
                        .build()
        );

        // Orientation reuses the air stance length and easing, so it fades in step with the air
        // stance clip.
        controllers.add(
                AzAnimationController.builder(this, CONTROLLER_AIR_ORIENTATION)
                        .setTransitionLength(TRANSITION_AIR_STANCE)
                        .setEasingType(AzEasingTypes.EASE_OUT_QUART)
                        .build()
        );

        // Mood, roar and attack set no easing type and keep whatever the builder uses by default.
        controllers.add(
                AzAnimationController.builder(this, CONTROLLER_MOOD)
                        .setTransitionLength(TRANSITION_MOOD)
                        .build()
        );

        controllers.add(
                AzAnimationController.builder(this, CONTROLLER_AQUA_STANCE)
                        .setTransitionLength(TRANSITION_AQUA_STANCE)
                        .setEasingType(AzEasingTypes.LINEAR)
                        .build()
        );

        controllers.add(
                AzAnimationController.builder(this, CONTROLLER_AQUA_MOTION)
                        .setTransitionLength(TRANSITION_AQUA_MOTION)
                        .setEasingType(AzEasingTypes.LINEAR)
                        .build()
        );

        controllers.add(
                AzAnimationController.builder(this, CONTROLLER_ROAR)
                        .setTransitionLength(TRANSITION_ROAR)
                        .build()
        );

        controllers.add(
                AzAnimationController.builder(this, CONTROLLER_ATTACK)
                        .setTransitionLength(TRANSITION_ATTACK)
                        .build()
        );

        // A zero transition makes a blink start without blending from the previous pose.
        controllers.add(
                AzAnimationController.builder(this, CONTROLLER_BLINK)
                        .setTransitionLength(0)
                        .build()
        );
    }

    @Override
    public void setCustomAnimations(T dragon, float partialTicks) {
        // The clip pass runs first. The flight state is then computed once and shared by both
        // later steps. The dive blend goes last, so it reads bone values that the clips and the
        // procedural animator have already set.
        super.setCustomAnimations(dragon, partialTicks);

        FlightAnimationState animState = FlightAnimationState.compute(dragon.getStateContext());
        DragonProceduralAnimator.apply(dragon, partialTicks, animState);
        applyDiveBlend(dragon, partialTicks, animState);
    }

    /**
     * Keeps a smoothed dive weight per dragon and, when that weight is above 0.001, pulls every
     * bone named in the species' dive clip toward that clip's pose at the current time by that
     * weight.
     */
    private void applyDiveBlend(T dragon, float partialTicks, FlightAnimationState animState) {
        DragonStateContext context = dragon.getStateContext();
        AirMotion motion = context.getAirMotion();
        BoneAccessCache cache = dragon.getBoneAccessCache();

        // The dive weight is only driven toward a target while the air motion passes
        // isBlendEligible and the dragon is AIRBORNE.
        boolean conditionsValid = FlightAnimationState.isBlendEligible(motion)
                && context.getTransportMode() == TransportMode.AIRBORNE;

        // The x component of this cached Vec3 holds the weight left by the previous call. The y
        // and z components are unused.
        float currentSmoothedBlend = (float) cache.getSmoothedRotation("dive_blend").f_82479_;
        boolean isDeblending = context.isPitchDeblending();

        float blendFactor;
        if (conditionsValid) {
            float targetBlend = computeTargetBlend(dragon, context);
            // With conditions met, the stored weight and the target go through Mth.m_14179_ with
            // 0.1. The target is recomputed on each call, so the weight follows pitch and roll
            // changes gradually.
            blendFactor = Mth.m_14179_(0.1f, currentSmoothedBlend, targetBlend);

            // A real target arriving during a fade clears the countdown, so the smoothed target
            // takes over again.
            if (isDeblending && targetBlend > 0.01f) {
                context.setPitchDeblendTicks(0);
            }
        } else if (isDeblending) {
            // The fade is linear over the remaining ticks. For example, a weight of 0.6 with 3
            // ticks left drops by 0.2 to 0.4 and leaves 2 ticks. The next call drops by 0.4/2 =
            // 0.2. The call with 1 tick left is forced to zero. Math.max guards against a zero
            // counter.
            int remaining = context.getPitchDeblendTicks();
            float decayRate = currentSmoothedBlend / Math.max(remaining, 1);
            blendFactor = Math.max(0f, currentSmoothedBlend - decayRate);
            context.setPitchDeblendTicks(remaining - 1);

            // Snaps to exactly zero near the end, so the fade never leaves a tiny residue or a
            // negative count.
            if (blendFactor <= 0.01f || remaining <= 1) {
                blendFactor = 0f;
                context.setPitchDeblendTicks(0);
            }
        } else {
            blendFactor = 0f;
        }

        // The weight is stored before any early return, so the next call continues the smoothing
        // or fade even when no pose is applied this time.
        cache.setSmoothedRotation("dive_blend", new Vec3(blendFactor, 0, 0));

        if (blendFactor <= 0.001f) return;

        // Extract dive animation pose
        AzBakedAnimation diveAnim =
                getAnimation(dragon, getAnimationPrefix(dragon) + "dive");
        // A species with no dive clip gets no pose change, but its weight is still tracked.
        if (diveAnim == null) return;

        // The clip is sampled at dragon.f_19797_ plus partialTicks, on its own clock rather than
        // the air stance controller's.
        double time = dragon.f_19797_ + partialTicks;
        Map<String, AnimationPoseExtractor.BonePose> divePose =
                AnimationPoseExtractor.extractFullPose(diveAnim, time);
        if (divePose.isEmpty()) return;

        // Apply to the model
        AzBakedModel model = DragonProceduralAnimator.getCurrentModel();
        if (model == null) return;

        // A lambda needs an effectively final copy, because blendFactor is assigned on several
        // branches.
        float blend = blendFactor;
        for (Map.Entry<String, AnimationPoseExtractor.BonePose> entry : divePose.entrySet()) {
            String boneName = entry.getKey();
            AnimationPoseExtractor.BonePose targetPose = entry.getValue();

            // Bones in the dive clip that the model lacks are skipped.
            model.getBone(boneName).ifPresent(bone -> {
                AzBoneSnapshot initial = bone.getInitialAzSnapshot();

                // Rotation and position from the pose are deltas added to the bone's rest
                // snapshot. Scale is used as an absolute target. Each channel goes through
                // Mth.m_14179_ with the weight, the current value and that target.
                Vector3f targetRotDelta = targetPose.rotation();
                bone.setRotX(Mth.m_14179_(blend, bone.getRotX(), initial.getRotX() + targetRotDelta.x()));
                bone.setRotY(Mth.m_14179_(blend, bone.getRotY(), initial.getRotY() + targetRotDelta.y()));
                bone.setRotZ(Mth.m_14179_(blend, bone.getRotZ(), initial.getRotZ() + targetRotDelta.z()));

                Vector3f targetPosDelta = targetPose.position();
                bone.setPosX(Mth.m_14179_(blend, bone.getPosX(), initial.getOffsetX() + targetPosDelta.x()));
                bone.setPosY(Mth.m_14179_(blend, bone.getPosY(), initial.getOffsetY() + targetPosDelta.y()));
                bone.setPosZ(Mth.m_14179_(blend, bone.getPosZ(), initial.getOffsetZ() + targetPosDelta.z()));

                Vector3f targetScale = targetPose.scale();
                bone.setScaleX(Mth.m_14179_(blend, bone.getScaleX(), targetScale.x()));
                bone.setScaleY(Mth.m_14179_(blend, bone.getScaleY(), targetScale.y()));
                bone.setScaleZ(Mth.m_14179_(blend, bone.getScaleZ(), targetScale.z()));
            });
        }
    }

    @Override
    @NotNull
    public ResourceLocation getAnimationLocation(T dragon) {
        // The species name is lower-cased with Locale.ROOT, so the resource path stays the same
        // whatever the system language. For example, a type constant ABC_DEF maps to
        // animations/abc_def.animation.json.
        String species = dragon.getDragonType().name().toLowerCase(Locale.ROOT);
        return ResourceLocation.fromNamespaceAndPath("bookofdragons", "animations/" + species + ".animation.json");
    }

    private float computeTargetBlend(T dragon, DragonStateContext context) {
        // The flight rotation component may be absent; roll then counts as zero when barrel rolls
        // are enabled.
        DragonFlightRotationComponent rotComp = dragon.componentRegistry.get(DragonFlightRotationComponent.class);

        float rollBlend = 0f;
        boolean canBarrelRoll = ModClientConfig.isBarrelRollEnabled();
        // With barrel rolls disabled, roll comes from the rideable's smoothed roll, and dragons
        // that are not DragonFlyingRideableBase get no roll weight. With barrel rolls enabled, it
        // comes from the component's roll passed through Mth.m_14177_. In both cases only the
        // portion above 45 degrees is mapped by Mth.m_184631_ onto a range from 0 to 1.
        if (!canBarrelRoll) {
            if (dragon instanceof DragonFlyingRideableBase rideable) {
                // Smoothed roll is in radians; convert to degrees
                float absRoll = Math.abs(rideable.getSmoothedRoll() * 57.295776f);
                if (absRoll > ROLL_BLEND_START) {
                    rollBlend = Mth.m_184631_(absRoll, ROLL_BLEND_START, ROLL_BLEND_END, 0f, 1f);
                }
            }
        } else {
            if (rotComp != null) {
                float absRoll = Math.abs(Mth.m_14177_(rotComp.getRoll()));
                if (absRoll > ROLL_BLEND_START) {
                    rollBlend = Mth.m_184631_(absRoll, ROLL_BLEND_START, ROLL_BLEND_END, 0f, 1f);
                }
            }
        }

        float pitchBlend = 0f;
        float pitch = context.getCalculatedPitch();
        // Nose-down pitch above 5 degrees counts. For example, pitch 37.5 with m_6688_ non-null
        // gives (37.5-5)/(70-5) = 0.5 before clamping with Mth.m_14036_. With m_6688_ null, it
        // gives 32.5/85 ≈ 0.38.
        if (pitch >= PITCH_BLEND_THRESHOLD) {
            float maxPitchBlend = dragon.m_6688_() == null ? 90.0f : PITCH_MAX_BLEND;
            pitchBlend = Mth.m_14036_((pitch - PITCH_BLEND_THRESHOLD) / (maxPitchBlend - PITCH_BLEND_THRESHOLD), 0f, 1f);
        } else if (pitch <= -65.0f && dragon.m_6688_() instanceof Player) {
            pitchBlend = Mth.m_14036_((Math.abs(pitch) - 65.0f) / 25.0f, 0f, 1f);
        }

        // The stronger of the two cues wins. For example, roll weight 0.3 and pitch weight 0.5
        // give a target of 0.5.
        return Math.max(rollBlend, pitchBlend);
    }

    /**
     * This builds the clip id prefix, for example the dive clip is this prefix plus "dive". It is
     * derived like the animation file name, from the enum name lower-cased in the root locale.
     */
    private String getAnimationPrefix(T dragon) {
        return "animation." + dragon.getDragonType().name().toLowerCase(Locale.ROOT) + ".";
    }
}
