/*
 * Sets up the Deadly Nadder as a flying rideable dragon. Its ranged attack fires OmniBreathEntity
 * projectiles at a speed drawn per shot, and its secondary ability is a SpikeBarrageAbility. The
 * dragon type, the variant count key and the scale drop are fixed for the class.
 */
package net.lannefen.bookofdragons.entity.custom.dragon;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.ability.SpikeBarrageAbility;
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

public class DeadlynadderEntity extends DragonFlyingRideableBase {
    public DeadlynadderEntity(EntityType<? extends TamableAnimal> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
        
        // The factory builds each projectile from the dragon, attack id and charge percent it is
        // given, then applies a speed factor drawn for that shot, so consecutive shots can travel
        // at different speeds.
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
                // 0.7 to 1.3, e.g. 0.5 gives 1.0.
                float speedMultiplier = 0.7F + (dragon.m_217043_().m_188501_() * 0.6F);
                projectile.setSpeedMultiplier(speedMultiplier);
                return projectile;
            }
        );
        componentRegistry.register(handler);
        componentRegistry.registerHandlerGoals();
        // Set after the attack handler and its goals are registered; this dragon's alternate
        // attack is the spike barrage.
        setSecondaryAbility(new SpikeBarrageAbility());
    }
    
    public static AttributeSupplier.Builder setAttributes() {
        return DragonBase.createDragonAttributes();
    }
    
    @Override
    public int getVariantCount() {
        // The variant count is read from DragonVariantConfig on every call rather than cached in
        // the entity.
        return DragonVariantConfig.getVariantCount("deadly_nadder");
    }
    
    @Override
    public DragonType getDragonType() {
        return DragonType.DEADLY_NADDER;
    }
    
    @Override
    public ItemStack getScaleItem() {
        return new ItemStack(ModItems.DEADLYNADDER_SCALES.get());
    }
}
