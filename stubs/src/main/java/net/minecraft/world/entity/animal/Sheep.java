// Plain stand-in for net.minecraft.world.entity.animal.Sheep of Minecraft: only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Sheep extends Animal {
    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    /** getBreedOffspring: a new Sheep of the same type. */
    @Nullable
    @Override
    public Sheep m_142606_(ServerLevel level, AgeableMob partner) {
        // Unlike Minecraft, no wool colour is mixed from the parents.
        @SuppressWarnings("unchecked")
        EntityType<? extends Sheep> type = (EntityType<? extends Sheep>) this.m_6095_();
        return type.m_20615_(level);
    }
}
