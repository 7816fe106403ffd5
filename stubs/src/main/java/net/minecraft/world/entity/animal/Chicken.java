// Plain stand-in for net.minecraft.world.entity.animal.Chicken of Minecraft: only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Chicken extends Animal {
    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }

    /** getBreedOffspring: a new Chicken of the same type. */
    @Nullable
    @Override
    public Chicken m_142606_(ServerLevel level, AgeableMob partner) {
        @SuppressWarnings("unchecked")
        EntityType<? extends Chicken> type = (EntityType<? extends Chicken>) this.m_6095_();
        return type.m_20615_(level);
    }
}
