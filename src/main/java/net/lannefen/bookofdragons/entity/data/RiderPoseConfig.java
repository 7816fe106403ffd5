/*
 * Holds a fixed set of rider poses, each an immutable bundle of body, head, arm and leg angles and
 * offsets plus three lean multipliers. Poses are made through a fluent Builder whose setters
 * overwrite fields in call order. build() copies the builder's current values into a new
 * RiderPose, so later setter calls never change a pose that was already built. The constants are
 * created once when the class initializes, and all callers share the same instances.
 */
package net.lannefen.bookofdragons.entity.data;

public class RiderPoseConfig {

    // --- INNER CLASS: THE POSE DATA ---

    public static class RiderPose {
        /**
         * Fields are final and set only by the private constructor, so a pose can't change after
         * build(). The pitch, yaw and roll names are rotations, and the Y and Z pairs are offsets.
         */
        public final float bodyPitch, bodyOffsetY, bodyOffsetZ;
        public final float headPitch, headOffsetY, headOffsetZ;
        public final float leftArmPitch, leftArmYaw, leftArmRoll;
        public final float rightArmPitch, rightArmYaw, rightArmRoll;
        /**
         * A single offset pair applies to both arms; there is no separate offset for each arm.
         */
        public final float armOffsetY, armOffsetZ;
        public final float leftLegPitch, leftLegRoll;
        public final float rightLegPitch, rightLegRoll;

        // --- DYNAMIC MULTIPLIERS ---
        public final float pitchLeanMultiplier;
        /**
         * The three multipliers are only stored here. Every named pose below except DEFAULT sets
         * them to 0.25, 0.4 and 0.2.
         */
        public final float rollArmMultiplier;
        public final float yawLeanMultiplier;

        /**
         * Private, so Builder.build() is the only way to obtain a RiderPose; each float is copied
         * by value from the builder.
         */
        private RiderPose(Builder builder) {
            this.bodyPitch = builder.bodyPitch;
            this.bodyOffsetY = builder.bodyOffsetY;
            this.bodyOffsetZ = builder.bodyOffsetZ;
            this.headPitch = builder.headPitch;
            this.headOffsetY = builder.headOffsetY;
            this.headOffsetZ = builder.headOffsetZ;
            this.leftArmPitch = builder.leftArmPitch;
            this.leftArmYaw = builder.leftArmYaw;
            this.leftArmRoll = builder.leftArmRoll;
            this.rightArmPitch = builder.rightArmPitch;
            this.rightArmYaw = builder.rightArmYaw;
            this.rightArmRoll = builder.rightArmRoll;
            this.armOffsetY = builder.armOffsetY;
            this.armOffsetZ = builder.armOffsetZ;
            this.leftLegPitch = builder.leftLegPitch;
            this.leftLegRoll = builder.leftLegRoll;
            this.rightLegPitch = builder.rightLegPitch;
            this.rightLegRoll = builder.rightLegRoll;
            this.pitchLeanMultiplier = builder.pitchLeanMultiplier;
            this.rollArmMultiplier = builder.rollArmMultiplier;
            this.yawLeanMultiplier = builder.yawLeanMultiplier;
        }

        public static Builder builder() { return new Builder(); }

        public static class Builder {
            /**
             * These defaults match the DEFAULT pose, so a bare builder().build() gives equal
             * values: arms pitched -0.4, legs pitched -1.4 with rolls 0.1 and -0.1, and
             * multipliers 0.3, 0.5 and 0.2.
             */
            private float bodyPitch = 0.0F, bodyOffsetY = 0.0F, bodyOffsetZ = 0.0F;
            private float headPitch = 0.0F, headOffsetY = 0.0F, headOffsetZ = 0.0F;
            private float leftArmPitch = -0.4F, leftArmYaw = 0.0F, leftArmRoll = 0.0F;
            private float rightArmPitch = -0.4F, rightArmYaw = 0.0F, rightArmRoll = 0.0F;
            private float armOffsetY = 0.0F, armOffsetZ = 0.0F;
            private float leftLegPitch = -1.4F, leftLegRoll = 0.1F;
            private float rightLegPitch = -1.4F, rightLegRoll = -0.1F;

            // --- DEFAULT DYNAMIC MULTIPLIERS ---
            private float pitchLeanMultiplier = 0.3F;
            private float rollArmMultiplier = 0.5F;
            private float yawLeanMultiplier = 0.2F;

            public Builder bodyPitch(float val) { this.bodyPitch = val; return this; }
            public Builder bodyOffset(float y, float z) { this.bodyOffsetY = y; this.bodyOffsetZ = z; return this; }

            public Builder headPitch(float val) { this.headPitch = val; return this; }
            public Builder headOffset(float y, float z) { this.headOffsetY = y; this.headOffsetZ = z; return this; }

            public Builder leftArm(float p, float y, float r) { this.leftArmPitch = p; this.leftArmYaw = y; this.leftArmRoll = r; return this; }

            public Builder armOffset(float y, float z) { this.armOffsetY = y; this.armOffsetZ = z; return this; }
            public Builder rightArm(float p, float y, float r) { this.rightArmPitch = p; this.rightArmYaw = y; this.rightArmRoll = r; return this; }

            public Builder leftLeg(float p, float r) { this.leftLegPitch = p; this.leftLegRoll = r; return this; }
            public Builder rightLeg(float p, float r) { this.rightLegPitch = p; this.rightLegRoll = r; return this; }
            /**
             * Mirrors the spread: the left leg gets spread and the right leg gets its negation.
             * For example, legs(-0.7F, -0.6F) gives leftLegRoll -0.6 and rightLegRoll 0.6, and it
             * overwrites any earlier leftLeg or rightLeg call.
             */
            public Builder legs(float p, float spread) { this.leftLegPitch = p; this.rightLegPitch = p; this.leftLegRoll = spread; this.rightLegRoll = -spread; return this; }
            /**
             * Sets only the two arm pitches; yaw and roll keep whatever earlier calls or defaults
             * left.
             */
            public Builder arms(float pitch) { this.leftArmPitch = pitch; this.rightArmPitch = pitch; return this; }

            // --- BUILDER SETTER FOR DYNAMIC MULTIPLIERS ---
            public Builder dynamicMultipliers(float pitch, float roll, float yaw) {
                this.pitchLeanMultiplier = pitch;
                this.rollArmMultiplier = roll;
                this.yawLeanMultiplier = yaw;
                return this;
            }

            /**
             * Can be called more than once; each call snapshots the builder's current values into
             * a separate pose.
             */
            public RiderPose build() { return new RiderPose(this); }
        }
    }

    // --- THE REGISTRY OF POSES ---
    public static final RiderPose DEFAULT = RiderPose.builder()
            .bodyPitch(0.0F).arms(-0.4F).legs(-1.4F, 0.1F)
            .dynamicMultipliers(0.3F, 0.5F, 0.2F) // Default multipliers
            .build();

    /**
     * Every field is set explicitly here, so none of the builder defaults carry over.
     */
    public static final RiderPose NIGHT_FURY = RiderPose.builder()
            .bodyPitch(0.69f).bodyOffset(1.0F, -6.0F)
            .headPitch(-0.05F).headOffset(1.5F, -7.5F)
            .leftArm(-0.7F, 0.0F, 0.2F).rightArm(-0.7F, 0.0F, -0.2F)
            .armOffset(4.0F, -5.5F)
            .legs(-0.7F, -0.6F)
            .dynamicMultipliers(0.25F, 0.4F, 0.2F)
            .build();

    public static final RiderPose DEADLY_NADDER = RiderPose.builder()
            .bodyPitch(0.7f).bodyOffset(2.0F, -5.5F)
            .headPitch(-0.2F).headOffset(2.5F, -5.5F)
            .leftArm(-0.6F, 0.0F, 0.25F).rightArm(-0.6F, 0.0F, -0.25F)
            .armOffset(5.0F, -4.5F)
            .legs(-1.05F, -0.6F)
            .dynamicMultipliers(0.25F, 0.4F, 0.2F)
            .build();

    /**
     * legs(-1.4F, 0.2F) keeps the default leg pitch but doubles the spread, giving rolls of 0.2
     * and -0.2.
     */
    public static final RiderPose GRONCKLE = RiderPose.builder()
            .bodyPitch(-0.15F).bodyOffset(1.0F, 0.5f)
            .headPitch(0.0F).headOffset(1.0F, -0.5F)
            .leftArm(-0.65F, 0.0F, 0.1F).rightArm(-0.65F, 0.0F, -0.1F)
            .armOffset(2.0F, 0.5f)
            .legs(-1.4F, 0.2F)
            .dynamicMultipliers(0.25F, 0.4F, 0.2F)
            .build();

    /**
     * The arm rolls have the opposite signs to the other poses: left is -0.95 and right is 0.95,
     * instead of a positive left and a negative right.
     */
    public static final RiderPose MONSTROUS_NIGHTMARE = RiderPose.builder()
            .bodyPitch(-0.35f).bodyOffset(2.0F, 2.5F)
            .headPitch(-0.15F).headOffset(2.5F, 2.0F)
            .leftArm(-1.2F, 0.0F, -0.95F).rightArm(-1.2F, 0.0F, 0.95F)
            .armOffset(4.5F, 0.0F)
            .legs(-0.9F, -0.15F)
            .dynamicMultipliers(0.25F, 0.4F, 0.2F)
            .build();

    public static final RiderPose HIDEOUS_ZIPPLEBACK = RiderPose.builder()
            .bodyPitch(-0.15F).bodyOffset(1.0F, 1.5F)
            .headPitch(0.1F).headOffset(1.0F, 1.0F)
            .leftArm(-0.25F, 0.0F, -0.1F).rightArm(-0.25F, 0.0F, 0.1F)
            .armOffset(2.5F, 1.0F)
            .legs(-1.25F, -0.05f)
            .dynamicMultipliers(0.25F, 0.4F, 0.2F)
            .build();

    /**
     * SKRILL and WHISPERING_DEATH are built from identical values but are separate objects, so
     * comparing them with == gives false even though every field matches.
     */
    public static final RiderPose SKRILL = RiderPose.builder()
            .bodyPitch(0.65f).bodyOffset(2.0F, -7.0F)
            .headPitch(0.25F).headOffset(2.0F, -7.5F)
            .leftArm(-0.1F, 0.0F, 0.2F).rightArm(-0.1F, 0.0F, -0.2F)
            .armOffset(5.0F, -6.5F)
            .legs(-0.05F, -0.85F)
            .dynamicMultipliers(0.25F, 0.4F, 0.2F)
            .build();

    public static final RiderPose WHISPERING_DEATH = RiderPose.builder()
            .bodyPitch(0.65f).bodyOffset(2.0F, -7.0F)
            .headPitch(0.25F).headOffset(2.0F, -7.5F)
            .leftArm(-0.1F, 0.0F, 0.2F).rightArm(-0.1F, 0.0F, -0.2F)
            .armOffset(5.0F, -6.5F)
            .legs(-0.05F, -0.85F)
            .dynamicMultipliers(0.25F, 0.4F, 0.2F)
            .build();
}
