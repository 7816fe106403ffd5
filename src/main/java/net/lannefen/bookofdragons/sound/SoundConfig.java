package net.lannefen.bookofdragons.sound;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;

/**
 * <p>Configuración de un sonido individual</p>
 * <p>Contiene el sonido en sí, volumen, pitch base y variación</p>
 */
public record SoundConfig(
		SoundEvent sound,
		float volume,
		float pitch,
		float variance
) {

	/**
	 * Calcula el pitch final con variación aleatoria
	 */
	public float getPitch(RandomSource random) {
		// A variance of zero or below returns the base pitch unchanged.
		if (variance > 0) {
			// For a draw r, the result is pitch + (r - 0.5) * 2 * variance; with pitch 1.0,
			// variance 0.5 and r = 0.75, the result is 1.25.
			return pitch + (random.m_188501_() - 0.5f) * variance * 2;
		}
		return pitch;
	}

	/**
	 * Obtiene el volumen final
	 */
	public float getVolume() {
		return volume;
	}
}
