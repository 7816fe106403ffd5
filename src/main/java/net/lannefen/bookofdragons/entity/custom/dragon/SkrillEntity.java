/*
 * Defines a flying, rideable dragon with the default omni breath attack and a lightning shield as
 * its secondary ability. A client-synced boolean marks whether the shield is up. While that flag
 * is set and the secondary ability is a LightningShieldAbility, incoming damage first passes
 * through the shield, and the parent's damage handling then applies whatever amount the shield
 * returns.
 */
package net.lannefen.bookofdragons.entity.custom.dragon;

import net.lannefen.bookofdragons.entity.ability.LightningShieldAbility;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.data.DragonVariantConfig;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 刺尾 — 大招为闪电壁垒。
 *
 * - OmniAttackHandler 使用默认工厂
 * - 闪电壁垒激活时，受到的伤害交由壁垒处理
 */
public class SkrillEntity extends DragonFlyingRideableBase {

    /** 闪电壁垒激活标志（同步到客户端） */
    private static final EntityDataAccessor<Boolean> DATA_LIGHTNING_SHIELD_ACTIVE =
            SynchedEntityData.m_135353_(SkrillEntity.class, EntityDataSerializers.f_135035_);

    public SkrillEntity(EntityType<? extends TamableAnimal> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);

        OmniAttackHandler attackHandler = new OmniAttackHandler(OmniAttackHandler.DEFAULT_FACTORY);
        componentRegistry.register(attackHandler);
        componentRegistry.registerHandlerGoals();

        // 闪电壁垒
        setSecondaryAbility(new LightningShieldAbility());
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Added after the parent's entries and starting as false, so the shield stays off until
        // setLightningShieldActive(true) is called.
        this.f_19804_.m_135372_(DATA_LIGHTNING_SHIELD_ACTIVE, false);
    }

    public static AttributeSupplier.Builder setAttributes() {
        return DragonBase.createDragonAttributes();
    }

    /** 查询闪电壁垒是否激活 */
    public boolean isLightningShieldActive() {
        return this.f_19804_.m_135370_(DATA_LIGHTNING_SHIELD_ACTIVE);
    }

    /** 设置闪电壁垒激活标志 */
    public void setLightningShieldActive(boolean active) {
        this.f_19804_.m_135381_(DATA_LIGHTNING_SHIELD_ACTIVE, active);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Both checks are needed: the flag alone does not guarantee that the secondary ability is
        // a shield, and the pattern match binds it for the onDamaged call.
        if (isLightningShieldActive()
                && getSecondaryAbility() instanceof LightningShieldAbility shield) {
            // The attacker stays null when the damage source has no causing entity or that entity
            // is not living, and onDamaged receives that null.
            LivingEntity attacker = null;
            if (source.m_7639_() instanceof LivingEntity living) {
                attacker = living;
            }
            // The shield's return value replaces the amount. For example, if it returns 0 for a
            // 6-point hit, super still runs, but with 0.
            amount = shield.onDamaged(this, attacker, amount);
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public int getVariantCount() {
        // The count is looked up under this string key, so it has to match the key the variant
        // config uses for this species.
        return DragonVariantConfig.getVariantCount("skrill");
    }

    @Override
    public DragonType getDragonType() {
        return DragonType.SKRILL;
    }

    @Override
    public ItemStack getScaleItem() {
        // Returns a new single-item stack on each call.
        return new ItemStack(ModItems.SKRILL_SCALES.get());
    }
}
