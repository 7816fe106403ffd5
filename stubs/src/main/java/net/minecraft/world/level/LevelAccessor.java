// Plain stand-in for net.minecraft.world.level.LevelAccessor of Minecraft: only what the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends EntityGetter, LevelReader {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    boolean m_7967_(Entity entity);

    RandomSource m_213780_();

    void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    DifficultyInstance m_6436_(BlockPos pos);

    /**
     * Reads difficulty from the instance at the origin; Minecraft reads it from the level data.
     */
    default Difficulty m_46791_() {
        return this.m_6436_(BlockPos.f_121853_).getDifficulty();
    }

    @Nullable
    MinecraftServer m_7654_();

    long m_46467_();
}
