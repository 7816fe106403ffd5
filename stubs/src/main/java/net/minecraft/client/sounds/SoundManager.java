// Plain stand-in for net.minecraft.client.sounds.SoundManager of Minecraft: only what the mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * No audio: a played sound is kept as playing until it is stopped; a non-looping one ends at the next tick,
 * a tickable one is ticked and ends when it stops itself. Every sound ever played is kept in order.
 */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<SoundInstance> history = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        history.add(sound);
        if (sound instanceof TickableSoundInstance tickable && tickable.m_7801_()) {
            return;
        }
        // A sound is kept at zero volume too; the game skips such a sound unless it is marked to
        // start silent.
        playing.add(sound);
    }

    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
    }

    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    public List<SoundInstance> getPlaying() {
        return playing;
    }

    public List<SoundInstance> getHistory() {
        return history;
    }
}
