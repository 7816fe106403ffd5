// Plain stand-in for net.minecraft.world.damagesource.DamageSources of Minecraft: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

public class DamageSources {
    private final DamageSource inFire = new DamageSource(DamageTypes.f_268631_);
    private final DamageSource onFire = new DamageSource(DamageTypes.f_268468_);
    private final DamageSource lava = new DamageSource(DamageTypes.f_268546_);
    private final DamageSource lightningBolt = new DamageSource(DamageTypes.f_268450_);
    private final DamageSource fall = new DamageSource(DamageTypes.f_268671_);
    private final DamageSource drown = new DamageSource(DamageTypes.f_268722_);
    private final DamageSource outOfWorld = new DamageSource(DamageTypes.f_268724_);
    private final DamageSource generic = new DamageSource(DamageTypes.f_268515_);
    private final DamageSource magic = new DamageSource(DamageTypes.f_268530_);

    /** onFire */
    public DamageSource m_269233_() {
        return this.onFire;
    }

    /** lightningBolt */
    public DamageSource m_269548_() {
        return this.lightningBolt;
    }

    /** fall */
    public DamageSource m_268989_() {
        return this.fall;
    }

    public DamageSource m_269341_() {
        return this.outOfWorld;
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(DamageTypes.f_268464_, mob);
    }

    /** arrow */
    public DamageSource m_269418_(Entity arrow, @Nullable Entity shooter) {
        return new DamageSource(DamageTypes.f_268739_, arrow, shooter);
    }

    /** thrown */
    public DamageSource m_269390_(Entity projectile, @Nullable Entity shooter) {
        return new DamageSource(DamageTypes.f_268679_, projectile, shooter);
    }

    /** explosion(source, attacker) */
    public DamageSource m_269036_(@Nullable Entity source, @Nullable Entity attacker) {
        // Always uses the plain explosion type; the game switches to its player explosion type
        // when both source and attacker are given.
        return new DamageSource(DamageTypes.f_268565_, source, attacker);
    }

    /** thorns */
    public DamageSource m_269374_(Entity source) {
        return new DamageSource(DamageTypes.f_268448_, source);
    }
}
