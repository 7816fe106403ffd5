/*
 * Turns a look target or a riding player's view into yaw and pitch offsets for the dragon's neck
 * and head bones. Callers request targets through lookAt with a LookPriority. A request replaces
 * the current one only when its level is equal or higher, and clearTarget only drops targets at or
 * below the given level. Each tick refreshes a followed entity's position, lets a Player passenger
 * override everything, may adopt the dragon's attack target, and then blends body-relative target
 * angles into the smoothed angles. applyToBones later splits those smoothed angles across the neck
 * bones and the head bone.
 */
package net.lannefen.bookofdragons.entity.base.dragon;

import mod.azure.azurelib.model.AzBone;

import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The DragonHeadTrackingSystem manages the smooth tracking of look targets and of a rider's
 * camera pitch and yaw on the dragon's neck and head bones. While rolling in flight, the
 * rider's view gets an extra yaw offset that simulates a "centrifugal force" effect.
 */
public class DragonHeadTrackingSystem {
    private final DragonBase dragon;

    /**
     * Compared by level, so a higher level wins; for example, an ATTACK_TARGET (3) request is
     * ignored while PLAYER_CURSOR (4) is current.
     */
    public enum LookPriority {
        NONE(0), ENTITY(1), WAYPOINT(2), ATTACK_TARGET(3), PLAYER_CURSOR(4);

        public final int level;
        LookPriority(int level) { this.level = level; }
    }

    /**
     * lookTarget is the point being aimed at, targetEntity is set only for living entities so tick
     * can follow them, and currentPriority records which kind of request set them.
     */
    private Vec3 lookTarget = null;
    private LivingEntity targetEntity = null;
    private LookPriority currentPriority = LookPriority.NONE;

    /**
     * Angles are in degrees relative to the body's yaw; the smoothed pair is what applyToBones and
     * the getters read.
     */
    private float targetHeadYaw = 0;
    private float targetHeadPitch = 0;
    private float smoothedHeadYaw = 0;
    private float smoothedHeadPitch = 0;

    /**
     * applyToBones overwrites this on every call, so the limits follow the last bone count it was
     * given.
     */
    private int neckSegmentCount = 1;

    // --- TUNING PARAMETERS ---

    // Physical Movement Speed
    private static final float SMOOTHING_FACTOR = 0.35f;

    // Base head rotation limits
    private static final float BASE_HEAD_YAW = 45f;
    /**
     * Negative pitch is upward, which is why the clamps run from minus the up limit to plus the
     * down limit.
     */
    private static final float BASE_HEAD_PITCH_UP = 30f;
    private static final float BASE_HEAD_PITCH_DOWN = 40f;

    // Neck length added per segment
    private static final float YAW_PER_SEGMENT = 15f;
    /**
     * With one segment the limits are 60 yaw, 38 up and 50 down; with three segments they are 90,
     * 54 and 70.
     */
    private static final float PITCH_UP_PER_SEGMENT = 8f;
    private static final float PITCH_DOWN_PER_SEGMENT = 10f;

    // Rotation share per neck segment, growing toward the head; the entry after the last segment is the head's
    private static final float[] ROTATION_DISTRIBUTION = { 0.25f, 0.30f, 0.35f, 0.40f, 0.45f, 0.50f };

    // --- CORE LOGIC ---

    public DragonHeadTrackingSystem(DragonBase dragon) {
        this.dragon = dragon;
    }

    public void setNeckSegmentCount(int count) {
        this.neckSegmentCount = Math.max(1, count);
    }

    private float getMaxHeadYaw() { return BASE_HEAD_YAW + (neckSegmentCount * YAW_PER_SEGMENT); }
    private float getMaxHeadPitchUp() { return BASE_HEAD_PITCH_UP + (neckSegmentCount * PITCH_UP_PER_SEGMENT); }
    private float getMaxHeadPitchDown() { return BASE_HEAD_PITCH_DOWN + (neckSegmentCount * PITCH_DOWN_PER_SEGMENT); }

    /**
     * Equal priority also replaces, so repeated calls at the same level just move the point; any
     * followed entity is dropped.
     */
    public void lookAt(Vec3 position, LookPriority priority) {
        if (priority.level >= currentPriority.level) {
            this.lookTarget = position;
            this.targetEntity = null;
            this.currentPriority = priority;
        }
    }

    public void lookAt(Entity entity, LookPriority priority) {
        if (entity == null) return;
        if (priority.level >= currentPriority.level) {
            // For a non-living entity targetEntity stays null, so the m_146892_ position is a
            // one-time snapshot that tick never refreshes.
            this.targetEntity = (entity instanceof LivingEntity living) ? living : null;
            this.lookTarget = entity.m_146892_();
            this.currentPriority = priority;
        }
    }

    /**
     * For example, clearTarget(WAYPOINT) leaves an ATTACK_TARGET in place, while
     * clearTarget(ATTACK_TARGET) removes a WAYPOINT.
     */
    public void clearTarget(LookPriority priority) {
        if (this.currentPriority.level <= priority.level) {
            this.lookTarget = null;
            this.targetEntity = null;
            this.currentPriority = LookPriority.NONE;
        }
    }

    public void clearAllTargets() {
        this.lookTarget = null;
        this.targetEntity = null;
        this.currentPriority = LookPriority.NONE;
    }

    public void tick() {
        // A followed entity for which m_6084_ is true has its position re-read every tick;
        // otherwise it is dropped.
        if (targetEntity != null && targetEntity.m_6084_()) {
            this.lookTarget = targetEntity.m_146892_();
        } else if (targetEntity != null) {
            this.targetEntity = null;
            // A PLAYER_CURSOR priority survives losing the entity and keeps its last lookTarget.
            if (currentPriority != LookPriority.PLAYER_CURSOR) {
                this.lookTarget = null;
                this.currentPriority = LookPriority.NONE;
            }
        }

        if (dragon.m_20160_()) {
            Entity passenger = dragon.m_6688_();
            if (passenger instanceof Player player) {
                handlePlayerCursorTracking(player);
                // Returning here skips the attack-target check and the smoothing below, since
                // handlePlayerCursorTracking does its own smoothing.
                return;
            }
        }

        // Goes through lookAt, so a living attack target is then followed on later ticks.
        if (currentPriority.level < LookPriority.ATTACK_TARGET.level) {
            LivingEntity attackTarget = dragon.m_5448_();
            if (attackTarget != null && attackTarget.m_6084_()) {
                lookAt(attackTarget, LookPriority.ATTACK_TARGET);
            }
        }

        if (lookTarget != null) {
            calculateRotationToTarget(lookTarget);
        } else {
            // With nothing to look at, the smoothing below eases the head back toward straight
            // ahead.
            targetHeadYaw = 0;
            targetHeadPitch = 0;
        }

        smoothedHeadYaw = Mth.m_14179_(SMOOTHING_FACTOR, smoothedHeadYaw, targetHeadYaw);
        smoothedHeadPitch = Mth.m_14179_(SMOOTHING_FACTOR, smoothedHeadPitch, targetHeadPitch);
    }

    private void handlePlayerCursorTracking(Player player) {
        // Forcing PLAYER_CURSOR blocks all lower lookAt requests; it remains after the rider
        // leaves until clearTarget(PLAYER_CURSOR) or clearAllTargets.
        currentPriority = LookPriority.PLAYER_CURSOR;
        float playerYaw = player.m_146908_();
        float playerPitch = player.m_146909_();
        float dragonYaw = dragon.m_146908_();

        // Pitch is copied unchanged from the player, while yaw is made relative to the body before
        // the roll offset and the caps.
        targetHeadYaw = Mth.m_14177_(playerYaw - dragonYaw);
        targetHeadPitch = playerPitch;

        DragonFlightRotationComponent rotComp = dragon.componentRegistry.get(DragonFlightRotationComponent.class);
        if (rotComp != null && rotComp.isRolling()) {
            Targeting3DFlightOvershoot(rotComp);
        }

        // Hard caps based on neck length
        targetHeadYaw = Mth.m_14036_(targetHeadYaw, -getMaxHeadYaw(), getMaxHeadYaw());
        targetHeadPitch = Mth.m_14036_(targetHeadPitch, -getMaxHeadPitchUp(), getMaxHeadPitchDown());

        // Same smoothing step that tick applies on its non-ridden path.
        smoothedHeadYaw = Mth.m_14179_(SMOOTHING_FACTOR, smoothedHeadYaw, targetHeadYaw);
        smoothedHeadPitch = Mth.m_14179_(SMOOTHING_FACTOR, smoothedHeadPitch, targetHeadPitch);
    }

    /**
     * Simulates aerial overcorrections. If the dragon rolls, part of the roll is
     * added to the head yaw, weakening again once the dragon is upside down.
     */
    private void Targeting3DFlightOvershoot(DragonFlightRotationComponent rotComp) {
        float roll = Mth.m_14177_(rotComp.getRoll());

        // 1. Corrective funnel (intensity)
        float simulatedYaw = roll * 0.4f;

        // 2. Inverted offset (180 deg)
        float absRoll = Math.abs(roll);
        // For example, a roll of 60 adds 24; a roll of 135 gives 54 scaled by 0.5, adding 27; a
        // roll of 180 adds nothing. Negative roll gives a negative offset.
        if (absRoll > 90.0f) {
            // Map 90->180 degrees to a 1.0 -> 0.0 factor
            float upsideDownFactor = 1.0f - ((absRoll - 90.0f) / 90.0f);
            // Scales the offset down rather than adding to it
            simulatedYaw *= upsideDownFactor;
        }

        // Apply the funnel effect
        targetHeadYaw += simulatedYaw;

        // Normalize before global caps to prevent values from "trapping"
        // the neck at -180 or +180 limits
        targetHeadYaw = Mth.m_14177_(targetHeadYaw);
    }

    private void calculateRotationToTarget(Vec3 target) {
        Vec3 dragonEye = dragon.m_146892_();
        double dx = target.f_82479_ - dragonEye.f_82479_;
        double dy = target.f_82480_ - dragonEye.f_82480_;
        double dz = target.f_82481_ - dragonEye.f_82481_;

        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // The result of Mth.m_14136_ on dz and dx is converted to degrees and then reduced by 90
        // to match the entity yaw convention used for dragonYaw.
        float worldYaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90f;
        // Negated, so a target above the dragon gives a negative, upward pitch.
        float worldPitch = (float) -(Mth.m_14136_(dy, horizontalDist) * (180.0 / Math.PI));
        float dragonYaw = dragon.m_146908_();

        // Relative to body
        targetHeadYaw = Mth.m_14177_(worldYaw - dragonYaw);
        targetHeadPitch = worldPitch;

        // Clamp to the neck limits
        targetHeadYaw = Mth.m_14036_(targetHeadYaw, -getMaxHeadYaw(), getMaxHeadYaw());
        targetHeadPitch = Mth.m_14036_(targetHeadPitch, -getMaxHeadPitchUp(), getMaxHeadPitchDown());
    }

    /**
     * Adds to each bone's current rotation rather than setting it. neckBones must hold at least
     * min(segmentCount, 5) entries.
     */
    public void applyToBones(AzBone[] neckBones, AzBone headBone, int segmentCount) {
        if (headBone == null) return;

        // Updates the neck limits that the next tick will clamp against.
        setNeckSegmentCount(segmentCount);
        float yawRad = -smoothedHeadYaw * 0.017453292f;
        float pitchRad = -smoothedHeadPitch * 0.017453292f;

        float totalWeight = 0f;
        // At most five neck bones take part, because the last ROTATION_DISTRIBUTION entry is
        // reserved for the head. Null bones are left out of the total, so the remaining bones
        // share their part.
        for (int i = 0; i < segmentCount && i < ROTATION_DISTRIBUTION.length - 1; i++) {
            if (neckBones[i] != null) totalWeight += ROTATION_DISTRIBUTION[i];
        }
        // For two present segments the total is 0.25 + 0.30 + 0.35 = 0.90. This gives weights of
        // about 0.278 and 0.333 for the neck and 0.389 for the head, which sum to the full
        // smoothed angle.
        totalWeight += ROTATION_DISTRIBUTION[Math.min(segmentCount, ROTATION_DISTRIBUTION.length - 1)];
        if (totalWeight == 0f) totalWeight = 1f;

        for (int i = 0; i < segmentCount && i < ROTATION_DISTRIBUTION.length - 1; i++) {
            if (neckBones[i] != null) {
                float weight = ROTATION_DISTRIBUTION[i] / totalWeight;
                float currentYaw = neckBones[i].getRotY();
                float currentPitch = neckBones[i].getRotX();
                neckBones[i].setRotY(currentYaw + (yawRad * weight));
                neckBones[i].setRotX(currentPitch + (pitchRad * weight));
            }
        }

        float headWeight = ROTATION_DISTRIBUTION[Math.min(segmentCount, ROTATION_DISTRIBUTION.length - 1)] / totalWeight;
        float currentHeadYaw = headBone.getRotY();
        float currentHeadPitch = headBone.getRotX();
        headBone.setRotY(currentHeadYaw + (yawRad * headWeight));
        headBone.setRotX(currentHeadPitch + (pitchRad * headWeight));
    }

    public float getSmoothedHeadYaw() { return smoothedHeadYaw; }
    public float getSmoothedHeadPitch() { return smoothedHeadPitch; }
    public LookPriority getCurrentPriority() { return currentPriority; }
    /**
     * Reports active while ridden even when lookTarget is null.
     */
    public boolean hasActiveTarget() { return lookTarget != null || currentPriority == LookPriority.PLAYER_CURSOR; }
}
