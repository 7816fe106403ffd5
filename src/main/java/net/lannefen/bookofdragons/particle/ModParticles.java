/*
 * Declares the mod's particle types in a deferred register under the "bookofdragons" namespace.
 * Each static field is a handle that resolves only after register has attached the register to the
 * mod event bus. Four types carry no extra data, while the volumetric cube type carries its own
 * options, read through that class's deserializer and codec.
 */
package net.lannefen.bookofdragons.particle;

import com.mojang.serialization.Codec;

import net.lannefen.bookofdragons.client.particle.VolumetricCubeParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {

	public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "bookofdragons");
	
	public static final RegistryObject<SimpleParticleType> FURY_TRAIL =
			PARTICLE_TYPES.register("fury_trail", () -> new SimpleParticleType(true));

	public static final RegistryObject<SimpleParticleType> BLASTWAVE =
			PARTICLE_TYPES.register("blastwave", () -> new SimpleParticleType(false));

	public static final RegistryObject<SimpleParticleType> FIREBALL =
			PARTICLE_TYPES.register("fireball", () -> new SimpleParticleType(false));
			
	/**
	 * The anonymous subclass ties the options' codec to this type. The constructor's deserializer
	 * and the returned codec describe the same options, so a change to the options' fields must
	 * keep both in step.
	 */
	public static final RegistryObject<ParticleType<VolumetricCubeParticleOptions>> VOLUMETRIC_CUBE_TYPE =
	        PARTICLE_TYPES.register("volumetric_cube", () -> new ParticleType<VolumetricCubeParticleOptions>(false, VolumetricCubeParticleOptions.DESERIALIZER) {
	            @Override
	            public Codec<VolumetricCubeParticleOptions> m_7652_() {
	                return VolumetricCubeParticleOptions.CODEC;
	            }
	        });
	
	public static final RegistryObject<SimpleParticleType> NADDERSPARK =
			PARTICLE_TYPES.register("nadder_spark", () -> new SimpleParticleType(false));

	/**
	 * Call once during mod setup, before get is called on any field here, or the handles stay
	 * empty.
	 */
	public static void register(IEventBus eventBus) {
		PARTICLE_TYPES.register(eventBus);
	}
}
