/*
 * Defines a spike projectile with no behavior of its own beyond AbstractArrow; one constructor
 * builds it from a given type, and the other from a shooter.
 */
package net.lannefen.bookofdragons.entity.custom.projectile;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SpikeProjectile extends AbstractArrow {

    public SpikeProjectile(EntityType<? extends AbstractArrow> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
    }

    /**
     * The shooter form takes its type from ModEntities.SPIKE_PROJECTILE, so that entry must be
     * available when it is called.
     */
    public SpikeProjectile(Level pLevel, LivingEntity pShooter) {
        super(ModEntities.SPIKE_PROJECTILE.get(), pShooter, pLevel);
    }

    @Override
    protected ItemStack m_7941_() {
        return ItemStack.f_41583_;
    }
}
