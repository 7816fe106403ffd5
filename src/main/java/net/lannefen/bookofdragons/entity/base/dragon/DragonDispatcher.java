/*
 * Turns named dragon actions into AzureLib commands sent for one dragon entity. Each play method
 * builds a fresh command naming a controller, a clip id made from the species prefix and a clip
 * name, and a play behavior: loops for stances and movement, single plays for expressions and most
 * attacks. Each stop method resends a cancel command built once in the constructor for a single
 * controller, and the grouped stops cancel every controller of one transport mode. Controllers
 * come in stance and motion pairs for ground, air and water, plus air orientation, mood, roar,
 * attack and blink, matching the names DragonAnimator registers. isStanceSilent reads the live
 * animator to tell whether a mode's stance controller has nothing playing or queued.
 */
package net.lannefen.bookofdragons.entity.base.dragon;

import java.util.UUID;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.controller.AzAnimationControllerContainer;
import mod.azure.azurelib.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;

import net.lannefen.bookofdragons.entity.data.DragonMood;
import net.lannefen.bookofdragons.entity.state.TransportMode;

public class DragonDispatcher {

    /**
     * These must equal the names DragonAnimator registers, since both commands and container
     * lookups find controllers by these strings. The air orientation name is taken from
     * DragonAnimator instead.
     */
    public static final String CONTROLLER_GROUND_STANCE = "ground_stance";
    public static final String CONTROLLER_GROUND_MOTION = "ground_motion";
    public static final String CONTROLLER_AIR_STANCE    = "air_stance";
    public static final String CONTROLLER_AIR_MOTION    = "air_motion";
    public static final String CONTROLLER_AQUA_STANCE   = "aqua_stance";
    public static final String CONTROLLER_AQUA_MOTION   = "aqua_motion";

    public static final String CONTROLLER_MOOD   = "mood";
    public static final String CONTROLLER_ROAR   = "roar";
    public static final String CONTROLLER_ATTACK = "attack";
    public static final String CONTROLLER_BLINK  = "blink";

    /**
     * Every command in this class is sent for this entity.
     */
    private final DragonBase dragon;
    /**
     * The prefix is computed once at construction, so each clip id is this string plus a clip
     * name, such as "idle" or "dive".
     */
    private final String     speciesPrefix;

    /**
     * Each cancel command is built once and targets one controller by name. Every stop call
     * resends the same instance instead of building a new command.
     */
    private final AzCommand stopGroundStanceCmd;
    private final AzCommand stopGroundMotionCmd;
    private final AzCommand stopAirStanceCmd;
    private final AzCommand stopAirMotionCmd;
    private final AzCommand stopAirOrientationCmd;
    private final AzCommand stopAquaStanceCmd;
    private final AzCommand stopAquaMotionCmd;
    private final AzCommand stopMoodCmd;
    private final AzCommand stopRoarCmd;
    private final AzCommand stopAttackCmd;
    private final AzCommand stopBlinkCmd;

    public DragonDispatcher(DragonBase dragon) {
        this.dragon        = dragon;
        // Clip ids take the form "animation.<species>.<name>", with the species lower-cased in
        // the root locale as in DragonAnimator.
        this.speciesPrefix = "animation." + dragon.getDragonType().getSerializedName() + ".";

        this.stopGroundStanceCmd   = AzCommand.controllerBuilder().cancel(CONTROLLER_GROUND_STANCE).build();
        this.stopGroundMotionCmd   = AzCommand.controllerBuilder().cancel(CONTROLLER_GROUND_MOTION).build();
        this.stopAirStanceCmd      = AzCommand.controllerBuilder().cancel(CONTROLLER_AIR_STANCE).build();
        this.stopAirMotionCmd      = AzCommand.controllerBuilder().cancel(CONTROLLER_AIR_MOTION).build();
        this.stopAirOrientationCmd = AzCommand.controllerBuilder().cancel(DragonAnimator.CONTROLLER_AIR_ORIENTATION).build();
        this.stopAquaStanceCmd     = AzCommand.controllerBuilder().cancel(CONTROLLER_AQUA_STANCE).build();
        this.stopAquaMotionCmd     = AzCommand.controllerBuilder().cancel(CONTROLLER_AQUA_MOTION).build();
        this.stopMoodCmd           = AzCommand.controllerBuilder().cancel(CONTROLLER_MOOD).build();
        this.stopRoarCmd           = AzCommand.controllerBuilder().cancel(CONTROLLER_ROAR).build();
        this.stopAttackCmd         = AzCommand.controllerBuilder().cancel(CONTROLLER_ATTACK).build();
        this.stopBlinkCmd          = AzCommand.controllerBuilder().cancel(CONTROLLER_BLINK).build();
    }

    /**
     * Returns true only when the animator, its controller container and the stance controller for
     * the given mode all exist and that controller has no current clip and an empty queue. A
     * missing piece yields false, so false also covers an unknown state. The switch has no
     * default, so it has to name every TransportMode constant to compile.
     */
    public boolean isStanceSilent(TransportMode currentTransport) {
        AzAnimator<UUID, DragonBase> animator = dragon.getAnimatorOrNull();
        if (animator == null) return false;

        String controllerName = (switch (currentTransport) {
            case GROUNDED -> CONTROLLER_GROUND_STANCE;
            case AIRBORNE -> CONTROLLER_AIR_STANCE;
            case AQUATIC -> CONTROLLER_AQUA_STANCE;
        });

        AzAnimationControllerContainer<DragonBase> container = animator.getAnimationControllerContainer();
        if (container == null) return false;

        AzAnimationController<DragonBase> controller = container.getOrNull(controllerName);
        if (controller == null) return false;

        return controller.currentAnimation() == null && controller.animationQueue().isEmpty();
    }

    public void stopGroundStance() {
        stopGroundStanceCmd.sendForEntity(dragon);
    }

    public void stopGroundMotion() {
        stopGroundMotionCmd.sendForEntity(dragon);
    }

    public void stopAirStance() {
        stopAirStanceCmd.sendForEntity(dragon);
    }

    public void stopAirMotion() {
        stopAirMotionCmd.sendForEntity(dragon);
    }

    public void stopAirOrientation() {
        stopAirOrientationCmd.sendForEntity(dragon);
    }

    public void stopAquaStance() {
        stopAquaStanceCmd.sendForEntity(dragon);
    }

    public void stopAquaMotion() {
        stopAquaMotionCmd.sendForEntity(dragon);
    }

    /**
     * Cancels both ground controllers, so stance and movement clips end together.
     */
    public void stopGround() {
        stopGroundStance();
        stopGroundMotion();
    }

    /**
     * Cancels all three air controllers, including the orientation controller that
     * flyingUpOrientation plays on.
     */
    public void stopAir() {
        stopAirStance();
        stopAirMotion();
        stopAirOrientation();
    }

    public void stopAquatic() {
        stopAquaStance();
        stopAquaMotion();
    }

    /**
     * stopMain and stopFlying mirror the CONTROLLER_MAIN and CONTROLLER_FLYING aliases in
     * DragonAnimator and cancel the same controllers as stopGround and stopAir.
     */
    public void stopMain() {
        stopGround();
    }

    public void stopFlying() {
        stopAir();
    }

    public void stopMood() {
        stopMoodCmd.sendForEntity(dragon);
    }

    public void stopRoar() {
        stopRoarCmd.sendForEntity(dragon);
    }

    public void stopAttack() {
        stopAttackCmd.sendForEntity(dragon);
    }

    public void stopBlink() {
        stopBlinkCmd.sendForEntity(dragon);
    }

    /**
     * The ground stance controller receives idle, sit1, sleep, incapacitated and takeoff as loops,
     * and burrow and emerge as single plays. Each command names that one controller.
     */
    public void idle() {
        AzCommand.create(
                CONTROLLER_GROUND_STANCE,
                speciesPrefix + "idle",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void sit() {
        AzCommand.create(
                CONTROLLER_GROUND_STANCE,
                speciesPrefix + "sit1",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void sleep() {
        AzCommand.create(
                CONTROLLER_GROUND_STANCE,
                speciesPrefix + "sleep",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void incapacitated() {
        AzCommand.create(
                CONTROLLER_GROUND_STANCE,
                speciesPrefix + "incapacitated",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    /**
     * The "takeoff" clip loops here, so it holds for as long as the charge lasts until another
     * command replaces or cancels it.
     */
    public void takeoffCharge() {
        AzCommand.create(
                CONTROLLER_GROUND_STANCE,
                speciesPrefix + "takeoff",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    /**
     * Walking and running go to the ground motion controller, a controller separate from the
     * ground stance.
     */
    public void walk() {
        AzCommand.create(
                CONTROLLER_GROUND_MOTION,
                speciesPrefix + "walk",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void run() {
        AzCommand.create(
                CONTROLLER_GROUND_MOTION,
                speciesPrefix + "run",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    /**
     * The air stance controller receives fly, hover, glide, dive, divebreak, airbrake and boost,
     * all as loops. The "dive" clip is the same id that DragonAnimator samples for its dive blend.
     */
    public void fly() {
        AzCommand.create(
                CONTROLLER_AIR_STANCE,
                speciesPrefix + "fly",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void hover() {
        AzCommand.create(
                CONTROLLER_AIR_STANCE,
                speciesPrefix + "hover",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void glide() {
        AzCommand.create(
                CONTROLLER_AIR_STANCE,
                speciesPrefix + "glide",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void dive() {
        AzCommand.create(
                CONTROLLER_AIR_STANCE,
                speciesPrefix + "dive",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void diveBreak() {
        AzCommand.create(
                CONTROLLER_AIR_STANCE,
                speciesPrefix + "divebreak",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void brake() {
        AzCommand.create(
                CONTROLLER_AIR_STANCE,
                speciesPrefix + "airbrake",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void boost() {
        AzCommand.create(
                CONTROLLER_AIR_STANCE,
                speciesPrefix + "boost",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void sidewaysLeftOrientation() {

    }

    public void sidewaysRightOrientation() {

    }

    public void upsideDownOrientation() {

    }

    /**
     * The "flyup" clip plays here on the orientation controller. flyUp plays the same clip on the
     * air motion controller.
     */
    public void flyingUpOrientation() {
        AzCommand.create(
                DragonAnimator.CONTROLLER_AIR_ORIENTATION,
                speciesPrefix + "flyup",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    /**
     * The land "idle" clip is reused on the aqua stance controller, so a species needs no separate
     * swimming idle clip.
     */
    public void swimIdle() {
        AzCommand.create(
                CONTROLLER_AQUA_STANCE,
                speciesPrefix + "idle",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    /**
     * Paddling plays the "swim" clip on the aqua motion controller.
     */
    public void paddling() {
        AzCommand.create(
                CONTROLLER_AQUA_MOTION,
                speciesPrefix + "swim",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void flyUp() {
        AzCommand.create(
                CONTROLLER_AIR_MOTION,
                speciesPrefix + "flyup",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    /**
     * Powered flapping plays the "fly" clip on the air motion controller, the same clip fly()
     * sends to the air stance controller.
     */
    public void flapPowered() {
        AzCommand.create(
                CONTROLLER_AIR_MOTION,
                speciesPrefix + "fly",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    /**
     * Mood selects the clip family from the client-side mood. CONTENT gives content clips,
     * AGGRESSIVE and HUNTING give alert clips, and every other mood falls to neutral. For example,
     * HUNTING while flying plays "fly_alert1".
     */
    public void playRandomMoodFlavor(boolean isFlying) {
        DragonMood mood = dragon.getMoodSystem().getClientMood();

        switch (mood) {
            case CONTENT -> moodContentFlavor(isFlying);
            case AGGRESSIVE, HUNTING -> moodAlertFlavor(isFlying);
            default -> moodNeutralFlavor(isFlying);
        }
    }

    /**
     * A flying dragon always gets the single flying variant. On the ground, "neutral1" is chosen
     * when dragon.m_217043_().m_188499_() returns true, otherwise "neutral2". The content and
     * alert methods below follow the same pattern.
     */
    public void moodNeutralFlavor(boolean isFlying) {
        String suffix = isFlying
                ? "fly_neutral1"
                : (dragon.m_217043_().m_188499_() ? "neutral1" : "neutral2");

        playMoodExpression(suffix);
    }

    public void moodContentFlavor(boolean isFlying) {
        String suffix = isFlying
                ? "fly_content1"
                : (dragon.m_217043_().m_188499_() ? "content1" : "content2");

        playMoodExpression(suffix);
    }

    public void moodAlertFlavor(boolean isFlying) {
        String suffix = isFlying
                ? "fly_alert1"
                : (dragon.m_217043_().m_188499_() ? "alert1" : "alert2");

        playMoodExpression(suffix);
    }

    /**
     * The suffix is appended to the species prefix and played once on the mood controller. For
     * example, "content2" becomes the prefix followed by "content2".
     */
    public void playMoodExpression(String suffix) {
        AzCommand.create(
                CONTROLLER_MOOD,
                speciesPrefix + suffix,
                AzPlayBehaviors.PLAY_ONCE
        ).sendForEntity(dragon);
    }

    /**
     * Prowl and cautious loop on the same mood controller that the one-shot expressions use, so
     * both kinds share that controller.
     */
    public void prowl() {
        AzCommand.create(
                CONTROLLER_MOOD,
                speciesPrefix + "prowl",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void cautious() {
        AzCommand.create(
                CONTROLLER_MOOD,
                speciesPrefix + "cautious",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    /**
     * Blink plays once on its own controller, which DragonAnimator registers with a zero
     * transition.
     */
    public void blink() {
        AzCommand.create(
                CONTROLLER_BLINK,
                speciesPrefix + "blink",
                AzPlayBehaviors.PLAY_ONCE
        ).sendForEntity(dragon);
    }

    public void roar() {
        AzCommand.create(
                CONTROLLER_ROAR,
                speciesPrefix + "roar",
                AzPlayBehaviors.PLAY_ONCE
        ).sendForEntity(dragon);
    }

    public void eat() {

    }

    /**
     * Attack clips all go to the attack controller. Bite, windup and projFire play once, breath
     * and charge2 loop, and charge1 holds its last frame. projFire reuses the "breath" clip as a
     * single play rather than a loop.
     */
    public void bite() {
        AzCommand.create(
                CONTROLLER_ATTACK,
                speciesPrefix + "bite",
                AzPlayBehaviors.PLAY_ONCE
        ).sendForEntity(dragon);
    }

    public void breathWindup() {
        AzCommand.create(
                CONTROLLER_ATTACK,
                speciesPrefix + "windup",
                AzPlayBehaviors.PLAY_ONCE
        ).sendForEntity(dragon);
    }

    public void breathLoop() {
        AzCommand.create(
                CONTROLLER_ATTACK,
                speciesPrefix + "breath",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    /**
     * HOLD_ON_LAST_FRAME keeps the wound-up pose of "charge1" after the clip ends.
     */
    public void charge1() {
        AzCommand.create(
                CONTROLLER_ATTACK,
                speciesPrefix + "charge1",
                AzPlayBehaviors.HOLD_ON_LAST_FRAME
        ).sendForEntity(dragon);
    }

    public void charge2() {
        AzCommand.create(
                CONTROLLER_ATTACK,
                speciesPrefix + "charge2",
                AzPlayBehaviors.LOOP
        ).sendForEntity(dragon);
    }

    public void projFire() {
        AzCommand.create(
                CONTROLLER_ATTACK,
                speciesPrefix + "breath",
                AzPlayBehaviors.PLAY_ONCE
        ).sendForEntity(dragon);
    }

    public void ability(String abilityAnimSuffix) {
        AzCommand.create(
                CONTROLLER_ATTACK,
                speciesPrefix + "special",
                AzPlayBehaviors.PLAY_ONCE
        ).sendForEntity(dragon);
    }

    /**
     * Unlike the other ground stance clips, burrow and emerge play once instead of looping.
     */
    public void burrow() {
        AzCommand.create(
                CONTROLLER_GROUND_STANCE,
                speciesPrefix + "burrow",
                AzPlayBehaviors.PLAY_ONCE
        ).sendForEntity(dragon);
    }

    public void emerge() {
        AzCommand.create(
                CONTROLLER_GROUND_STANCE,
                speciesPrefix + "emerge",
                AzPlayBehaviors.PLAY_ONCE
        ).sendForEntity(dragon);
    }
}
