/*
 * Defines a flying, rideable dragon that fires omni breath at a randomized speed and whose
 * secondary ability is digging. The current digging phase is stored as an enum ordinal in
 * client-synced data, and the typed getter decodes it. isBurrowed and isDigging both derive from
 * that single value, so each query reflects the last setDiggingPhase call.
 */
package net.lannefen.bookofdragons.entity.custom.dragon;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.ability.DiggingAbility;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.data.DragonVariantConfig;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 魇鞭 / 私语死神
 *
 * - 大招：钻地 (DiggingAbility)
 */
public class WhisperingDeathEntity extends DragonFlyingRideableBase {

    // ==================== 钻地相关 ====================

    /** 钻地阶段同步数据（DiggingPhase 序号） */
    private static final EntityDataAccessor<Integer> DIGGING_PHASE = SynchedEntityData.m_135353_(
            WhisperingDeathEntity.class, EntityDataSerializers.f_135028_);

    public static AttributeSupplier.Builder setAttributes() {
        return DragonBase.createDragonAttributes();
    }

    public WhisperingDeathEntity(EntityType<? extends TamableAnimal> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);

        // 攻击: 复用 OmniBreathEntity，速度倍率在 0.7 ~ 1.3 之间随机
        OmniAttackHandler attackHandler = new OmniAttackHandler(
                (dragon, attackId, chargePercent) -> {
                    OmniBreathEntity breath = new OmniBreathEntity(
                            ModEntities.OMNI_BREATH_ENTITY.get(), dragon.m_9236_(), dragon, attackId, chargePercent);
                    // For example, a draw of 0.25 gives 0.7 + 0.25 × 0.6 = 0.85, a slower than
                    // normal projectile.
                    float speedMultiplier = 0.7f + dragon.m_217043_().m_188501_() * 0.6f;
                    breath.setSpeedMultiplier(speedMultiplier);
                    return breath;
                });
        componentRegistry.register(attackHandler);
        componentRegistry.registerHandlerGoals();

        // 替代技能：钻地
        setSecondaryAbility(new DiggingAbility());
    }

    // ==================== SynchedData ====================

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts at ordinal 0 after the parent's entries; getDiggingPhase turns that into
        // whichever constant is first in DiggingPhase.
        this.f_19804_.m_135372_(DIGGING_PHASE, 0);
    }

    // ==================== 钻地访问器 ====================

    /** 超出范围的序号回退为 IDLE */
    public DiggingAbility.DiggingPhase getDiggingPhase() {
        // For example, a stored -1, or a value equal to the number of phases, fails the bounds
        // check and yields IDLE instead of throwing.
        int ordinal = this.f_19804_.m_135370_(DIGGING_PHASE);
        DiggingAbility.DiggingPhase[] phases = DiggingAbility.DiggingPhase.values();
        if (ordinal >= 0 && ordinal < phases.length) {
            return phases[ordinal];
        }
        return DiggingAbility.DiggingPhase.IDLE;
    }

    public void setDiggingPhase(DiggingAbility.DiggingPhase phase) {
        // Only the ordinal is stored, so reordering the DiggingPhase constants changes what
        // already-synced numbers mean.
        this.f_19804_.m_135381_(DIGGING_PHASE, phase.ordinal());
    }

    public boolean isBurrowed() {
        return getDiggingPhase() == DiggingAbility.DiggingPhase.UNDERGROUND;
    }

    /**
     * True in every phase other than IDLE, including UNDERGROUND, so a burrowed dragon also counts
     * as digging.
     */
    public boolean isDigging() {
        return getDiggingPhase() != DiggingAbility.DiggingPhase.IDLE;
    }

    /** 获取钻入/钻出动画名称 */
    protected String getBurrowAnimation() {
        // Returned from a protected method so that a subclass can supply its own animation name.
        return "animation.whisperingdeath.burrow";
    }

    protected String getUnburrowAnimation() {
        return "animation.whisperingdeath.unburrow";
    }

    // ==================== 注册数据 ====================

    @Override
    public int getVariantCount() {
        // The count is looked up under this string key, so it has to match the key the variant
        // config uses for this species.
        return DragonVariantConfig.getVariantCount("whispering_death");
    }

    @Override
    public DragonType getDragonType() {
        return DragonType.WHISPERING_DEATH;
    }

    @Override
    public ItemStack getScaleItem() {
        // Returns a new single-item stack on each call.
        return new ItemStack(ModItems.WHISPERINGDEATH_SCALES.get());
    }
}
