/*
 * Sets up the Hideous Zippleback as a flying rideable dragon. Its ranged attack fires
 * OmniBreathEntity projectiles at a speed drawn per shot, and its secondary ability is a
 * GasIgniteAbility. The dragon type, the variant count key and the scale drop are fixed for the
 * class.
 */
package net.lannefen.bookofdragons.entity.custom.dragon;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.ability.GasIgniteAbility;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.data.DragonVariantConfig;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class HiddeousZipplebackEntity extends DragonFlyingRideableBase {
    public HiddeousZipplebackEntity(EntityType<? extends TamableAnimal> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
        
        // The factory builds each projectile from the dragon, attack id and charge percent it is
        // given, then applies a speed factor drawn for that shot, so consecutive shots can differ
        // in speed.
        OmniAttackHandler handler = new OmniAttackHandler(
            (dragon, attackId, chargePercent) -> {
                OmniBreathEntity projectile = new OmniBreathEntity(
                    ModEntities.OMNI_BREATH_ENTITY.get(),
                    dragon.m_9236_(),
                    dragon,
                    attackId,
                    chargePercent
                );
                // 0.7 plus 0.6 times a random float; for a float between 0 and 1 the factor spans
                // 0.7 to 1.3, e.g. 0.25 gives 0.85.
                float speedMultiplier = 0.7F + (dragon.m_217043_().m_188501_() * 0.6F);
                projectile.setSpeedMultiplier(speedMultiplier);
                return projectile;
            }
        );
        componentRegistry.register(handler);
        componentRegistry.registerHandlerGoals();
        // Set after the handler goals are registered; this dragon's alternate attack is gas
        // ignition rather than the Deadly Nadder's spike barrage.
        setSecondaryAbility(new GasIgniteAbility());
    }
    
    public static AttributeSupplier.Builder setAttributes() {
        return DragonBase.createDragonAttributes();
    }
    
    @Override
    public int getVariantCount() {
        // The variant count is read from DragonVariantConfig on every call rather than stored in
        // the entity.
        return DragonVariantConfig.getVariantCount("hideous_zippleback");
    }
    
    @Override
    public DragonType getDragonType() {
        return DragonType.HIDEOUS_ZIPPLEBACK;
    }
    
    @Override
    public ItemStack getScaleItem() {
        return new ItemStack(ModItems.ZIPPLEBACK_SCALES.get());
    }
}
