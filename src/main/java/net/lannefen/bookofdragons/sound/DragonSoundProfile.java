package net.lannefen.bookofdragons.sound;

import java.util.EnumMap;
import java.util.Map;

import net.lannefen.bookofdragons.entity.state.GroundStance;

/**
 * <p>Perfil de sonidos para un dragón específico</p>
 * <p>Contiene todos los sonidos asociados tanto a estados (GroundStance)
 * como a eventos puntuales (ataques, aleteo, daño, etc.)</p>
 */
public class DragonSoundProfile {

	// Sonidos ambientales por estado
	private final Map<GroundStance, SoundConfig> ambientSounds = new EnumMap<>(GroundStance.class);

	// Sonidos de eventos específicos
	private final Map<SoundEventKey, SoundConfig> eventSounds = new EnumMap<>(SoundEventKey.class);

	// Indica si este dragón usa sonidos de respiración sostenida
	private final boolean isBreathLoop;

	/**
	 * The flag is only stored here and read back through isBreathLoop().
	 */
	public DragonSoundProfile(boolean isBreathLoop) {
		this.isBreathLoop = isBreathLoop;
	}

	/**
	 * Adding a stance twice replaces the earlier config; returns this so calls can be chained.
	 */
	public DragonSoundProfile addAmbient(GroundStance state, SoundConfig config) {
		ambientSounds.put(state, config);
		return this;
	}

	/**
	 * Adding a key twice replaces the earlier config; returns this so calls can be chained.
	 */
	public DragonSoundProfile addEvent(SoundEventKey key, SoundConfig config) {
		eventSounds.put(key, config);
		return this;
	}

	/**
	 * Null when the stance has no entry.
	 */
	public SoundConfig getAmbient(GroundStance state) {
		return ambientSounds.get(state);
	}

	/**
	 * Null when the key has no entry.
	 */
	public SoundConfig getEvent(SoundEventKey key) {
		return eventSounds.get(key);
	}

	public boolean isBreathLoop() {
		return isBreathLoop;
	}
}
