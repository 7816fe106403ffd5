/*
 * Defines the client-side dragon-riding settings through Forge's config spec builder and exposes
 * them through static getters. The static block runs the builder once, which calls the private
 * constructor so every value is defined in order under a single "client" section. The built spec
 * and the instance holding the value handles come out of that same pass as a pair. Each getter
 * reads its value through INSTANCE on every call, so it returns whatever Forge currently has
 * loaded for that key rather than a copy taken earlier.
 */
package net.lannefen.bookofdragons.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Client-only configuration for the mod.
 * Contains settings that only affect the client (rendering, controls, etc.).
 */
public class ModClientConfig {

    /**
     * SPEC is what describes the file layout and its bounds to Forge; it and INSTANCE are produced
     * together and must stay paired.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * Holds the value handles that every static getter reads from.
     */
    public static final ModClientConfig INSTANCE;

    static {
        // configure hands a fresh builder to the constructor, then builds the spec from everything
        // the constructor defined, returning the instance on the left and the spec on the right.
        final Pair<ModClientConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder()
                .configure(ModClientConfig::new);
        INSTANCE = pair.getLeft();
        SPEC = pair.getRight();
    }

    /** Sprint mode options for dragon riding. */
    public enum SprintMode {
        /** Sprint is active only while holding the sprint key (vanilla behavior) */
        HOLD,
        /** Sprint toggles on/off with a single key press */
        TOGGLE
    }

    /** Camera perspective options for dragon riding. */
    public enum CameraPerspective {
        /** First person view */
        FIRST_PERSON,
        /** Third person view - camera behind the dragon */
        THIRD_PERSON
    }

    // === Controls ===
    public final ForgeConfigSpec.EnumValue<SprintMode> sprintMode;

    // === Camera/Rendering ===
    public final ForgeConfigSpec.BooleanValue cameraRollEnabled;
    public final ForgeConfigSpec.DoubleValue thirdPersonDistance;
    public final ForgeConfigSpec.DoubleValue firstPersonFovOffset;

    // === Flight Effects ===
    public final ForgeConfigSpec.BooleanValue barrelRollEnabled;
    public final ForgeConfigSpec.BooleanValue speedFovEffectEnabled;
    public final ForgeConfigSpec.DoubleValue speedFovEffectStrength;

    // === Flight Controls ===
    /**
     * Multiplier applied to the normalised dragon mouse sensitivity.
     * Increase if dragon controls feel too heavy (e.g. after disabling Raw Input,
     * using remote desktop, or with a low-DPI mouse on a non-default pointer speed).
     */
    public final ForgeConfigSpec.DoubleValue dragonMouseSensitivity;

    // === Camera Perspective ===
    /** Preferred camera perspective when mounting a dragon. */
    public final ForgeConfigSpec.EnumValue<CameraPerspective> ridingCameraPerspective;
    /**
     * When true, the camera perspective used in the last riding session is remembered
     * and restored the next time the player mounts a dragon.
     */
    public final ForgeConfigSpec.BooleanValue rememberLastCameraPerspective;

    /**
     * Private so the static builder pass is the only caller; another instance would define its
     * keys on a different builder and not be tied to SPEC.
     */
    private ModClientConfig(ForgeConfigSpec.Builder builder) {
        // push opens the "client" section so every key below is nested under it in the file; it is
        // closed by the pop at the end of the constructor.
        builder.comment("Book of Dragons Client Settings").push("client");

        // Default is TOGGLE; since the enum has exactly two values, exactly one of
        // isSprintToggleMode and isSprintHoldMode returns true.
        sprintMode = builder
                .comment("Sprint mode while riding dragons",
                        "HOLD: Sprint while holding the sprint key (like vanilla)",
                        "TOGGLE: Press to start sprinting, press again to stop")
                .translation("bookofdragons.config.sprintMode")
                .defineEnum("sprintMode", SprintMode.TOGGLE);

        // Defaults to true, so roll stays on unless the player opts out.
        cameraRollEnabled = builder
                .comment("Enable camera roll while riding dragons",
                        "Set to false to disable for motion sickness accessibility")
                .translation("bookofdragons.config.cameraRollEnabled")
                .define("cameraRollEnabled", true);

        // Default 8.0, with Forge checking file values against the 4.0 to 100.0 bounds on load, so
        // getThirdPersonDistance needs no range check of its own.
        thirdPersonDistance = builder
                .comment("Third person camera distance when riding dragons")
                .translation("bookofdragons.config.thirdPersonDistance")
                .defineInRange("thirdPersonDistance", 8.0, 4.0, 100.0);

        // Signed offset with default 0.0, so the first-person field of view is left unchanged
        // until the player sets it, within -50 to 50.
        firstPersonFovOffset = builder
                .comment("FOV offset for first-person view while riding")
                .translation("bookofdragons.config.firstPersonFovOffset")
                .defineInRange("firstPersonFovOffset", 0.0, -50.0, 50.0);

        // Defaults to false, so A/D turns the dragon with banking unless barrel roll is switched
        // on.
        barrelRollEnabled = builder
                .comment("Enable barrel roll with A/D keys while flying",
                        "When true: A/D causes the dragon to roll left/right",
                        "When false: A/D applies yaw (turn left/right) with natural banking")
                .translation("bookofdragons.config.barrelRollEnabled")
                .define("barrelRollEnabled", false);

        // On/off switch kept separate from the strength value defined next.
        speedFovEffectEnabled = builder
                .comment("Enable speed-based FOV effects while flying")
                .translation("bookofdragons.config.speedFovEffectEnabled")
                .define("speedFovEffectEnabled", true);

        // A strength of 0.0 is within range, alongside the separate enabled switch; the upper
        // bound is 10.0.
        speedFovEffectStrength = builder
                .comment("Multiplier for the speed-based FOV effect")
                .translation("bookofdragons.config.speedFovEffectStrength")
                .defineInRange("speedFovEffectStrength", 1.0, 0.0, 10.0);

        // The lower bound of 0.1 keeps the multiplier strictly positive, and the default of 1.0 is
        // the neutral value described in the comment text.
        dragonMouseSensitivity = builder
                .comment("Dragon flight mouse sensitivity multiplier",
                        "Applied on top of vanilla camera sensitivity after normalisation.",
                        "Increase if dragon controls feel too heavy (e.g. Raw Input disabled,",
                        "remote desktop, or low-DPI mouse with non-default pointer speed).",
                        "Default 1.0 = same feel as before for players with Raw Input enabled.")
                .translation("bookofdragons.config.dragonMouseSensitivity")
                .defineInRange("dragonMouseSensitivity", 1.0, 0.1, 10.0);

        // Defaults to THIRD_PERSON; per its comment text this is the perspective applied on mount
        // when rememberLastCameraPerspective is off.
        ridingCameraPerspective = builder
                .comment("Preferred camera perspective when mounting a dragon",
                        "FIRST_PERSON: First-person view",
                        "THIRD_PERSON: Third-person view (behind the dragon)")
                .translation("bookofdragons.config.ridingCameraPerspective")
                .defineEnum("ridingCameraPerspective", CameraPerspective.THIRD_PERSON);

        // Defaults to false, so the preferred perspective above is used on every mount unless this
        // is enabled.
        rememberLastCameraPerspective = builder
                .comment("When true, remembers the last camera perspective used while riding",
                        "and restores it on the next mount instead of always switching to the preferred one")
                .translation("bookofdragons.config.rememberLastCameraPerspective")
                .define("rememberLastCameraPerspective", false);

        // Closes the section opened by push; every define call must come before this line to land
        // inside "client".
        builder.pop();
    }

    // === Convenience accessors ===

    public static boolean isSprintToggleMode() {
        // Compares against the enum rather than storing a flag, so a changed file value is seen on
        // the next call.
        return INSTANCE.sprintMode.get() == SprintMode.TOGGLE;
    }

    public static boolean isSprintHoldMode() {
        return INSTANCE.sprintMode.get() == SprintMode.HOLD;
    }

    public static boolean isCameraRollEnabled() {
        return INSTANCE.cameraRollEnabled.get();
    }

    public static double getThirdPersonDistance() {
        return INSTANCE.thirdPersonDistance.get();
    }

    public static double getFirstPersonFovOffset() {
        return INSTANCE.firstPersonFovOffset.get();
    }

    public static boolean isBarrelRollEnabled() {
        return INSTANCE.barrelRollEnabled.get();
    }

    public static boolean isSpeedFovEffectEnabled() {
        return INSTANCE.speedFovEffectEnabled.get();
    }

    public static double getSpeedFovEffectStrength() {
        return INSTANCE.speedFovEffectStrength.get();
    }

    public static double getDragonMouseSensitivity() {
        return INSTANCE.dragonMouseSensitivity.get();
    }

    public static CameraPerspective getRidingCameraPerspective() {
        return INSTANCE.ridingCameraPerspective.get();
    }

    public static boolean isRememberLastCameraPerspective() {
        return INSTANCE.rememberLastCameraPerspective.get();
    }
}
