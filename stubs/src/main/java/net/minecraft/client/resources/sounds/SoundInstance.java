// Plain stand-in for net.minecraft.client.resources.sounds.SoundInstance of Minecraft: only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** A sound to play: which event, on which channel, how loud, how high, where, and whether it loops. */
public interface SoundInstance {
    SoundEvent getSoundEvent();

    SoundSource m_8070_();

    boolean m_7775_();

    float m_7769_();

    float m_7783_();

    double m_7772_();

    double m_7780_();

    double m_7778_();
}
