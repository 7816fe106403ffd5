// Plain stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance of Minecraft: only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent soundEvent, SoundSource source, float volume, float pitch, RandomSource random,
                               double x, double y, double z) {
        super(soundEvent, source, random);
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
    }

    /** A user-interface sound (a click): master channel, volume 0.25, at no place. */
    public static SimpleSoundInstance m_119752_(SoundEvent soundEvent, float pitch) {
        return new SimpleSoundInstance(soundEvent, SoundSource.MASTER, 0.25F, pitch, RandomSource.m_216327_(), 0.0, 0.0, 0.0);
    }
}
