/*
 * Defines a flying, rideable dragon whose ranged attack launches omni breath projectiles at a
 * randomized speed and whose secondary ability is self-immolation. The constructor wires up the
 * attack handler and the ability. A client-synced boolean records whether immolation is active,
 * and the public getter and setter read and write it.
 */
package net.lannefen.bookofdragons.entity.custom.dragon;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.ability.SelfImmolationAbility;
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
 * 怪物夜魇 — 全能吐息攻击，Secondary Ability 为自焚。
 */
public class MonstrousnightmareEntity extends DragonFlyingRideableBase {

    /** 自焚状态标志（同步到客户端） */
    private static final EntityDataAccessor<Boolean> DATA_IS_SELF_IMMOLATING =
            SynchedEntityData.m_135353_(MonstrousnightmareEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Runs the parent's synced-data setup first, then adds the immolation flag starting as false,
     * so a freshly spawned dragon is not immolating.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_SELF_IMMOLATING, false);
    }

    public MonstrousnightmareEntity(EntityType<? extends TamableAnimal> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);

        // 吐息弹速度倍率在 0.7 ~ 1.3 之间随机
        OmniAttackHandler attackHandler = new OmniAttackHandler(
                (dragon, attackId, chargePercent) -> {
                    // Each call to this factory builds a new projectile bound to the firing
                    // dragon's level, attack id and charge percentage.
                    OmniBreathEntity breath = new OmniBreathEntity(
                            ModEntities.OMNI_BREATH_ENTITY.get(), dragon.m_9236_(), dragon, attackId, chargePercent);
                    // A random draw of 0.5 gives 0.7 + 0.5 × 0.6 = 1.0, the unscaled speed; draws
                    // near 0 or 1 approach the 0.7 and 1.3 ends.
                    float speedMultiplier = 0.7f + dragon.m_217043_().m_188501_() * 0.6f;
                    breath.setSpeedMultiplier(speedMultiplier);
                    return breath;
                });
        componentRegistry.register(attackHandler);
        componentRegistry.registerHandlerGoals();

        // 自焚
        setSecondaryAbility(new SelfImmolationAbility());
    }

    /**
     * Uses the shared dragon attribute set with no species-specific changes.
     */
    public static AttributeSupplier.Builder setAttributes() {
        return DragonBase.createDragonAttributes();
    }

    /** 查询自焚是否激活 */
    public boolean isSelfImmolating() {
        return this.f_19804_.m_135370_(DATA_IS_SELF_IMMOLATING);
    }

    /** 设置自焚激活标志 */
    public void setSelfImmolating(boolean selfImmolating) {
        this.f_19804_.m_135381_(DATA_IS_SELF_IMMOLATING, selfImmolating);
    }

    @Override
    public int getVariantCount() {
        // The count is looked up under this string key, so it has to match the key the variant
        // config uses for this species.
        return DragonVariantConfig.getVariantCount("monstrous_nightmare");
    }

    @Override
    public DragonType getDragonType() {
        return DragonType.MONSTROUS_NIGHTMARE;
    }

    @Override
    public ItemStack getScaleItem() {
        // Returns a new single-item stack on each call.
        return new ItemStack(ModItems.MONSTROUSNIGHTMARE_SCALES.get());
    }
}
