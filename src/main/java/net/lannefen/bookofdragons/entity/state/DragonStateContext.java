/*
 * Holds a dragon's layered behaviour state: transport mode, a separate stance and motion for each
 * mode, air orientation, disposition and attack. It turns changes in that state into calls on the
 * dragon's DragonDispatcher. When dragon.m_9236_().m_5776_() and dragon.m_6109_() both hold,
 * update lets DragonStateEvaluator write into this object, and syncWithServer forwards the result
 * as an HSMStateSyncMessage. Otherwise update rebuilds the same fields each tick from the dragon's
 * layer ordinals. driveAnimations compares the current state with the last state it played, so
 * most dispatcher calls fire only on a change.
 */
package net.lannefen.bookofdragons.entity.state;

import net.lannefen.bookofdragons.client.debug.DragonDataflowLogger;
import net.lannefen.bookofdragons.entity.animation.data.BoneAccessCache;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonDispatcher;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.HSMStateSyncMessage;
import net.minecraft.network.syncher.SynchedEntityData;

public class DragonStateContext {

    private final DragonBase dragon;
    
    /**
     * previousTransportMode changes only when the mode actually changes, either through
     * setTransportMode or through the ordinal read in update.
     */
    private TransportMode transportMode = TransportMode.GROUNDED;
    private TransportMode previousTransportMode = TransportMode.GROUNDED;
    
    /**
     * Each transport mode keeps its own stance and motion. Switching mode leaves the other modes'
     * values as they were, and getCurrentStance and getCurrentMotion only read the set for the
     * active mode.
     */
    private GroundStance groundStance = GroundStance.IDLE;
    private AirStance airStance = AirStance.FLYING;
    private AquaStance aquaStance = AquaStance.SWIMMING;
    
    private GroundMotion groundMotion = GroundMotion.NONE;
    private AirMotion airMotion = AirMotion.NONE;
    private AirOrientation airOrientation = AirOrientation.UPRIGHT;
    private AquaMotion aquaMotion = AquaMotion.NONE;
    
    private DispositionState dispositionState = DispositionState.NEUTRAL;
    private AttackMotion attackMotion = AttackMotion.NONE;
    
    /**
     * Reset to 0 on every transport change and increased once per update by incrementTicks.
     */
    private int ticksInCurrentState = 0;
    private boolean isFlapping = false;

    private int ticksSinceGrounded = 0;
    
    private boolean isDiveBreaking = false;
    
    private float calculatedPitch = 0f;
    /**
     * Starts at -1; this class only stores it and hands it back.
     */
    private float cachedGroundDistance = -1f;
    /**
     * Counts consecutive updates spent AIRBORNE with DIVING motion; any other state on an update
     * resets it to 0.
     */
    private int consecutiveDiveTicks = 0;
    /**
     * driveAnimations sets this to 20 when a dive blend has to fade out. While it is positive,
     * glide and a stopped flap layer override the normal air animations.
     */
    private int pitchDeblendTicks = 0;
    
    public int getPitchDeblendTicks() {
        return pitchDeblendTicks;
    }
    
    public void setPitchDeblendTicks(int ticks) {
        this.pitchDeblendTicks = ticks;
    }
    
    public boolean isPitchDeblending() {
        return pitchDeblendTicks > 0;
    }
    /**
     * Holds last call's deblending result so driveAnimations can detect the update on which
     * deblending stops.
     */
    private boolean wasDeblending = false;

    /**
     * A value of -1 means no mood countdown is armed. When armed, it holds MOOD_ANIM_MIN_TICKS
     * plus dragon.m_217043_().m_188503_(MOOD_ANIM_MAX_TICKS - MOOD_ANIM_MIN_TICKS), with 1200 -
     * 300 = 900 as the argument.
     */
    private int moodAnimCooldown = -1;
    private static final int MOOD_ANIM_MIN_TICKS = 300;
    private static final int MOOD_ANIM_MAX_TICKS = 1200;
    
    /**
     * Values sent in the last HSMStateSyncMessage. The integer fields start at -1, which no
     * ordinal can equal, so the first syncWithServer call always sends.
     */
    private TransportMode lastSyncedTransport = TransportMode.GROUNDED;
    private int lastSyncedStance = -1;
    private int lastSyncedMotion = -1;
    private int lastSyncedOrientation = -1; 
    private int lastSyncedDisposition = -1;
    private int lastSyncedAttack = -1;
    private float lastSyncedPitch = 0f;
    private boolean lastSyncedDiveBreak = false;

    /**
     * State last handed to the dispatcher. Attack and disposition start as null, so the first
     * driveAnimations call always runs both of their switches.
     */
    private TransportMode lastPlayedTransport = TransportMode.GROUNDED;
    private Stance lastPlayedStance = GroundStance.IDLE;
    private Motion lastPlayedMotion = GroundMotion.NONE;
    private AirOrientation lastPlayedOrientation = AirOrientation.UPRIGHT;
    private AttackMotion lastPlayedAttack = null;
    private DispositionState lastPlayedDisposition = null;
    private boolean wasPlayingAbilityAnim = false;

    public DragonStateContext(DragonBase dragon) {
        this.dragon = dragon;
    }

    public void update() {
        // On this path the evaluator decides the state locally. Upside-down promotion then runs on
        // its output before animations and tick counting.
        if (dragon.m_9236_().m_5776_() && dragon.m_6109_()) {
            DragonStateEvaluator.evaluate(dragon, this);
            applyUpsideDownMotionPromotion();
            driveAnimations(dragon.getDispatcher()); 
            incrementTicks();
            return;
        }

        // On this path the state is copied from the dragon's synced layer ordinals instead of
        // being evaluated.
        TransportMode previousMode = this.transportMode;
        this.transportMode = TransportMode.fromOrdinal(dragon.getLayerTransportModeOrdinal());
        
        if (previousMode != this.transportMode) {
            this.previousTransportMode = previousMode;
            this.ticksInCurrentState = 0;
        }
        
        // All three ordinals are read, but only the active mode's fields receive them, so a stance
        // ordinal is read against the current transport mode.
        int stanceOrdinal = dragon.getLayerStanceOrdinal();
        int motionOrdinal = dragon.getLayerMotionOrdinal();
        int layerOrientationOrdinal = dragon.getLayerOrientationOrdinal();
        
        switch (this.transportMode) {
            case GROUNDED:
                this.groundStance = GroundStance.fromOrdinal(stanceOrdinal);
                this.groundMotion = GroundMotion.fromOrdinal(motionOrdinal);
                break;
            case AIRBORNE:
                this.airStance = AirStance.fromOrdinal(stanceOrdinal);
                this.airMotion = AirMotion.fromOrdinal(motionOrdinal);
                this.airOrientation = AirOrientation.fromOrdinal(layerOrientationOrdinal);
                // Promotion is applied again on this path so that both paths agree on upside-down
                // air motion.
                applyUpsideDownMotionPromotion();
                break;
            case AQUATIC:
                this.aquaStance = AquaStance.fromOrdinal(stanceOrdinal);
                this.aquaMotion = AquaMotion.fromOrdinal(motionOrdinal);
                break;
        }
        
        // Attack and disposition are taken on every mode, unlike stance and motion.
        this.attackMotion = AttackMotion.fromOrdinal(dragon.getLayerAttackOrdinal());
        this.dispositionState = DispositionState.fromOrdinal(dragon.getLayerDispositionOrdinal());
        this.isDiveBreaking = dragon.isDiveBreaking();
        if (dragon instanceof net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase rideable) {
            // Pitch is copied from the rideable's synced value unless isAIOnServer holds. In that
            // case calculatedPitch keeps whatever was last set through setCalculatedPitch.
            boolean isAIOnServer = !dragon.m_9236_().m_5776_() && dragon.m_6688_() == null;
            if (!isAIOnServer) {
                 this.calculatedPitch = rideable.getSyncedPitch();
            }
        }

        DragonDataflowLogger.logClientSyncUpdate(dragon, this);

        // Animations are only driven when dragon.m_9236_().m_5776_() holds, which is also the
        // first check inside driveAnimations.
        if (dragon.m_9236_().m_5776_()) {
            driveAnimations(dragon.getDispatcher());
        }
        
        // Ticks are counted after the animations, so dive counting uses the airMotion as it was
        // after promotion.
        incrementTicks();
    }
    
    /**
     * Forces airMotion to DIVING when upside down, unless it is LANDING, POWERED or BOOSTING. For
     * example, GLIDING while UPSIDE_DOWN becomes DIVING, while POWERED while UPSIDE_DOWN stays
     * POWERED and later plays as a glide. Transport mode is not checked, but air fields only
     * matter while AIRBORNE.
     */
    private void applyUpsideDownMotionPromotion() {
        if (this.airOrientation == AirOrientation.UPSIDE_DOWN 
                && this.airMotion != AirMotion.LANDING) {
            if (this.airMotion == AirMotion.POWERED || this.airMotion == AirMotion.BOOSTING) {
                return;
            }
            this.airMotion = AirMotion.DIVING;
        }
    }

    public TransportMode getTransportMode() {
        return transportMode;
    }
    
    /**
     * Setting the same mode again does nothing, so the tick count and previousTransportMode are
     * preserved.
     */
    public void setTransportMode(TransportMode transportMode) {
        if (this.transportMode != transportMode) {
            this.previousTransportMode = this.transportMode;
            this.transportMode = transportMode;
            this.ticksInCurrentState = 0;
        }
    }
    
    public TransportMode getPreviousTransportMode() {
        return previousTransportMode;
    }

    public GroundStance getGroundStance() {
        return groundStance;
    }

    public void setGroundStance(GroundStance groundStance) {
        this.groundStance = groundStance;
    }

    public AirStance getAirStance() {
        return airStance;
    }

    public void setAirStance(AirStance airStance) {
        this.airStance = airStance;
    }

    public AquaStance getAquaStance() {
        return aquaStance;
    }
    
    public void setAquaStance(AquaStance aquaStance) {
        this.aquaStance = aquaStance;
    }

    public GroundMotion getGroundMotion() {
        return groundMotion;
    }
    
    public void setGroundMotion(GroundMotion groundMotion) {
        this.groundMotion = groundMotion;
    }

    public AirMotion getAirMotion() {
        return airMotion;
    }
    
    public void setAirMotion(AirMotion airMotion) {
        this.airMotion = airMotion;
    }
    
    public AirOrientation getAirOrientation() {
        return airOrientation;
    }
    
    public void setAirOrientation(AirOrientation airOrientation) {
        this.airOrientation = airOrientation;
    }

    public AquaMotion getAquaMotion() {
        return aquaMotion;
    }
    
    public void setAquaMotion(AquaMotion aquaMotion) {
        this.aquaMotion = aquaMotion;
    }

    public DispositionState getDispositionState() {
        return dispositionState;
    }
    
    public void setDispositionState(DispositionState dispositionState) {
        this.dispositionState = dispositionState;
    }

    public AttackMotion getAttackMotion() {
        return attackMotion;
    }
    
    public void setAttackMotion(AttackMotion attackMotion) {
        this.attackMotion = attackMotion;
    }

    public int getTicksInCurrentState() {
        return ticksInCurrentState;
    }

    /**
     * For example, three updates AIRBORNE with DIVING give consecutiveDiveTicks 3, and one GLIDING
     * update then resets it to 0.
     */
    public void incrementTicks() {
        this.ticksInCurrentState++;
        
        if (this.transportMode == TransportMode.AIRBORNE && this.airMotion == AirMotion.DIVING) {
            this.consecutiveDiveTicks++;
        } else {
            this.consecutiveDiveTicks = 0;
        }
    }

    /**
     * Ramps linearly from 0 to 1 over 40 consecutive dive updates. For example, 10 ticks give 0.25
     * and 60 ticks are clamped to 1.0.
     */
    public float getDiveAccelerationProgress() {
        return Math.min(1.0f, (float) consecutiveDiveTicks / 40.0f);
    }
    
    public boolean isFlapping() {
        return isFlapping;
    }
    
    public void setFlapping(boolean flapping) {
        this.isFlapping = flapping;
    }
    
    public int getTicksSinceGrounded() {
        return ticksSinceGrounded;
    }
    
    public void setTicksSinceGrounded(int ticks) {
        this.ticksSinceGrounded = ticks;
    }
    
    public boolean isDiveBreaking() {
        return isDiveBreaking;
    }
    
    public void setDiveBreaking(boolean diveBreaking) {
        this.isDiveBreaking = diveBreaking;
    }
    
    public float getCalculatedPitch() {
        return calculatedPitch;
    }
    
    public void setCalculatedPitch(float calculatedPitch) {
        this.calculatedPitch = calculatedPitch;
    }
    
    public float getCachedGroundDistance() {
        return cachedGroundDistance;
    }
    
    public void setCachedGroundDistance(float distance) {
        this.cachedGroundDistance = distance;
    }

    /**
     * Runs only under the same two conditions as the evaluating branch of update, so only state
     * decided by the evaluator is sent.
     */
    public void syncWithServer() {
        if (!dragon.m_9236_().m_5776_() || !dragon.m_6109_()) return;
        
        // Stance and motion are sent as plain ordinals of the active mode's enum. The receiver
        // needs the transport ordinal to interpret them, and the change test compares transport
        // too.
        int stance = getCurrentStance().ordinal();
        int motion = getCurrentMotion().ordinal();
        int orientation = this.airOrientation.ordinal();
        int disp = this.dispositionState.ordinal();
        int attack = this.attackMotion.ordinal();
        
        // Pitch counts as changed only beyond 1 degree from the last sent value. Because the
        // reference moves only on a send, slow drift piles up: from 10.0, a value of 10.8 is not
        // sent, but a later 11.2 is.
        boolean changed = this.transportMode != lastSyncedTransport ||
                          stance != lastSyncedStance ||
                          motion != lastSyncedMotion ||
                          orientation != lastSyncedOrientation ||
                          disp != lastSyncedDisposition ||
                          attack != lastSyncedAttack ||
                          Math.abs(this.calculatedPitch - lastSyncedPitch) > 1.0f ||
                          this.isDiveBreaking != lastSyncedDiveBreak;
                          
        if (changed) {
            ControlNetwork.INSTANCE.sendToServer(new HSMStateSyncMessage(
                dragon.m_19879_(),
                this.transportMode.ordinal(),
                stance,
                motion,
                orientation,
                disp,
                attack,
                this.calculatedPitch,
                this.isDiveBreaking
            ));
            
            // The reference values are recorded right after sending, so an unchanged state sends
            // nothing on later calls.
            lastSyncedTransport = this.transportMode;
            lastSyncedStance = stance;
            lastSyncedMotion = motion;
            lastSyncedOrientation = orientation;
            lastSyncedDisposition = disp;
            lastSyncedAttack = attack;
            lastSyncedPitch = this.calculatedPitch;
            lastSyncedDiveBreak = this.isDiveBreaking;
        }
    }

    public void driveAnimations(net.lannefen.bookofdragons.entity.base.dragon.DragonDispatcher dispatcher) {
        if (!dragon.m_9236_().m_5776_() || dispatcher == null) return;
        
        final TransportMode currentTransport = getTransportMode();
        final Stance currentStance = getCurrentStance();
        final Motion currentMotion = getCurrentMotion();
        final AirOrientation currentOrientation = getAirOrientation();
        
        // When the dispatcher reports the stance layer silent for this mode, all four change flags
        // become true and every layer below is replayed this call.
        boolean stanceSilent = dispatcher.isStanceSilent(currentTransport);
        
        boolean transportChanged = currentTransport != lastPlayedTransport || stanceSilent;
        boolean stanceChanged = currentStance != lastPlayedStance || stanceSilent;
        boolean motionChanged = currentMotion != lastPlayedMotion || stanceSilent;
        boolean orientationChanged = currentOrientation != lastPlayedOrientation || stanceSilent;
        
        // Leaving a mode first stops the other main layer. Airborne stops ground, and grounded or
        // aquatic stops air.
        if (transportChanged) {
            if (currentTransport == TransportMode.AIRBORNE) {
                dispatcher.stopGround();
            } else {
                dispatcher.stopAir();
            }
        }
        
        if (currentTransport == TransportMode.GROUNDED) {
            if (transportChanged) {
                dispatcher.stopAir();
                dispatcher.stopAquatic();
            }
            
            // Sleeping, sitting and incapacitated also stop ground motion, because walk and run
            // are only layered over IDLE and TAKEOFF, as the next block requires.
            if (transportChanged || stanceChanged) {
                if (currentStance == GroundStance.SLEEPING) {
                    dispatcher.sleep();
                    dispatcher.stopGroundMotion();
                } else if (currentStance == GroundStance.SITTING) {
                    dispatcher.sit();
                    dispatcher.stopGroundMotion();
                } else if (currentStance == GroundStance.INCAPACITATED) {
                    dispatcher.incapacitated();
                    dispatcher.stopGroundMotion();
                } else if (currentStance == GroundStance.TAKEOFF) {
                    dispatcher.takeoffCharge();
                } else { 
                    if (dragon.isLowHealth()) {
                        dispatcher.idle();
                    } else {
                            dispatcher.idle();
                    }
                }
            }
            
            // In any other stance a motion change plays nothing here, so the stance animation set
            // above stays alone.
            if (transportChanged || motionChanged) {
                if (currentStance == GroundStance.IDLE || currentStance == GroundStance.TAKEOFF) {
                    if (currentMotion == GroundMotion.RUNNING) {
                        dispatcher.run();
                    } else if (currentMotion == GroundMotion.WALKING) {
                        dispatcher.walk();
                    } else {
                        dispatcher.stopGroundMotion();
                    }
                }
            }
        } else if (currentTransport == TransportMode.AIRBORNE) {
            if (transportChanged) {
                dispatcher.stopGround();
                dispatcher.stopAquatic();
            }
            
            // Starts a 20-tick deblend when motion leaves a blend-eligible air motion for a
            // non-eligible one while the smoothed dive_blend rotation (its f_82479_ component) is
            // still above 0.01. This check is skipped while a deblend is already running, so the
            // countdown is not restarted.
            if ((motionChanged || orientationChanged) && !isPitchDeblending()) {
                boolean wasBlendValid = (lastPlayedMotion instanceof AirMotion lastAirMotion) 
                    && FlightAnimationState.isBlendEligible(lastAirMotion);
                
                boolean isBlendValid = FlightAnimationState.isBlendEligible(currentMotion);
                    
                if (wasBlendValid && !isBlendValid) {
                    net.lannefen.bookofdragons.entity.animation.data.BoneAccessCache cache = dragon.getBoneAccessCache();

                    float currentBlend = (float) cache.getSmoothedRotation("dive_blend").f_82479_;

                    if (currentBlend > 0.01f) {
                        setPitchDeblendTicks(20);
                    }
                }
            }

            // deblendJustEnded is true only on the first call after pitchDeblendTicks reaches 0.
            // It forces the body and flap layers to be replayed with the real motion.
            boolean currentlyDeblending = isPitchDeblending();
            boolean deblendJustEnded = !currentlyDeblending && wasDeblending;
            
            wasDeblending = currentlyDeblending;

            // Order decides priority: deblending beats every motion, then the single motions
            // follow. For example, POWERED while UPSIDE_DOWN falls through to glide, POWERED with
            // HOVERING stance plays hover, and POWERED otherwise plays fly.
            if (transportChanged || stanceChanged || motionChanged || orientationChanged || deblendJustEnded) {
                if (isPitchDeblending()) {
                    dispatcher.glide();
                } else if (currentMotion == AirMotion.BRAKING) {
                    dispatcher.brake();
                } else if (currentMotion == AirMotion.BOOSTING) {
                        dispatcher.boost();
                } else if (currentMotion == AirMotion.DIVING) {
                    dispatcher.dive();
                } else if (currentMotion == AirMotion.LANDING) {
                    dispatcher.diveBreak();
                } else if (currentMotion == AirMotion.GLIDING) {
                    dispatcher.glide();
                } else if (currentMotion == AirMotion.POWERED || currentMotion == AirMotion.BOOSTING) {
                    if (currentOrientation == AirOrientation.UPSIDE_DOWN) {
                        dispatcher.glide();
                    } else {
                        if (currentStance == AirStance.HOVERING) {
                            dispatcher.hover();
                        } else {
                            dispatcher.fly();
                        }
                    }
                } else if (currentStance == AirStance.HOVERING) {
                    dispatcher.hover();
                } else {
                    dispatcher.fly();
                }
                
                // The orientation overlay is reapplied with every body replay, and UPRIGHT, like
                // any unlisted orientation, stops it.
                if (currentOrientation == AirOrientation.UPSIDE_DOWN) {
                    dispatcher.upsideDownOrientation();
                } else if (currentOrientation == AirOrientation.SIDEWAYS_LEFT) {
                    dispatcher.sidewaysLeftOrientation();
                } else if (currentOrientation == AirOrientation.SIDEWAYS_RIGHT) {
                    dispatcher.sidewaysRightOrientation();
                } else if (currentOrientation == AirOrientation.FLYING_UP) {
                    dispatcher.flyingUpOrientation();
                } else {
                    dispatcher.stopAirOrientation();
                }
            }
            
            // Flap layer: only TAKEOFF (flyUp) and POWERED (flapPowered) play something, and only
            // when not deblending, not upside down and not hovering. Every other case stops air
            // motion.
            if (transportChanged || motionChanged || orientationChanged || deblendJustEnded) {
                    if (isPitchDeblending()) {
                        dispatcher.stopAirMotion();
                    } else if (currentOrientation == AirOrientation.UPSIDE_DOWN) {
                        dispatcher.stopAirMotion();
                    } else if (currentStance == AirStance.HOVERING) {
                        dispatcher.stopAirMotion();
                    } else if (currentMotion == AirMotion.TAKEOFF) {
                        dispatcher.flyUp();
                    } else if (currentMotion == AirMotion.POWERED) {
                        dispatcher.flapPowered();
                    } else {
                        dispatcher.stopAirMotion();
                    }
            }
        } else if (currentTransport == TransportMode.AQUATIC) {
            if (transportChanged) {
                dispatcher.stopGround();
                dispatcher.stopAir();
            }
            
            // Aquatic stance always plays swimIdle whatever the stance value. Only PADDLING motion
            // adds a layer; anything else stops it.
            if (transportChanged || stanceChanged) {
                dispatcher.swimIdle();
            }
            
            if (transportChanged || motionChanged) {
                if (currentMotion == AquaMotion.PADDLING) {
                    dispatcher.paddling();
                } else {
                    dispatcher.stopAquaMotion();
                }
            }
        }
        
        // Mood flavour is allowed on the ground in IDLE or TAKEOFF, or in the air unless DIVING or
        // LANDING. It is blocked when PROWLING, CAUTIOUS or AGGRESSIVE has its own overlay.
        boolean isGroundedEligible = (currentTransport == TransportMode.GROUNDED && (currentStance == GroundStance.IDLE || currentStance == GroundStance.TAKEOFF));
        boolean isFlightEligible = (currentTransport == TransportMode.AIRBORNE && currentMotion != AirMotion.DIVING && currentMotion != AirMotion.LANDING);
        
        net.lannefen.bookofdragons.entity.state.DispositionState currentDisp = this.dispositionState;
        boolean isBehavioralOverlay = currentDisp == net.lannefen.bookofdragons.entity.state.DispositionState.PROWLING 
                                  || currentDisp == net.lannefen.bookofdragons.entity.state.DispositionState.CAUTIOUS
                                  || currentDisp == net.lannefen.bookofdragons.entity.state.DispositionState.AGGRESSIVE;
        boolean moodEligible = (isGroundedEligible || isFlightEligible) && !isBehavioralOverlay;
        
        // The countdown is armed and decremented in the same call, so a draw of 300 plays the
        // flavour on the 300th consecutive eligible call and then re-arms it. isFlightEligible
        // selects the airborne variant.
        if (moodEligible) {
            if (moodAnimCooldown < 0) {
                moodAnimCooldown = MOOD_ANIM_MIN_TICKS + dragon.m_217043_().m_188503_(MOOD_ANIM_MAX_TICKS - MOOD_ANIM_MIN_TICKS);
            }
            moodAnimCooldown--;
            if (moodAnimCooldown <= 0) {
                    dispatcher.playRandomMoodFlavor(isFlightEligible);
                moodAnimCooldown = MOOD_ANIM_MIN_TICKS + dragon.m_217043_().m_188503_(MOOD_ANIM_MAX_TICKS - MOOD_ANIM_MIN_TICKS);
            }
        } else {
            // Losing eligibility discards the countdown, so the next eligible stretch draws a
            // fresh delay. Mood is stopped only on a transport or stance change and never during
            // an overlay disposition, so overlays are not cut off.
            moodAnimCooldown = -1;
            if ((transportChanged || stanceChanged) && !isBehavioralOverlay) {
                 dispatcher.stopMood();
            }
        }

        // Recorded only after all body layers have decided, so every comparison above uses the
        // previous call's state.
        lastPlayedTransport = currentTransport;
        lastPlayedStance = currentStance;
        lastPlayedMotion = currentMotion;
        lastPlayedOrientation = currentOrientation;

        AttackMotion currentAttack = this.attackMotion;


        // Attack animations play once per change. For NONE, stopAttack runs only when
        // dragon.f_20913_ is 0, but lastPlayedAttack still becomes NONE, so no stop is issued on
        // later calls while it stays NONE.
        if (currentAttack != lastPlayedAttack) {

            switch (currentAttack) {
                case CHARGE_START -> dispatcher.charge1();
                case CHARGE_LOOP -> dispatcher.charge2();
                case FIRING_PROJ -> dispatcher.projFire();

                case WINDUP -> dispatcher.breathWindup();
                case BREATHING -> dispatcher.breathLoop();
                case NONE -> {
                    if (dragon.f_20913_ == 0) {
                        dispatcher.stopAttack();
                    }
                }
            }
            lastPlayedAttack = currentAttack;
        }
        // The ability animation starts once on the rising edge. A null or empty name plays nothing
        // but still sets the flag, so nothing is retried until the dragon reports no ability
        // animation.
        boolean hasAbilityAnim = dragon.hasActiveAbilityAnimation();
        if (hasAbilityAnim && !wasPlayingAbilityAnim) {
            String animName = dragon.getActiveAbilityAnimation();
            if (animName != null && !animName.isEmpty()) {
                dispatcher.ability(animName);
            }
            wasPlayingAbilityAnim = true;
        } else if (!hasAbilityAnim && wasPlayingAbilityAnim) {
            wasPlayingAbilityAnim = false;
        }
        
        if (currentDisp != lastPlayedDisposition || 
            // Re-trigger CAUTIOUS on transport change only while grounded
            (currentDisp == net.lannefen.bookofdragons.entity.state.DispositionState.CAUTIOUS && transportChanged)) {
            // PROWLING plays prowl. CAUTIOUS plays cautious only while GROUNDED and stops mood
            // elsewhere. Every other disposition, including AGGRESSIVE, stops mood.
            switch (currentDisp) {
                case PROWLING -> dispatcher.prowl();
                case CAUTIOUS -> {
                    if (this.transportMode == net.lannefen.bookofdragons.entity.state.TransportMode.GROUNDED) {
                        dispatcher.cautious();
                    } else {
                        dispatcher.stopMood();
                    }
                }
                default -> dispatcher.stopMood();
            }
            lastPlayedDisposition = currentDisp;
        }
    }
    
    /**
     * Returns the stance of the active transport mode only. The other modes' stored stances are
     * ignored until their mode is active.
     */
    public Stance getCurrentStance() {
        return switch (transportMode) {
            case GROUNDED -> groundStance;
            case AIRBORNE -> airStance;
            case AQUATIC -> aquaStance;
        };
    }
    
    public Motion getCurrentMotion() {
        return switch (transportMode) {
            case GROUNDED -> groundMotion;
            case AIRBORNE -> airMotion;
            case AQUATIC -> aquaMotion;
        };
    }
    
    /**
     * True only for a GROUNDED SITTING or SLEEPING stance. Every airborne or aquatic state returns
     * false, as does INCAPACITATED.
     */
    public boolean isMotionLocked() {
        if (transportMode == TransportMode.GROUNDED) {
            return groundStance == GroundStance.SITTING || groundStance == GroundStance.SLEEPING;
        }
        return false;
    }
    
    public void readFromEntityData(net.minecraft.network.syncher.SynchedEntityData data) {
    }
    
    /**
     * Writes into the current transport mode's stance, so the transport mode must be set before
     * this call for the ordinal to land in the right field.
     */
    public void setLayerStanceOrdinal(int ordinal) {
        switch (transportMode) {
            case GROUNDED -> groundStance = GroundStance.fromOrdinal(ordinal);
            case AIRBORNE -> airStance = AirStance.fromOrdinal(ordinal);
            case AQUATIC -> aquaStance = AquaStance.fromOrdinal(ordinal);
        }
    }
    
    /**
     * As with the stance setter, the ordinal goes to the active mode's motion, so set the
     * transport mode first.
     */
    public void setLayerMotionOrdinal(int ordinal) {
        switch (transportMode) {
            case GROUNDED -> groundMotion = GroundMotion.fromOrdinal(ordinal);
            case AIRBORNE -> airMotion = AirMotion.fromOrdinal(ordinal);
            case AQUATIC -> aquaMotion = AquaMotion.fromOrdinal(ordinal);
        }
    }
    
    /**
     * Builds a two- or three-line overlay string with § formatting codes. An example is "T:
     * AIRBORNE | S: FLYING | M: GLIDING", then the disposition, and, only while airborne, the
     * pitch to one decimal such as 12.3, the orientation and a DIVE_BREAK tag when dive breaking.
     */
    public String getDebugSummary() {
        String transportColor = switch (transportMode) {
            case GROUNDED -> "§a";      
            case AIRBORNE -> "§b";      
            case AQUATIC -> "§3";       
        };
        
        StringBuilder sb = new StringBuilder();
        sb.append(transportColor).append("T: ").append(transportMode.name());
        sb.append(" §7| ");
        sb.append("§eS: ").append(getCurrentStance());
        sb.append(" §7| ");
        sb.append("§6M: ").append(getCurrentMotion());
        sb.append("\n§7Disp: §d").append(dispositionState.name());
        
        if (transportMode == TransportMode.AIRBORNE) {
            sb.append("\n§7Pitch: ").append(String.format("%.1f", calculatedPitch));
            sb.append(" §3O: ").append(airOrientation.name());
            if (isDiveBreaking) {
                sb.append(" §c[DIVE_BREAK]");
            }
        }
        
        return sb.toString();
    }
}
