/*
 * Picks and plays dragon sounds from per-species profiles that are built once, when the class
 * loads. Profiles are stored by the lowercased class name with any trailing "entity" removed.
 * Every lookup goes through getProfile, so a dragon whose name matches no key gets null sounds,
 * default ambient values and silent play calls. Ambient choice depends on the dragon's ground
 * stance: sleeping uses its own entry and every other stance uses the idle one. Building the
 * profiles calls get on ModSounds entries, so this class must not be loaded before those sound
 * events are registered.
 */
package net.lannefen.bookofdragons.sound;

import java.util.HashMap;
import java.util.Map;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * <p>Helper class para gestión de sonidos de los dragones</p>
 * <p>Los perfiles se buscan por el nombre de la clase del dragón</p>
 */
public class DragonSoundHelper {

	/**
	 * Keys must equal what getDragonName produces. The map is written only by registerProfiles and
	 * read by every lookup afterwards.
	 */
	private static final Map<String, DragonSoundProfile> PROFILES = new HashMap<>();

	static {
		registerProfiles();
	}

	/**
	 * Each SoundConfig reads as sound, volume, base pitch and variance. For example, the Night
	 * Fury idle entry with pitch 1.0 and variance 0.5 yields a pitch from 0.5 up to 1.5. A key
	 * absent from a profile, such as ROAR for the Night Fury or CHARGE for the Deadly Nadder,
	 * gives a null config, and callers then play nothing or return null. Adding the same key twice
	 * keeps the later value.
	 */
	private static void registerProfiles() {
		// Night Fury
		PROFILES.put("nightfury", new DragonSoundProfile(false)
				.addAmbient(GroundStance.IDLE, new SoundConfig(ModSounds.NIGHTFURY_AMBIENT.get(), 0.5f, 1.0f, 0.5f))
				.addAmbient(GroundStance.SLEEPING, new SoundConfig(SoundEvents.f_11792_, 1.0f, 0.5f, 0.0f))
				.addEvent(SoundEventKey.HURT, new SoundConfig(SoundEvents.f_12282_, 1.0f, 1.5f, 0.5f))
				.addEvent(SoundEventKey.DEATH, new SoundConfig(SoundEvents.f_12282_, 1.0f, 1.2f, 0.1f))
				.addEvent(SoundEventKey.FLAP, new SoundConfig(SoundEvents.f_11893_, 0.5f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.BITE, new SoundConfig(SoundEvents.f_12357_, 1.0f, 1.0f, 0.1f))
				.addEvent(SoundEventKey.CHARGE, new SoundConfig(SoundEvents.f_12001_, 1.5f, 1.5f, 0.0f))
				.addEvent(SoundEventKey.SHOOT, new SoundConfig(ModSounds.NIGHTFURY_SHOOT.get(), 1.5f, 2.0f, 0.0f))
				.addEvent(SoundEventKey.BLAST, new SoundConfig(SoundEvents.f_11892_, 2.0f, 1.5f, 0.2f))
		);

		// Deadly Nadder
		PROFILES.put("deadlynadder", new DragonSoundProfile(true)
				.addAmbient(GroundStance.IDLE, new SoundConfig(ModSounds.DEADLY_NADDER_AMBIENT.get(), 0.75f, 1.0f, 0.5f))
				.addAmbient(GroundStance.SLEEPING, new SoundConfig(SoundEvents.f_12188_, 1.0f, 0.5f, 0.0f))
				.addEvent(SoundEventKey.HURT, new SoundConfig(SoundEvents.f_12192_, 1.0f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.DEATH, new SoundConfig(SoundEvents.f_12189_, 1.0f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.FLAP, new SoundConfig(SoundEvents.f_11893_, 0.5f, 0.5f, 0.2f))
				.addEvent(SoundEventKey.BITE, new SoundConfig(SoundEvents.f_12357_, 1.0f, 1.0f, 0.3f))
				.addEvent(SoundEventKey.SHOOT, new SoundConfig(SoundEvents.f_11705_, 0.7f, 1.0f, 0.1f))
		);

		// Gronckle
		PROFILES.put("gronckle", new DragonSoundProfile(false)
				.addAmbient(GroundStance.IDLE, new SoundConfig(ModSounds.GRONCKLE_AMBIENT.get(), 0.8f, 1.4f, 0.1f))
				.addAmbient(GroundStance.SLEEPING, new SoundConfig(SoundEvents.f_12280_, 0.5f, 0.8f, 0.0f))
				.addEvent(SoundEventKey.HURT, new SoundConfig(SoundEvents.f_12283_, 1.0f, 0.8f, 0.1f))
				.addEvent(SoundEventKey.DEATH, new SoundConfig(SoundEvents.f_12282_, 1.0f, 0.8f, 0.1f))
				.addEvent(SoundEventKey.FLAP, new SoundConfig(SoundEvents.f_11893_, 0.05f, 0.2f, 0.5f))
				.addEvent(SoundEventKey.BITE, new SoundConfig(SoundEvents.f_12357_, 1.0f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.CHARGE, new SoundConfig(SoundEvents.f_11907_, 1.0f, 1.0f, 0.0f))
				.addEvent(SoundEventKey.SHOOT, new SoundConfig(ModSounds.GRONCKLE_SHOOT.get(), 1.5f, 0.75f, 0.1f))
				.addEvent(SoundEventKey.BLAST, new SoundConfig(SoundEvents.f_11892_, 2.0f, 0.8f, 0.2f))
				.addEvent(SoundEventKey.ROAR, new SoundConfig(SoundEvents.f_12285_, 1.5f, 0.5f, 0.1f))
		);

		// Monstrous Nightmare
		PROFILES.put("monstrousnightmare", new DragonSoundProfile(true)
				.addAmbient(GroundStance.IDLE, new SoundConfig(ModSounds.MONSTROUS_NIGHTMARE_AMBIENT.get(), 0.7f, 1.0f, 0.1f))
				.addAmbient(GroundStance.SLEEPING, new SoundConfig(ModSounds.MONSTROUS_NIGHTMARE_AMBIENT.get(), 0.1f, 0.5f, 0.0f))
				.addEvent(SoundEventKey.HURT, new SoundConfig(SoundEvents.f_12360_, 0.7f, 1.0f, 0.1f))
				.addEvent(SoundEventKey.DEATH, new SoundConfig(SoundEvents.f_12359_, 0.7f, 1.0f, 0.1f))
				.addEvent(SoundEventKey.FLAP, new SoundConfig(SoundEvents.f_11893_, 0.5f, 0.3f, 0.1f))
				.addEvent(SoundEventKey.BITE, new SoundConfig(SoundEvents.f_12357_, 1.0f, 1.0f, 0.1f))
				.addEvent(SoundEventKey.SHOOT, new SoundConfig(SoundEvents.f_11874_, 1.0f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.ROAR, new SoundConfig(SoundEvents.f_12363_, 1.5f, 1.0f, 0.1f))
		);

		// Hideous Zippleback
		PROFILES.put("hiddeouszippleback", new DragonSoundProfile(true)
				.addAmbient(GroundStance.IDLE, new SoundConfig(SoundEvents.f_11815_, 0.2f, 0.5f, 0.1f))
				.addAmbient(GroundStance.SLEEPING, new SoundConfig(SoundEvents.f_11815_, 0.1f, 0.5f, 0.0f))
				.addEvent(SoundEventKey.HURT, new SoundConfig(SoundEvents.f_11819_, 1.0f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.DEATH, new SoundConfig(SoundEvents.f_11817_, 1.0f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.FLAP, new SoundConfig(SoundEvents.f_11893_, 0.5f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.BITE, new SoundConfig(SoundEvents.f_12357_, 1.0f, 1.0f, 0.1f))
				.addEvent(SoundEventKey.SHOOT, new SoundConfig(SoundEvents.f_11784_, 1.0f, 0.7f, 0.0f))
				.addEvent(SoundEventKey.ROAR, new SoundConfig(SoundEvents.f_11817_, 1.5f, 1.0f, 0.0f))
		);

		// Skrill
		PROFILES.put("skrill", new DragonSoundProfile(true)
				.addAmbient(GroundStance.IDLE, new SoundConfig(SoundEvents.f_12280_, 0.7f, 0.7f, 0.2f))
				.addAmbient(GroundStance.SLEEPING, new SoundConfig(SoundEvents.f_11737_, 0.2f, 0.5f, 0.0f))
				.addEvent(SoundEventKey.HURT, new SoundConfig(SoundEvents.f_12283_, 0.5f, 1.5f, 0.1f))
				.addEvent(SoundEventKey.DEATH, new SoundConfig(SoundEvents.f_12282_, 0.5f, 1.5f, 0.1f))
				.addEvent(SoundEventKey.FLAP, new SoundConfig(SoundEvents.f_11893_, 0.5f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.BITE, new SoundConfig(SoundEvents.f_12514_, 1.0f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.SHOOT, new SoundConfig(ModSounds.SKRILL_SHOOT.get(), 0.5f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.ROAR, new SoundConfig(SoundEvents.f_12285_, 1.0f, 0.8f, 0.1f))
		);

		// Whispering Death
		PROFILES.put("whisperingdeath", new DragonSoundProfile(true)
				.addAmbient(GroundStance.IDLE, new SoundConfig(SoundEvents.f_12419_, 1.0f, 0.5f, 0.5f))
				.addAmbient(GroundStance.SLEEPING, new SoundConfig(SoundEvents.f_12419_, 0.5f, 0.2f, 0.0f))
				.addEvent(SoundEventKey.HURT, new SoundConfig(SoundEvents.f_12421_, 1.0f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.DEATH, new SoundConfig(SoundEvents.f_12420_, 1.0f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.FLAP, new SoundConfig(SoundEvents.f_11893_, 0.5f, 0.5f, 0.1f))
				.addEvent(SoundEventKey.BITE, new SoundConfig(SoundEvents.f_12357_, 1.0f, 1.0f, 0.1f))
				.addEvent(SoundEventKey.SHOOT, new SoundConfig(SoundEvents.f_11874_, 1.0f, 0.6f, 0.1f))
				.addEvent(SoundEventKey.ROAR, new SoundConfig(SoundEvents.f_215769_, 1.0f, 1.5f, 0.1f))
		);
	}

	// ========== Helpers Principales ==========

	private static String getDragonName(DragonBase dragon) {
		// Example: a class named NightFuryEntity becomes "nightfuryentity", then "nightfury",
		// which matches the first profile key. A class without the suffix keeps its whole
		// lowercased name.
		String className = dragon.getClass().getSimpleName().toLowerCase();
		// Six is the length of "entity". The check ignores case only because the name was
		// lowercased first.
		if (className.endsWith("entity")) className = className.substring(0, className.length() - 6);
		return className;
	}

	public static DragonSoundProfile getProfile(DragonBase dragon) {
		// Returns null when no profile key matches, so every public method checks for null before
		// using the result.
		return PROFILES.get(getDragonName(dragon));
	}

	/**
	 * Obtiene el sonido ambiental apropiado según el estado actual.
	 */
	public static SoundEvent getAmbientSound(DragonBase dragon) {
		DragonSoundProfile profile = getProfile(dragon);
		if (profile == null) return null;

		// The stance is read only after a profile is found, so dragons without a profile never
		// touch their state context.
		GroundStance stance = dragon.getStateContext().getGroundStance();

		// Sleep tiene prioridad
		if (stance == GroundStance.SLEEPING) {
			SoundConfig config = profile.getAmbient(GroundStance.SLEEPING);
			return config != null ? config.sound() : null;
		}

		// Todo lo demás usa el ambiente de IDLE
		SoundConfig config = profile.getAmbient(GroundStance.IDLE);
		return config != null ? config.sound() : null;
	}

	/**
	 * Null covers both an unknown dragon and a profile lacking this key, for instance BLAST on a
	 * Skrill.
	 */
	public static SoundConfig getSoundConfig(DragonBase dragon, SoundEventKey key) {
		DragonSoundProfile profile = getProfile(dragon);
		if (profile == null) return null;
		return profile.getEvent(key);
	}

	// ========== Helpers Universales ==========

	/**
	 * Reproduce un sonido del perfil del dragón.
	 * En el cliente solo se reproduce FLAP, en la posición del dragón.
	 */
	public static void playSound(DragonBase dragon, SoundEventKey key) {
		// The flag picks the side the comments below call the client. On that side only FLAP
		// sounds, played directly at the dragon's coordinates with its own sound source. Every
		// other key returns silently there, so those sounds are heard only if they are triggered
		// where the flag is false.
		if (dragon.m_9236_().f_46443_) {
			// En el cliente, solo reproducir FLAP en la posición del dragón
			if (key == SoundEventKey.FLAP) {
				SoundConfig config = getSoundConfig(dragon, key);
				if (config != null) {
					// Pitch is drawn fresh from the dragon's own random source on every call, so
					// repeated flaps vary within base pitch plus or minus variance.
					float pitch = config.getPitch(dragon.m_217043_());
					float volume = config.getVolume();
					dragon.m_9236_().m_7785_(
							dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
							config.sound(),
							dragon.m_5720_(),
							volume,
							pitch,
							false
					);
				}
			}
			// Otros sonidos los maneja el servidor
			return;
		}

		// En el servidor, reproducir todos los sonidos
		SoundConfig config = getSoundConfig(dragon, key);
		if (config != null) {
			float pitch = config.getPitch(dragon.m_217043_());
			float volume = config.getVolume();
			// On this side the sound goes through the dragon itself, with the profile's fixed
			// volume and the jittered pitch. A missing config makes the call a no-op.
			dragon.m_5496_(config.sound(), volume, pitch);
		}
	}

	// ========== Wrappers directos ==========

	/**
	 * Reproduce sonido de aleteo. useAlternate se ignora.
	 */
	public static void playFlapSound(DragonBase dragon, boolean useAlternate) {
		// Routes to the FLAP key, the one key that playSound also plays on the flagged side.
		playSound(dragon, SoundEventKey.FLAP);
	}

	/**
	 * Reproduce sonido de rugido.
	 */
	public static void playRoarSound(DragonBase dragon) {
		playSound(dragon, SoundEventKey.ROAR);
	}

	/**
	 * Reproduce sonido de disparo de proyectil.
	 */
	public static void playProjectileSound(DragonBase dragon) {
		playSound(dragon, SoundEventKey.SHOOT);
	}

	/**
	 * Obtiene el sonido de rugido configurado.
	 */
	public static SoundEvent getRoarSound(DragonBase dragon) {
		// A null result means the dragon has no profile or no ROAR entry; the Night Fury and
		// Deadly Nadder profiles define none.
		SoundConfig config = getSoundConfig(dragon, SoundEventKey.ROAR);
		return config != null ? config.sound() : null;
	}

	/**
	 * Obtiene el sonido de daño.
	 */
	public static SoundEvent getHurtSound(DragonBase dragon) {
		SoundConfig config = getSoundConfig(dragon, SoundEventKey.HURT);
		return config != null ? config.sound() : null;
	}

	/**
	 * Obtiene el sonido de muerte.
	 */
	public static SoundEvent getDeathSound(DragonBase dragon) {
		SoundConfig config = getSoundConfig(dragon, SoundEventKey.DEATH);
		return config != null ? config.sound() : null;
	}

	/**
	 * Obtiene el sonido idle (alias de getAmbientSound).
	 */
	public static SoundEvent getIdleSound(DragonBase dragon) {
		return getAmbientSound(dragon);
	}

	/**
	 * Reproduce el sonido idle en el servidor.
	 */
	public static void playIdleSound(DragonBase dragon) {
		// Nothing plays when no ambient sound resolves or when the flag marks the client side.
		// Pitch and volume are looked up again through the same sleeping-or-idle rule.
		SoundEvent sound = getAmbientSound(dragon);
		if (sound != null && !dragon.m_9236_().f_46443_) {
			float pitch = getAmbientPitch(dragon);
			float volume = getAmbientVolume(dragon);
			dragon.m_5496_(sound, volume, pitch);
		}
	}

	/**
	 * Falls back to 1.0 when there is no profile or no matching ambient entry. Zero variance gives
	 * the base pitch exactly, so a sleeping Whispering Death always gets 0.2. An idle Gronckle,
	 * with pitch 1.4 and variance 0.1, gets a pitch from 1.3 up to 1.5.
	 */
	public static float getAmbientPitch(DragonBase dragon) {
		DragonSoundProfile profile = getProfile(dragon);
		if (profile == null) return 1.0f;

		GroundStance stance = dragon.getStateContext().getGroundStance();
		SoundConfig config = profile.getAmbient(
				stance == GroundStance.SLEEPING ? GroundStance.SLEEPING : GroundStance.IDLE
		);

		return config != null ? config.getPitch(dragon.m_217043_()) : 1.0f;
	}

	/**
	 * Volume carries no randomness. For example, an idle Deadly Nadder plays at 0.75 and a
	 * sleeping Monstrous Nightmare at 0.1, with 1.0 when nothing is configured.
	 */
	public static float getAmbientVolume(DragonBase dragon) {
		DragonSoundProfile profile = getProfile(dragon);
		if (profile == null) return 1.0f;

		GroundStance stance = dragon.getStateContext().getGroundStance();
		SoundConfig config = profile.getAmbient(
				stance == GroundStance.SLEEPING ? GroundStance.SLEEPING : GroundStance.IDLE
		);

		return config != null ? config.getVolume() : 1.0f;
	}
}
