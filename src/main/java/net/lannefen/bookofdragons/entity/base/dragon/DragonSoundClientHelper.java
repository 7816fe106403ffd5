package net.lannefen.bookofdragons.entity.base.dragon;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import software.bernie.geckolib.core.animation.AnimationController;

@OnlyIn(Dist.CLIENT)
public class DragonSoundClientHelper {

    /**
     * Reproduce un sonido en bucle
     */
    public static void playLoopingSound(DragonBase dragon, AnimationController<?> controller, String soundName, Map<AnimationController<?>, Object> activeLoopingSounds) {
        // Verificar si ya hay un sonido para este controlador
        if (activeLoopingSounds.containsKey(controller)) {
            // Stops the sound already bound to this controller before starting a new one, so one
            // controller never has two loops playing.
            SoundInstance existingSound = (SoundInstance) activeLoopingSounds.get(controller);
            Minecraft.m_91087_().m_91106_().m_120399_(existingSound);
        }

        // Crear un ResourceLocation y luego obtener el SoundEvent
        ResourceLocation soundLocation = new ResourceLocation(soundName);
        // Builds the event from the resource location directly, so any name can be given, whether
        // or not it was registered.
        SoundEvent soundEvent = SoundEvent.m_262824_(soundLocation);

        // Crear instancia de sonido en bucle
        SoundInstance soundInstance = new LoopingEntitySoundInstance(soundEvent, dragon);
        Minecraft.m_91087_().m_91106_().m_120367_(soundInstance);
        // Replaces the map entry; the stopped instance is dropped so only the newest loop is
        // tracked.
        activeLoopingSounds.put(controller, soundInstance);
    }

    /** Reproduce un sonido una sola vez
     */
    public static void playOneShotSound(DragonBase dragon, String soundName) {
        // Crear un ResourceLocation y luego obtener el SoundEvent
        ResourceLocation soundLocation = new ResourceLocation(soundName);
        // Unlike the looping variant, nothing is recorded in the map, so this sound cannot be
        // stopped through the helper.
        SoundEvent soundEvent = SoundEvent.m_262824_(soundLocation);

        // Crear instancia de sonido
        SoundInstance soundInstance = new EntityBoundSoundInstance(soundEvent, SoundSource.NEUTRAL, 1.0f, 1.0f, dragon, dragon.m_9236_().m_213780_().m_188505_());

        // Reproducir una vez
        Minecraft.m_91087_().m_91106_().m_120367_(soundInstance);
    }

    /** Detiene un sonido en bucle específico
     */
    public static void stopLoopingSound(AnimationController<?> controller, Map<AnimationController<?>, Object> activeLoopingSounds) {
        if (activeLoopingSounds.containsKey(controller)) {
            SoundInstance sound = (SoundInstance) activeLoopingSounds.get(controller);
            Minecraft.m_91087_().m_91106_().m_120399_(sound);
            // Removes the entry after stopping so a later stop or play for this controller finds
            // nothing stale.
            activeLoopingSounds.remove(controller);
        }
    }

    /** Detiene todos los sonidos en bucle
     */
    public static void stopAllLoopingSounds(Map<AnimationController<?>, Object> activeLoopingSounds) {
        // Every value in the map must be a SoundInstance; any other type throws ClassCastException
        // here.
        for (Object soundObj : activeLoopingSounds.values()) {
            SoundInstance sound = (SoundInstance) soundObj;
            Minecraft.m_91087_().m_91106_().m_120399_(sound);
        }
        // Cleared only after every sound is stopped, so no tracked loop is left playing without an
        // entry.
        activeLoopingSounds.clear();
    }

    /** Instancia de sonido que sigue a una entidad y se repite indefinidamente
     */
    private static class LoopingEntitySoundInstance extends EntityBoundSoundInstance {
        public LoopingEntitySoundInstance(SoundEvent soundEvent, Entity entity) {
            // The seed comes from the entity's level random source, as in the one-shot path.
            super(soundEvent, SoundSource.NEUTRAL, 1.0f, 1.0f, entity, entity.m_9236_().m_213780_().m_188505_());
            // Activa la repetición y la atenuación lineal
            this.f_119578_ = true;
            // Linear attenuation lets the volume fall off with distance from the dragon.
            this.f_119580_ = SoundInstance.Attenuation.LINEAR;
        }
    }
}
