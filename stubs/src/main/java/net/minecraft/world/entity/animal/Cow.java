// Plain stand-in for net.minecraft.world.entity.animal.Cow of Minecraft: only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /** getBreedOffspring: a new Cow of the same type. */
    @Nullable
    @Override
    public Cow m_142606_(ServerLevel level, AgeableMob partner) {
        @SuppressWarnings("unchecked")
        EntityType<? extends Cow> type = (EntityType<? extends Cow>) this.m_6095_();
        return type.m_20615_(level);
    }
}
