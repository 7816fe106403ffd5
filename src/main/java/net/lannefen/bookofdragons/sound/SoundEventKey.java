package net.lannefen.bookofdragons.sound;

/**
 * <p>Tipos de sonidos para eventos específicos del comportamiento del dragón</p>
 * <p>Estos sonidos se reproducen en momentos específicos como daño, muerte, ataques, etc.</p>
 */
public enum SoundEventKey {
	HURT,
	DEATH,
	FLAP,
	BITE,
	CHARGE,
	SHOOT,
	BLAST,
	ROAR,
	/**
	 * None of the profiles use AMBIENT as an event key; ambient sounds are stored by GroundStance
	 * instead.
	 */
	AMBIENT
}
