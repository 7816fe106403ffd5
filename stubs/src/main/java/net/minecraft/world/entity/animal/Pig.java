// Plain stand-in for net.minecraft.world.entity.animal.Pig of Minecraft: only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    /** getBreedOffspring: a new Pig of the same type. */
    @Nullable
    @Override
    public Pig m_142606_(ServerLevel level, AgeableMob partner) {
        @SuppressWarnings("unchecked")
        EntityType<? extends Pig> type = (EntityType<? extends Pig>) this.m_6095_();
        return type.m_20615_(level);
    }
}
