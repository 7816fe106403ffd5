/*
 * Registers the mod's sound events in a deferred register under the "bookofdragons" namespace,
 * each built from a resource location of that namespace and its name. The handles resolve only
 * after register has attached the register to the mod event bus. DragonSoundHelper calls get on
 * several of them while building its profiles, so this registration has to happen first.
 */
package net.lannefen.bookofdragons.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bookofdragons");

    public static final RegistryObject<SoundEvent> RATTLESTAFF_USE = registerSoundEvent("rattlestaff_use");
    
    public static final RegistryObject<SoundEvent> NIGHTFURY_AMBIENT = registerSoundEvent("nightfury_ambient");
    public static final RegistryObject<SoundEvent> NIGHTFURY_CHARGE = registerSoundEvent("nightfury_charge");
    public static final RegistryObject<SoundEvent> NIGHTFURY_SHOOT = registerSoundEvent("nightfury_shoot");
    
    public static final RegistryObject<SoundEvent> DEADLY_NADDER_AMBIENT = registerSoundEvent("deadlynadder_ambient");
    
    public static final RegistryObject<SoundEvent> GRONCKLE_AMBIENT = registerSoundEvent("gronckle_ambient");
    public static final RegistryObject<SoundEvent> GRONCKLE_SHOOT = registerSoundEvent("gronckle_shoot");
    
    public static final RegistryObject<SoundEvent> MONSTROUS_NIGHTMARE_AMBIENT = registerSoundEvent("monstrousnightmare_ambient");
    
    public static final RegistryObject<SoundEvent> SKRILL_SHOOT = registerSoundEvent("skrill_shoot");

	public static final RegistryObject<SoundEvent> DRAGON_WHISTLE = registerSoundEvent("dragon_whistle");

	public static final RegistryObject<SoundEvent> NIGHTFURY_DIVE_START = registerSoundEvent("nightfury_dive_start");
	public static final RegistryObject<SoundEvent> NIGHTFURY_DIVE_LOOP = registerSoundEvent("nightfury_dive_loop");
	public static final RegistryObject<SoundEvent> NIGHTFURY_DIVE_END = registerSoundEvent("nightfury_dive_end");



	/**
	 * The name serves as both the registry id and the resource path, so it must be a valid
	 * lowercase path and unique within this register. The supplier runs later, when the register
	 * fires, not when the field is initialized.
	 */
	private 
	static RegistryObject<SoundEvent> registerSoundEvent(String name) {
		return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(
				new ResourceLocation("bookofdragons", name)));
	}

	/**
	 * Call once during mod setup with the mod event bus.
	 */
	public static void register(IEventBus eventBus) {
		SOUND_EVENTS.register(eventBus);
	}
}
