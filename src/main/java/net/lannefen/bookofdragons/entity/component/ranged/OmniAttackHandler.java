/*
 * Runs a dragon's configurable ranged attack in one of two modes, chosen by the AttackDefinition
 * looked up from attackId. STREAM is a held breath that spends fuel and stamina every tick; any
 * other mode is a charged shot that fires when the button is released. The host calls onAttach
 * first and then serverTick every tick, while handlePlayerFiring feeds rider input and the AI
 * goals from registerGoals use fireAtDirection and the position helpers. Most state is kept in the
 * dragon's synced entity data through the static accessors. The charge scale, aiming counters and
 * breath duration are plain fields, and every projectile comes from the injected factory.
 */
package net.lannefen.bookofdragons.entity.component.ranged;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.ai.goal.DragonAerialBreathAttackGoal;
import net.lannefen.bookofdragons.entity.ai.goal.DragonAerialProjectileAttackGoal;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.ranged.data.AttackDefinition;
import net.lannefen.bookofdragons.entity.component.ranged.data.DragonAttackManager;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.lannefen.bookofdragons.sound.DragonSoundHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class OmniAttackHandler implements IRangedAttackHandler {

    /**
     * These are keys into the dragon's entity data, and the getters and setters near the end read
     * and write through them. Because the fields are static, every handler instance on the same
     * dragon sees the same values.
     */
    public static EntityDataAccessor<Integer> EDA_CURRENT_FUEL;
    public static EntityDataAccessor<Boolean> EDA_IS_BREATHING;
    public static EntityDataAccessor<Integer> EDA_BREATH_COOLDOWN;
    public static EntityDataAccessor<Integer> EDA_FULL_RECHARGE_COOLDOWN;
    public static EntityDataAccessor<Integer> EDA_WINDUP_TICKS;
    public static EntityDataAccessor<Integer> EDA_TICK_SINCE_LAST_FIRE;
    public static EntityDataAccessor<Integer> EDA_FIRING_TICKS;
    public static EntityDataAccessor<Boolean> EDA_IS_CHARGING;

    private DragonBase dragon;
    /**
     * The definition is looked up from this id on every getConfig call. While no definition is
     * found, serverTick, handlePlayerFiring and fireAtDirection do nothing, and canFire and
     * isAttacking return false.
     */
    private ResourceLocation attackId;  // Stored locally — set in constructor or via setAttackId

    /**
     * Set the attack ID.
     */
    public void setAttackId(ResourceLocation attackId) {
        // Changing the id after onAttach does not refill fuel, because only onAttach sets the
        // starting 100.
        this.attackId = attackId;
    }

    // Default factory that creates stock OmniBreathEntity
    public static final OmniProjectileFactory DEFAULT_FACTORY = (dragon, attackId, chargePercent) ->
            new OmniBreathEntity(
                    ModEntities.OMNI_BREATH_ENTITY.get(),
                    dragon.m_9236_(),
                    dragon,
                    attackId,
                    chargePercent
            );

    // The factory for this specific instance
    private final OmniProjectileFactory projectileFactory;

    /**
     * Counts the ticks of the current breath and is not saved. stopBreathing resets it, and a
     * breath is cut off when it reaches 200.
     */
    private int continuousBreathTicks = 0;
    /**
     * Holds the rider's charge level from 0 to 1, which rises by 0.03 per charging tick. It is
     * handed to the factory as chargePercent and is saved with the tag.
     */
    public float playerBoltBlastPendingScale = 0f;
    /**
     * Set while a player rider is charging and cleared on release, and read by isAimingAtTarget.
     */
    private boolean shouldAimAtTarget = false;
    /**
     * Counts charging ticks; it times the charge sound every 10 ticks and the aim delay in
     * isAimingAtTarget.
     */
    public int aimingTicks = 0;

    // Custom fire offset; null falls back to the look-based offset
    private Vec3 customFireOffset = null;

    // Constructor with explicit attack ID and factory
    public OmniAttackHandler(ResourceLocation attackId, OmniProjectileFactory projectileFactory) {
        this.attackId = attackId;
        this.projectileFactory = projectileFactory;
    }

    // Constructor without an attack ID; it can be set later via setAttackId
    public OmniAttackHandler(OmniProjectileFactory projectileFactory) {
        this(null, projectileFactory);
    }

    public ResourceLocation getAttackId() { return attackId; }

    /**
     * Not cached, so a later setAttackId takes effect at the next call.
     */
    public AttackDefinition getConfig() {
        return DragonAttackManager.getInstance().getAttack(attackId);
    }

    @Override
    public void onAttach(DragonBase host) {
        // Must run before anything that reads dragon, which covers nearly every method below.
        this.dragon = host;
        AttackDefinition config = getConfig();
        // Only stream attacks start with 100 fuel, since the charged paths never read or spend
        // fuel.
        if (config != null && config.behavior().mode() == AttackDefinition.BehavioralConfig.DeliveryMode.STREAM) {
            setCurrentFuel(100);
        }
    }

    @Override
    public void serverTick() {
        AttackDefinition config = getConfig();
        if (config == null) return;

        if (config.behavior().mode() == AttackDefinition.BehavioralConfig.DeliveryMode.STREAM) {
            handleStreamTick(config);
        } else {
            handleChargedTick(config);
        }
    }

    private void handleStreamTick(AttackDefinition config) {
        // The breath cooldown drops by one each tick. While the full-recharge lockout runs, fuel
        // cannot refill; otherwise fuel gains 20 on every tick-counter multiple of 20 while below
        // 100, so an empty tank refills in about 100 ticks once the lockout ends.
        if (getBreathCooldownTicks() > 0) setBreathCooldownTicks(getBreathCooldownTicks() - 1);
        if (getFullRechargeCooldownTicks() > 0) {
            setFullRechargeCooldownTicks(getFullRechargeCooldownTicks() - 1);
        } else if (getCurrentFuel() < 100 && dragon.f_19797_ % 20 == 0) {
            setCurrentFuel(getCurrentFuel() + 20);
        }
        // handlePlayerFiring sets the windup to 10, and it counts down here. On the tick it
        // reaches zero, breathing turns on, so projectiles can spawn in that same tick.
        int windup = getWindupTicks();
        if (windup > 0) {
            setWindupTicks(windup - 1);
            if (windup - 1 == 0) setBreathing(true);
        }
        // Each breathing tick drains 1.4 stamina and 1 fuel. The breath stops when stamina cannot
        // be drained, when fuel reaches 0, or after 200 ticks.
        if (isBreathing()) {
            continuousBreathTicks++;
            if (!dragon.getStaminaSystem().drainContinuous(1.4f)) {
                stopBreathing(); return;
            }
            setCurrentFuel(getCurrentFuel() - 1);
            if (continuousBreathTicks >= 200 || getCurrentFuel() <= 0) {
                stopBreathing(); return;
            }
            // Volleys spawn only on ticks where the counter is divisible by fireRate; for example,
            // fireRate 3 spawns on every third tick. Each volley spawns particlesPerTick
            // projectiles at full charge 1.0.
            if (dragon.f_19797_ % config.behavior().fireRate() == 0) {
                int count = config.behavior().particlesPerTick();
                for (int i = 0; i < count; i++) {
                    OmniBreathEntity projectile = projectileFactory.create(dragon, attackId, 1.0f);
                    projectile.m_146884_(getWorldBreathPosition());
                    Vec3 dir = getBreathDirection();
                    if (config.streamConfig().isPresent()) {
                        var streamConf = config.streamConfig().get();
                        // RING spaces the projectiles evenly around a horizontal circle and
                        // ignores where the dragon looks. For example, a count of 4 gives 0°, 90°,
                        // 180° and 270°.
                        if (streamConf.patternStyle() == AttackDefinition.PatternStyle.RING) {
                            double angle = 2 * Math.PI * ((double) i / count);
                            dir = new Vec3(Math.cos(angle), 0, Math.sin(angle)).m_82541_();
                        } else {
                            // Otherwise the look direction is turned by a random pitch and yaw
                            // within half the configured degrees on each side, converted to
                            // radians; spreadYaw 20 gives up to ±10°. Without a stream config, the
                            // plain look direction is used.
                            float yawSpread = streamConf.spreadYaw();
                            float pitchSpread = streamConf.spreadPitch();
                            if (yawSpread > 0 || pitchSpread > 0) {
                                dir = dir.m_82496_((float) ((dragon.m_217043_().m_188501_() - 0.5f) * pitchSpread * Math.PI / 180))
                                         .m_82524_((float) ((dragon.m_217043_().m_188501_() - 0.5f) * yawSpread * Math.PI / 180));
                            }
                        }
                    }
                    projectile.setupTargetDirection(dir);
                    dragon.m_9236_().m_7967_(projectile);
                }
                // The needs system is told once per volley, not once per projectile.
                if (dragon.getNeedsSystem() != null) dragon.getNeedsSystem().onBreathAttack();

                // Play configured fire sound (rate-limited)
                config.behavior().fireSound().ifPresent(soundIdStr -> {
                    // The sound interval is half of fireRate, but never less than 5. For example,
                    // fireRate 4 gives max(10,4)/2 = 5, and fireRate 30 gives 15. Since this only
                    // runs on volley ticks, the sound plays on the first breath tick or when a
                    // volley tick falls on a multiple of the interval.
                    int soundThrottle = Math.max(2, Math.max(10, config.behavior().fireRate()) / 2);
                    if (continuousBreathTicks == 1 || (continuousBreathTicks % soundThrottle == 0)) {
                        // If the id cannot be parsed, or building or playing the sound fails, the
                        // sound is skipped and the breath goes on.
                        try {
                            var soundLoc = net.minecraft.resources.ResourceLocation.m_135820_(soundIdStr);
                            if (soundLoc != null) {
                                var soundEvent = net.minecraft.sounds.SoundEvent.m_262824_(soundLoc);
                                dragon.m_5496_(soundEvent, 2.0F, 1.0F + (dragon.m_217043_().m_188501_() - 0.5F) * 0.2F);
                            }
                        } catch (Exception ignored) {}
                    }
                });
            }
        }
    }

    private void handleChargedTick(AttackDefinition config) {
        // ticksSinceLastFire counts up to 60 and stops there, and canFire needs 60, so there is a
        // 60-tick wait after resetFireCooldown. firingTicks counts down from the 20 set by each
        // shot.
        int ticksSinceFire = getTicksSinceLastFire();
        if (ticksSinceFire < 60) setTicksSinceLastFire(ticksSinceFire + 1);
        int firingTicks = getFiringTicks();
        if (firingTicks > 0) setFiringTicks(firingTicks - 1);

        // While a player rider holds charge, the scale only grows on ticks where canFire holds,
        // reaching 1.0 after 34 such ticks. On release, a shot fires if the scale is above 0.15
        // (about six ticks of charge), and all charge state resets either way. The charge sound
        // plays at aimingTicks 1, 11, 21 and so on.
        if (dragon.m_20160_() && dragon.m_6688_() instanceof Player) {
            if (isCharging()) {
                shouldAimAtTarget = true;
                aimingTicks++;
                if (canFire()) {
                    playerBoltBlastPendingScale = Math.min(1.0f, playerBoltBlastPendingScale + 0.03f);
                    if (aimingTicks % 10 == 1) DragonSoundHelper.playSound(dragon, net.lannefen.bookofdragons.sound.SoundEventKey.CHARGE);
                }
            } else {
                if (playerBoltBlastPendingScale > 0.15f) playerFireProjectile(config);
                playerBoltBlastPendingScale = 0f;
                shouldAimAtTarget = false;
                aimingTicks = 0;
            }
        } else if (isCharging()) {
            aimingTicks++;
            if (aimingTicks % 10 == 1) DragonSoundHelper.playSound(dragon, net.lannefen.bookofdragons.sound.SoundEventKey.CHARGE);
        }
    }

    public void playerFireProjectile(AttackDefinition config) {
        // Does nothing on the client side or while canFire fails.
        if (dragon.m_9236_().f_46443_ || !canFire()) return;
        // The stamina cost is 10 times the scale, with the scale floored at 0.15. A scale of 0.5
        // costs 5 and a short tap costs 1.5; if the stamina cannot be consumed, nothing fires.
        float actualScale = Math.max(0.15f, playerBoltBlastPendingScale);
        float staminaCost = 10.0f * actualScale;
        if (!dragon.getStaminaSystem().tryConsume(staminaCost)) return;

        // Keeps isFiring, and so isAttacking, true for the next 20 ticks.
        setFiringTicks(20);

        Vec3 fireDirection;
        Vec3 firePosition;

        // With a player rider, the shot follows the rider's look from the dragon's eye plus the
        // fire offset. Otherwise it follows the dragon's own look from its eye, with no offset.
        if (dragon.m_20160_() && dragon.m_6688_() instanceof Player player) {
            fireDirection = player.m_20252_(1.0F);
            Vec3 headOffset = resolveFireOffset();
            Vec3 eyePos = dragon.m_146892_();
            firePosition = eyePos.m_82549_(headOffset);
        } else {
            fireDirection = dragon.m_20252_(1.0F);
            firePosition = dragon.m_146892_();
        }

        // Fire projectiles based on config
        int projectileCount = config.behavior().projectilesPerShot();

        for (int i = 0; i < projectileCount; i++) {
            OmniBreathEntity projectile = projectileFactory.create(dragon, attackId, playerBoltBlastPendingScale);
            projectile.m_146884_(firePosition);

            Vec3 dir = fireDirection;
            // With more than one projectile, each direction gets a random nudge of up to ±0.075
            // per axis and is then renormalized. A single projectile flies exactly along the aim.
            if (projectileCount > 1) {
                double spread = 0.15;
                dir = fireDirection.m_82520_(
                    (dragon.m_217043_().m_188500_() - 0.5) * spread,
                    (dragon.m_217043_().m_188500_() - 0.5) * spread,
                    (dragon.m_217043_().m_188500_() - 0.5) * spread
                ).m_82541_();
            }

            projectile.setupTargetDirection(dir);
            dragon.m_9236_().m_7967_(projectile);
        }

        // Restarts the 60-tick wait that canFire checks.
        resetFireCooldown();
        DragonSoundHelper.playSound(dragon, net.lannefen.bookofdragons.sound.SoundEventKey.SHOOT);
        if (dragon.getNeedsSystem() != null) dragon.getNeedsSystem().onProjectileAttack();
    }

    @Override
    public boolean isAttacking() {
        AttackDefinition config = getConfig();
        if (config == null) return false;
        // A stream attack counts as attacking during windup as well as during the breath. A
        // charged attack counts only during the 20 firing ticks after a shot, not while charging.
        return config.behavior().mode() == AttackDefinition.BehavioralConfig.DeliveryMode.STREAM
                ? (isBreathing() || isWindingUp())
                : isFiring();
    }

    @Override
    public void handlePlayerFiring(boolean isFiring) {
        AttackDefinition config = getConfig();
        if (config == null) return;
        // Pressing in stream mode starts a 10-tick windup only if firing is allowed and no breath
        // or windup is running. Releasing during either one calls stopBreathing, which also
        // applies the 40-tick cooldown. In charged mode the flag is just stored, and
        // handleChargedTick fires on the first tick after release.
        if (config.behavior().mode() == AttackDefinition.BehavioralConfig.DeliveryMode.STREAM) {
            if (isFiring) {
                if (canFire() && !isBreathing() && !isWindingUp()) setWindupTicks(10);
            } else {
                if (isBreathing() || isWindingUp()) stopBreathing();
            }
        } else {
            setCharging(isFiring);
        }
    }

    @Override
    public boolean canFire() {
        AttackDefinition config = getConfig();
        if (config == null) return false;

        // Check needs system gate first
        if (dragon.getNeedsSystem() != null && !dragon.getNeedsSystem().canUseRangedAttack()) {
            return false;
        }

        if (config.behavior().mode() == AttackDefinition.BehavioralConfig.DeliveryMode.STREAM) {
            // A stream attack needs both cooldowns at zero, fuel above zero and any stamina.
            return getBreathCooldownTicks() <= 0 && getFullRechargeCooldownTicks() <= 0
                    && getCurrentFuel() > 0 && dragon.getStaminaSystem().hasAnyStamina();
        } else {
            // A charged attack needs the 60-tick wait to be over and enough stamina for the shot.
            // The cost is checked at the current scale while charging, and at the minimum of 1.5
            // otherwise.
            if (getTicksSinceLastFire() < 60) return false;
            float currentScale = isCharging() ? Math.max(0.15f, playerBoltBlastPendingScale) : 0.15f;
            return dragon.getStaminaSystem().hasStamina(10.0f * currentScale);
        }
    }

    // ---- Public methods for AI goals ----

    /**
     * Fire a projectile in the given direction.
     */
    public void fireAtDirection(Vec3 direction) {
        // This AI path ignores the rider's charge. It always costs 10 stamina, fires at charge 1.0
        // and starts from the breath position, not the eye.
        AttackDefinition config = getConfig();
        if (config == null || dragon.m_9236_().f_46443_ || !canFire()) return;

        float staminaCost = 10.0f;
        if (!dragon.getStaminaSystem().tryConsume(staminaCost)) return;

        setFiringTicks(20);
        Vec3 firePosition = getWorldBreathPosition();

        int projectileCount = config.behavior().projectilesPerShot();
        for (int i = 0; i < projectileCount; i++) {
            OmniBreathEntity projectile = projectileFactory.create(dragon, attackId, 1.0f);
            projectile.m_146884_(firePosition);

            Vec3 dir = direction;
            if (projectileCount > 1) {
                double spread = 0.15;
                dir = direction.m_82520_(
                    (dragon.m_217043_().m_188500_() - 0.5) * spread,
                    (dragon.m_217043_().m_188500_() - 0.5) * spread,
                    (dragon.m_217043_().m_188500_() - 0.5) * spread
                ).m_82541_();
            }

            projectile.setupTargetDirection(dir);
            dragon.m_9236_().m_7967_(projectile);
        }

        resetFireCooldown();
        DragonSoundHelper.playSound(dragon, net.lannefen.bookofdragons.sound.SoundEventKey.SHOOT);
        if (dragon.getNeedsSystem() != null) dragon.getNeedsSystem().onProjectileAttack();
    }

    // ---- AI Goal registration ----

    @Override
    public void registerGoals() {
        // Only flying rideable dragons get goals, and both are added at priority 1. dragon must
        // already be set by onAttach.
        if (dragon instanceof DragonFlyingRideableBase flyingDragon) {
            flyingDragon.f_21345_.m_25352_(1, new DragonAerialBreathAttackGoal(this, 1.0));
            flyingDragon.f_21345_.m_25352_(1, new DragonAerialProjectileAttackGoal(this, 1.0));
        }
    }

    // ---- Accessor methods ----

    public void stopBreathing() {
        // Clearing the windup means a breath cancelled during windup never starts. Every stop
        // applies the 40-tick cooldown, and an empty tank adds the 100-tick lockout that blocks
        // refueling.
        setBreathing(false);
        setWindupTicks(0);
        continuousBreathTicks = 0;
        setBreathCooldownTicks(40);
        if (getCurrentFuel() <= 0) setFullRechargeCooldownTicks(100);
    }

    public Vec3 getWorldBreathPosition() {
        // A head position reported by the dragon takes priority; otherwise the eye position plus
        // the fire offset is used.
        Vec3 clientHeadPos = dragon.getClientHeadPosition();
        if (clientHeadPos != null) return clientHeadPos;
        return dragon.m_146892_().m_82549_(resolveFireOffset());
    }

    public Vec3 getBreathDirection() {
        // When a player is the controlling passenger, that player's look direction is used instead
        // of the dragon's.
        if (dragon.m_6688_() instanceof Player player) return player.m_20252_(1.0F);
        return dragon.m_20252_(1.0F);
    }

    /**
     * Set a custom fire offset.
     */
    public OmniAttackHandler withFireOffset(Vec3 offset) {
        this.customFireOffset = offset;
        return this;
    }

    /**
     * Resolve the fire offset - uses the custom offset if set, otherwise falls back to a look-based offset.
     */
    public Vec3 resolveFireOffset() {
        if (customFireOffset != null) {
            return customFireOffset;
        }
        // The fallback is 1.5 blocks along the look plus 0.5 up. For example, looking along +X
        // gives (1.5, 0.5, 0) from the eye.
        Vec3 lookDir = dragon.m_20252_(1.0F);
        return lookDir.m_82490_(1.5).m_82520_(0, 0.5, 0);
    }

    public boolean isAimingAtTarget() {
        // True only once a player rider has charged for more than 5 ticks, so a brief tap does not
        // aim.
        if (shouldAimAtTarget && aimingTicks > 5) {
            return true;
        }
        return false;
    }

    public void resetFireCooldown() { setTicksSinceLastFire(0); }

    /**
     * Get the dragon this handler is attached to.
     */
    public DragonBase getDragon() { return dragon; }

    /**
     * Get the factory used to create projectiles.
     */
    public OmniProjectileFactory getFactory() { return projectileFactory; }

    /**
     * Play charging sound for this attack type.
     */
    public void playChargingSound() {
        DragonSoundHelper.playSound(dragon, net.lannefen.bookofdragons.sound.SoundEventKey.CHARGE);
    }

    /**
     * Get the stamina system for the dragon.
     */
    public net.lannefen.bookofdragons.entity.component.simulation.DragonStaminaSystem getStaminaSystem() {
        return dragon.getStaminaSystem();
    }

    /**
     * Get the head position for targeting.
     */
    public Vec3 getHeadPosition() {
        return getWorldBreathPosition();
    }

    public int getCurrentFuel() { return dragon.getData(EDA_CURRENT_FUEL); }
    /**
     * Fuel is floored at 0 here but has no upper clamp.
     */
    public void setCurrentFuel(int fuel) { dragon.setData(EDA_CURRENT_FUEL, Math.max(0, fuel)); }
    public boolean isBreathing() { return dragon.getData(EDA_IS_BREATHING); }
    public void setBreathing(boolean breathing) { dragon.setData(EDA_IS_BREATHING, breathing); }
    public int getBreathCooldownTicks() { return dragon.getData(EDA_BREATH_COOLDOWN); }
    public void setBreathCooldownTicks(int ticks) { dragon.setData(EDA_BREATH_COOLDOWN, ticks); }
    public int getFullRechargeCooldownTicks() { return dragon.getData(EDA_FULL_RECHARGE_COOLDOWN); }
    public void setFullRechargeCooldownTicks(int ticks) { dragon.setData(EDA_FULL_RECHARGE_COOLDOWN, ticks); }
    public int getWindupTicks() { return dragon.getData(EDA_WINDUP_TICKS); }
    public void setWindupTicks(int ticks) { dragon.setData(EDA_WINDUP_TICKS, ticks); }
    /**
     * Windup and firing states are derived from their countdowns, not stored separately.
     */
    public boolean isWindingUp() { return getWindupTicks() > 0; }
    public int getTicksSinceLastFire() { return dragon.getData(EDA_TICK_SINCE_LAST_FIRE); }
    public void setTicksSinceLastFire(int ticks) { dragon.setData(EDA_TICK_SINCE_LAST_FIRE, ticks); }
    public int getFiringTicks() { return dragon.getData(EDA_FIRING_TICKS); }
    public void setFiringTicks(int ticks) { dragon.setData(EDA_FIRING_TICKS, ticks); }
    public boolean isCharging() { return dragon.getData(EDA_IS_CHARGING); }
    public void setCharging(boolean charging) { dragon.setData(EDA_IS_CHARGING, charging); }
    public boolean isFiring() { return getFiringTicks() > 0; }
    public int getAimingTicks() { return aimingTicks; }
    public int getChargeBuildupTicks() {
        AttackDefinition def = getConfig();
        // Returns 40 when no definition is found. The handler's own charge uses the fixed 0.03
        // step, not this value.
        return def != null ? def.behavior().chargeTime() : 40;
    }

    @Override
    public void save(CompoundTag tag) {
        // Only fuel, the two breath cooldowns and the pending scale are stored. Breathing, windup,
        // charging, the shot wait and firing ticks are not.
        tag.m_128405_("OAH_CurrentFuel", getCurrentFuel());
        tag.m_128405_("OAH_BreathCooldown", getBreathCooldownTicks());
        tag.m_128405_("OAH_FullRechargeCooldown", getFullRechargeCooldownTicks());
        tag.m_128350_("OAH_PendingScale", playerBoltBlastPendingScale);
    }

    @Override
    public void load(CompoundTag tag) {
        // Values are restored only when the fuel key exists; any other missing key reads as 0.
        // Loaded fuel still goes through the setter's floor at 0.
        if (tag.m_128441_("OAH_CurrentFuel")) {
            setCurrentFuel(tag.m_128451_("OAH_CurrentFuel"));
            setBreathCooldownTicks(tag.m_128451_("OAH_BreathCooldown"));
            setFullRechargeCooldownTicks(tag.m_128451_("OAH_FullRechargeCooldown"));
            playerBoltBlastPendingScale = tag.m_128457_("OAH_PendingScale");
        }
    }

    @FunctionalInterface
    public interface OmniProjectileFactory {
        /**
         * chargePercent is 1.0 for stream volleys and AI shots, and the rider's pending scale for
         * rider shots.
         */
        OmniBreathEntity create(DragonBase dragon, ResourceLocation attackId, float chargePercent);
    }
}
