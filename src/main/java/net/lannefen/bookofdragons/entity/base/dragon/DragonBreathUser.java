package net.lannefen.bookofdragons.entity.base.dragon;

import net.lannefen.bookofdragons.entity.AI.goal.base.DragonAerialBreathAttackGoal;
import net.lannefen.bookofdragons.entity.util.BreathType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Dragón capaz de usar ataque de aliento, montable y volador
 * Extiende DragonFlyingRideableBase agregando la mecánica de combate
 */
public abstract class DragonBreathUser extends DragonFlyingRideableBase {

    private static final boolean DEBUG_BREATH_SPAWN = false; // Activar para debug

    // === EntityDataAccessor PARA SINCRONIZACION CLIENTE-SERVIDOR ===
    private static final EntityDataAccessor<Integer> DATA_CURRENT_FUEL =
            SynchedEntityData.m_135353_(DragonBreathUser.class, EntityDataSerializers.f_135028_);
    /**
     * Written only on the server (the tick logic returns early on clients) and read on both sides,
     * so clients can drive animations and head tracking.
     */
    public static final EntityDataAccessor<Boolean> DATA_IS_BREATHING =
            SynchedEntityData.m_135353_(DragonBreathUser.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<Integer> DATA_BREATH_COOLDOWN =
            SynchedEntityData.m_135353_(DragonBreathUser.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_FULL_RECHARGE_COOLDOWN =
            SynchedEntityData.m_135353_(DragonBreathUser.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> DATA_WINDUP_TICKS =
            SynchedEntityData.m_135353_(DragonBreathUser.class, EntityDataSerializers.f_135028_);

    private int continuousBreathTicks = 0;
    private Vec3 playerTargetDirection = null;

    protected DragonBreathUser(EntityType<? extends TamableAnimal> entityType, Level level) {
        super(entityType, level);
    }

    // === METODOS ABSTRACTOS - CADA DRAGÓN LOS IMPLEMENTA ===

    /**
     * Cada dragón debe especificar su tipo de aliento
     */
    protected abstract BreathType getBreathType();

    /**
     * Combustible máximo disponible del BreathType
     */
    public final int getMaxFuel() {
        return getBreathType().getMaxFuel();
    }

    /**
     * Duración máxima del aliento continuo en ticks del BreathType
     */
    public final int getMaxBreathDuration() {
        return getBreathType().getMaxBreathDuration();
    }

    /**
     * Cooldown parcial entre usos del BreathType
     */
    public final int getBreathCooldown() {
        return getBreathType().getBreathCooldown();
    }

    /**
     * Tiempo de recarga completa del BreathType
     */
    public final int getFullRechargeTime() {
        return getBreathType().getFullRechargeTime();
    }

    /**
     * Intervalo en ticks entre proyectiles del BreathType
     */
    public final int getFireRate() {
        return getBreathType().getFireRate();
    }

    /**
     * Tiempo de windup del BreathType
     */
    public final int getWindupDuration() {
        return getBreathType().getWindupDuration();
    }

    /**
     * Velocidad del proyectil de aliento del BreathType
     */
    public final float getBreathProjectileSpeed() {
        return getBreathType().getProjectileSpeed();
    }

    /**
     * Daño del aliento del BreathType
     */
    public final float getBreathDamage() {
        return getBreathType().getDamage();
    }

    /**
     * Cada dragón debe implementar cómo crear su proyectil específico
     */
    public abstract void createBreathProjectile();

    /**
     * Offset desde el centro del dragón del BreathType
     */
    public final Vec3 getBreathOffset() {
        return getBreathType().getBreathOffset();
    }

    /**
     * Obtiene la posicion mundial real de la boca del dragon
     * Usa posiciones reales del modelo cuando están disponibles para mantener coherencia visual
     */
    public Vec3 getWorldBreathPosition() {
        // A head position taken from the client model wins whenever it is available, so the breath
        // lines up with what is rendered. The offset math below is only the fallback.
        Vec3 headPos = getClientHeadPosition();
        if (headPos != null) {
            return headPos;
        }

        // FALLBACK: Calcular posicion usando offset y rotaciones corporales
        Vec3 baseOffset = getBreathOffset();
        Vec3 rotatedOffset = transformOffset(baseOffset);
        Vec3 position = this.m_146892_().m_82549_(rotatedOffset);

        // AJUSTE ESPECIAL PARA VUELO CON JUGADOR: Compensar pitch extremo
        if (this.m_20160_() && this.isFlying() && this.m_6688_() instanceof Player player) {
            float playerPitch = player.m_146909_();

            // Compensacion vertical basada en el pitch del jugador
            float pitchRadians = playerPitch * ((float)Math.PI / 180F);
            float verticalAdjustment = 0.0F;

            // A positive pitch means looking down. Upward pitch gets a larger vertical factor
            // (4.0) than downward pitch (1.8).
            if (playerPitch > 0.0F) {
                // APUNTANDO HACIA ABAJO: Mover aliento mas abajo y adelante
                verticalAdjustment = -Mth.m_14031_(pitchRadians) * 1.8F;
            } else if (playerPitch < 0.0F) {
                // APUNTANDO HACIA ARRIBA: Mover aliento mas arriba y adelante
                verticalAdjustment = -Mth.m_14031_(pitchRadians) * 4.0F;
            }

            // Compensacion horizontal para mantener alineacion
            Vec3 forwardDir = this.m_20252_(1.0F);
            float forwardAdjustment = 0.0F;

            if (playerPitch > 0.0F) {
                // ABAJO: Ajustar hacia adelante
                forwardAdjustment = Mth.m_14031_(pitchRadians) * 2.5F;
            } else if (playerPitch < 0.0F) {
                // ARRIBA: Ajustar hacia adelante tambien
                forwardAdjustment = Math.abs(Mth.m_14031_(pitchRadians)) * 1.5F; // Aplicar siempre hacia adelante
            }

            // Aplicar ajustes de compensacion
            position = position.m_82520_(0, verticalAdjustment, 0);
            // This moves along the reversed look vector by forwardAdjustment. For example, 30°
            // down gives sin 0.5 × 2.5 = 1.25 blocks.
            position = position.m_82549_(forwardDir.m_82490_(-forwardAdjustment));
        }
        // COMPENSACION SIN JINETE
        else if (!this.m_20160_()) {
            // Pitch natural para IA - mas sutil
            Vec3 forwardDir = this.m_20252_(1.0F);
            position = position.m_82549_(forwardDir.m_82490_(0.5));

            float dragonPitch = this.m_146909_();
            // A 5° dead zone ignores small pitch changes. At 30°, the mouth moves 0.5 blocks
            // vertically.
            if (Math.abs(dragonPitch) > 5.0F) {
                float pitchRadians = dragonPitch * ((float)Math.PI / 180F);
                float verticalOffset = -Mth.m_14031_(pitchRadians) * 1.0F;
                position = position.m_82520_(0, verticalOffset, 0);
            }
        }

        return position;
    }

    /**
     * Transforma el offset usando las rotaciones corporales
     */
    private Vec3 transformOffset(Vec3 originalOffset) {
        // Usa las rotaciones reales del cuerpo
        float yaw = this.m_146908_() * ((float)Math.PI / 180F);

        // The pitch is negated so that looking down (positive pitch) tilts the offset downward
        // under the rotation below.
        float pitch = -this.m_146909_() * ((float)Math.PI / 180F);

        // Para roll, usar el sistema suavizado si esta volando
        float roll = this.isFlying() ? this.getSmoothedRoll() : 0.0F;

        return rotateVector(originalOffset, yaw, pitch, roll);
    }

    /**
     * Rota un vector usando yaw, pitch y roll
     */
    private Vec3 rotateVector(Vec3 vector, float yaw, float pitch, float roll) {
        double x = vector.f_82479_;
        double y = vector.f_82480_;
        double z = vector.f_82481_;

        // ORDEN: Yaw, luego Pitch, luego Roll

        // 1. Rotacion YAW (eje Y)
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double newX = x * cosYaw - z * sinYaw;
        double newZ = x * sinYaw + z * cosYaw;
        x = newX;
        z = newZ;

        // 2. Rotacion PITCH (eje X)
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        double newY = y * cosPitch - z * sinPitch;
        newZ = y * sinPitch + z * cosPitch;
        y = newY;
        z = newZ;

        // 3. Rotacion ROLL (eje Z)
        if (Math.abs(roll) > 0.001) {
            double cosRoll = Math.cos(roll);
            double sinRoll = Math.sin(roll);

            // ROLL EN EL EJE Z:
            // newX = x*cos(roll) - y*sin(roll)  (afecta X usando componentes X,Y originales)
            // newY = x*sin(roll) + y*cos(roll)  (afecta Y usando componentes X,Y originales)
            newX = x * cosRoll - y * sinRoll;
            newY = x * sinRoll + y * cosRoll;
            x = newX;
            y = newY;
        }

        return new Vec3(x, y, z);
    }

    /**
     * Obtiene la direccion del aliento (la mirada del jinete si lo hay, si no la del dragon)
     */
    public Vec3 getBreathDirection() {
        // A player rider's look vector takes priority, so the breath follows the player's camera
        // rather than the body.
        if (this.m_6688_() instanceof Player player) {
            return player.m_20252_(1.0F);
        }

        return this.m_20252_(1.0F);
    }

    // === METODOS COMUNES A TODOS LOS DRAGONES CON ALIENTO ===

    @Override
    protected void m_8097_() {
        super.m_8097_();

        // Valores iniciales; el combustible empieza al máximo del BreathType
        this.f_19804_.m_135372_(DATA_CURRENT_FUEL, this.getMaxFuel());
        this.f_19804_.m_135372_(DATA_IS_BREATHING, false);
        this.f_19804_.m_135372_(DATA_BREATH_COOLDOWN, 0);
        this.f_19804_.m_135372_(DATA_FULL_RECHARGE_COOLDOWN, 0);
        this.f_19804_.m_135372_(DATA_WINDUP_TICKS, 0);
    }

    @Override
    public void m_7380_(CompoundTag nbt) {
        super.m_7380_(nbt);
        nbt.m_128405_("CurrentFuel", this.getCurrentFuel());
        // Guardar cooldowns en NBT
        nbt.m_128405_("BreathCooldown", this.getBreathCooldownTicks());
        nbt.m_128405_("FullRechargeCooldown", this.getFullRechargeCooldownTicks());
    }

    @Override
    public void m_7378_(CompoundTag nbt) {
        super.m_7378_(nbt);
        // Missing tags read as 0. A dragon loaded from data without these keys starts with empty
        // fuel and no cooldowns, and then regenerates.
        this.setCurrentFuel(nbt.m_128451_("CurrentFuel"));
        // Cargar cooldowns desde NBT
        this.setBreathCooldownTicks(nbt.m_128451_("BreathCooldown"));
        this.setFullRechargeCooldownTicks(nbt.m_128451_("FullRechargeCooldown"));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Runs on both sides before the client return, so the rider's view turns the body on the
        // client as well.
        if (this.m_20160_() && (this.isWindingUp() || this.isBreathing())) {
            this.handleHeadTracking();
        }

        if (this.m_9236_().m_5776_()) {
            return;
        }

        // Cooldowns, regeneration, windup and fuel use only advance on the server.
        if (this.getBreathCooldownTicks() > 0) {
            this.setBreathCooldownTicks(this.getBreathCooldownTicks() - 1);
        }

        if (this.getFullRechargeCooldownTicks() > 0) {
            this.setFullRechargeCooldownTicks(this.getFullRechargeCooldownTicks() - 1);
        } else if (this.getCurrentFuel() < this.getMaxFuel() && this.f_19797_ % 20 == 0) {
            this.setCurrentFuel(this.getCurrentFuel() + 20);
        }

        int windup = this.getWindupTicks();
        if (windup > 0) {
            this.setWindupTicks(windup - 1);
            // When the windup reaches zero, breathing starts on that same tick, and the block
            // below already consumes fuel.
            if (windup - 1 == 0) {
                this.setBreathing(true);
            }
        }

        if (this.isBreathing()) {
            this.continuousBreathTicks++;

            this.setCurrentFuel(this.getCurrentFuel() - 1);

            // The breath ends at whichever comes first: maximum duration, empty fuel, or a
            // subclass veto. Each of these goes through stopBreathing and its cooldowns.
            if (this.continuousBreathTicks >= this.getMaxBreathDuration() ||
                    this.getCurrentFuel() <= 0 ||
                    !this.canContinueBreathing()) {
                this.stopBreathing();
            } else {
                // This is keyed to the global tick count, not to when the breath started, so the
                // first shot can come up to fireRate − 1 ticks late. A fire rate of 0 would throw
                // on the modulo.
                if (this.f_19797_ % this.getFireRate() == 0) {
                    this.createBreathProjectile();

                    // Registrar ataque a distancia para el sistema de necesidades
                    if (this.getNeedsSystem() != null) {
                        this.getNeedsSystem().onBreathAttack();
                    }
                }
            }
        }
    }

    /**
     * Turns the dragon toward the rider's look direction while winding up or breathing.
     */
    private void handleHeadTracking() {
        if (this.m_6688_() instanceof Player player) {
            this.playerTargetDirection = player.m_20252_(1.0F);

            // No aplicar head tracking si estamos volando y el jugador avanza
            boolean isActivelyFlying = this.isFlying() && player.f_20902_ > 0.0F;

            // Si estamos en vuelo libre o el jugador se mueve, no interferir
            if (isFreeLooking() || isActivelyFlying) {
                return;
            }

            // Girar el cuerpo hacia donde mira el jugador
            Vec3 currentPos = this.m_146892_();
            Vec3 targetPos = currentPos.m_82549_(this.playerTargetDirection.m_82490_(10.0));

            double deltaX = targetPos.f_82479_ - currentPos.f_82479_;
            double deltaZ = targetPos.f_82481_ - currentPos.f_82481_;

            // Cálculo del yaw hacia la dirección objetivo
            float targetYaw = (float)(Mth.m_14136_(deltaZ, deltaX) * (180.0 / Math.PI)) - 90.0F;
            float yawDiff = Mth.m_14177_(targetYaw - this.m_146908_());

            // Each tick closes 30% of the remaining wrapped yaw gap, so the turn eases in instead
            // of snapping.
            float rotationSpeed = 0.3F;
            this.m_146922_(this.m_146908_() + yawDiff * rotationSpeed);

            // Mantener el cuerpo alineado con la cabeza
            this.f_20883_ = this.m_146908_();
            this.f_20885_ = this.m_146908_();
        }
    }

    /**
     * Recibir input de disparo del jugador
     */
    public void setPlayerFiring(boolean firing) {
        if (firing) {
            // Firing only arms the windup; breathing itself starts when the windup counts down to
            // zero in the tick logic.
            if (this.canStartBreathing()) {
                this.setWindupTicks(this.getWindupDuration());
            }
        } else {
            // Releasing the trigger cancels either phase, including a windup that never reached
            // breathing.
            if (this.isBreathing() || this.isWindingUp()) {
                this.stopBreathing();
            }
        }
    }

    /**
     * Detener el aliento y aplicar cooldown parcial
     */
    public void stopBreathing() {
        this.setBreathing(false);
        this.setWindupTicks(0);
        this.continuousBreathTicks = 0;
        // The partial cooldown applies on every stop, whether released, timed out or vetoed.
        this.setBreathCooldownTicks(this.getBreathCooldown());

        // Only an empty tank triggers the full-recharge lockout, which also pauses regeneration.
        if (this.getCurrentFuel() <= 0) {
            this.setFullRechargeCooldownTicks(this.getFullRechargeTime());
        }
    }

    /**
     * Verifica si puede empezar a usar el aliento
     */
    public boolean canStartBreathing() {
        // All three gates must be clear: the partial cooldown, the full-recharge lockout and fuel
        // above zero.
        if (this.getBreathCooldownTicks() > 0 ||
                this.getFullRechargeCooldownTicks() > 0 ||
                this.getCurrentFuel() <= 0) {
            return false;
        }

        // Verificar disponibilidad del sistema de necesidades para ataques a distancia
        if (this.getNeedsSystem() != null &&
                !this.getNeedsSystem().canUseRangedAttack()) {
            return false;
        }

        return true;
    }

    /**
     * Verifica si puede continuar usando el aliento (para override en cada dragon)
     */
    public boolean canContinueBreathing() {
        return true; // Por defecto puede continuar
    }

    // === GETTERS/SETTERS COMUNES ===

    public int getCurrentFuel() {
        return this.f_19804_.m_135370_(DATA_CURRENT_FUEL);
    }

    public void setCurrentFuel(int fuel) {
        // Clamped at 0, so the per-tick decrement never drives fuel negative.
        this.f_19804_.m_135381_(DATA_CURRENT_FUEL, Math.max(0, fuel));
    }

    public boolean isBreathing() {
        return this.f_19804_.m_135370_(DATA_IS_BREATHING);
    }

    public void setBreathing(boolean breathing) {
        this.f_19804_.m_135381_(DATA_IS_BREATHING, breathing);
    }

    public int getBreathCooldownTicks() {
        return this.f_19804_.m_135370_(DATA_BREATH_COOLDOWN);
    }

    public void setBreathCooldownTicks(int ticks) {
        this.f_19804_.m_135381_(DATA_BREATH_COOLDOWN, ticks);
    }

    public int getFullRechargeCooldownTicks() {
        return this.f_19804_.m_135370_(DATA_FULL_RECHARGE_COOLDOWN);
    }

    public void setFullRechargeCooldownTicks(int ticks) {
        this.f_19804_.m_135381_(DATA_FULL_RECHARGE_COOLDOWN, ticks);
    }

    public int getWindupTicks() {
        return this.f_19804_.m_135370_(DATA_WINDUP_TICKS);
    }

    public void setWindupTicks(int ticks) {
        this.f_19804_.m_135381_(DATA_WINDUP_TICKS, ticks);
    }

    public boolean isWindingUp() {
        return this.getWindupTicks() > 0;
    }

    // === ANIMACIONES COMUNES ===

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        super.registerControllers(controllers);
        // A transition time of 0 makes windup and loop animations switch instantly.
        controllers.add(new AnimationController<>(this, "breathController", 0, this::breathPredicate));
    }

    protected <T extends GeoAnimatable> PlayState breathPredicate(AnimationState<T> event) {
        // Windup is checked first, because both states can be briefly set on the tick the windup
        // ends.
        if (this.isWindingUp()) {
            event.getController().setAnimation(
                    RawAnimation.begin().then(this.getBreathWindupAnimation(), Animation.LoopType.PLAY_ONCE)
            );
            return PlayState.CONTINUE;
        }

        if (this.isBreathing()) {
            event.getController().setAnimation(
                    RawAnimation.begin().thenLoop(this.getBreathingLoopAnimation())
            );
            return PlayState.CONTINUE;
        }

        // STOP when idle, so the breath animations do not linger.
        return PlayState.STOP;
    }

    protected abstract String getBreathWindupAnimation();
    protected abstract String getBreathingLoopAnimation();

    // === GOALS COMUNES ===

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // GOAL DE ATAQUE DE ALIENTO PARA CRIATURAS SIN JUGADOR
        this.f_21345_.m_25352_(0, new DragonAerialBreathAttackGoal(this, 1.0));
    }
}
