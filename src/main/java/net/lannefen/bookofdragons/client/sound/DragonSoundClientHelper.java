/*
 * Plays dragon sounds on the client, runs the Nightfury dive sound sequence, and adds a roar
 * camera shake that weakens with distance. Sounds named by a string are turned into a
 * ResourceLocation and passed to the dragon's m_9236_().m_7785_ at its position, and the keyframe
 * callbacks from createSoundCallbacks feed into this path. Dive sounds are
 * EntityBoundSoundInstance objects held in two static maps, keyed by each entity's m_19879_()
 * value and shared by every dragon on this client. Each call to tickNightfuryDiveSounds advances
 * counters stored on the entity by one step, so the timings below count calls.
 */
package net.lannefen.bookofdragons.client.sound;

import java.util.Map;

import mod.azure.azurelib.animation.controller.keyframe.AzKeyframeCallbacks;

import net.lannefen.bookofdragons.client.util.CameraShakeUtil;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.dragon.NightfuryEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only helper for managing sound playback and client events via AzKeyframeCallbacks.
 */
@OnlyIn(Dist.CLIENT)
public class DragonSoundClientHelper {

    /**
     * Stops any existing sound on the controller, then plays the named sound
     * at the entity's position.
     */
    public static void playLoopingSound(DragonBase entity, String controllerName, String soundName, Map<String, Object> activeLoops) {
        // Whatever was stored under this controller name is removed and handled first, before the
        // new sound is sent.
        stopLoopingSound(controllerName, activeLoops);

        // A name with any colon is parsed whole, e.g. "minecraft:entity.generic.explode", while a
        // bare name such as "roar" becomes bookofdragons:roar.
        ResourceLocation soundLoc;
        if (soundName.contains(":")) {
            soundLoc = ResourceLocation.parse(soundName);
        } else {
            soundLoc = ResourceLocation.fromNamespaceAndPath("bookofdragons", soundName);
        }
        SoundEvent soundEvent = SoundEvent.m_262824_(soundLoc);

        entity.m_9236_().m_7785_(
            entity.m_20185_(),
            entity.m_20186_(),
            entity.m_20189_(),
            soundEvent,
            entity.m_5720_(),
            1.0f,
            1.0f,
            false
        );
    }

    /**
     * Nothing happens unless the controller has an entry; remove returns it, and m_120399_ is
     * called only when that value is a SoundInstance, so any other object is just dropped from the
     * map.
     */
    public static void stopLoopingSound(String controllerName, Map<String, Object> activeLoops) {
        if (activeLoops.containsKey(controllerName)) {
            Object soundObj = activeLoops.remove(controllerName);
            if (soundObj instanceof net.minecraft.client.resources.sounds.SoundInstance instance) {
                Minecraft.m_91087_().m_91106_().m_120399_(instance);
            }
        }
    }

    public static void stopAllLoopingSounds(Map<String, Object> activeLoops) {
        for (Object soundObj : activeLoops.values()) {
            if (soundObj instanceof net.minecraft.client.resources.sounds.SoundInstance instance) {
                Minecraft.m_91087_().m_91106_().m_120399_(instance);
            }
        }
        // Clearing after the loop, rather than inside it, avoids changing the map while its values
        // view is being iterated; every entry is removed, SoundInstance or not.
        activeLoops.clear();
    }

    /**
     * Uses the same colon rule as playLoopingSound but does no activeLoops bookkeeping.
     */
    public static void playOneShotSound(DragonBase entity, String soundName) {
        ResourceLocation soundLoc;
        if (soundName.contains(":")) {
            soundLoc = ResourceLocation.parse(soundName);
        } else {
            soundLoc = ResourceLocation.fromNamespaceAndPath("bookofdragons", soundName);
        }
        SoundEvent soundEvent = SoundEvent.m_262824_(soundLoc);

        entity.m_9236_().m_7785_(
            entity.m_20185_(),
            entity.m_20186_(),
            entity.m_20189_(),
            soundEvent,
            entity.m_5720_(),
            1.0f,
            1.0f,
            false
        );
    }

    /**
     * Differs from the name-based overload only in taking the caller's SoundEvent and passing its
     * volume in place of the fixed 1.0f; the dive end sound uses it with 2.0f.
     */
    public static void playOneShotSound(DragonBase entity, SoundEvent sound, float volume) {
        entity.m_9236_().m_7785_(
            entity.m_20185_(),
            entity.m_20186_(),
            entity.m_20189_(),
            sound,
            entity.m_5720_(),
            volume,
            1.0f,
            false
        );
    }

    // --- Continuous Sound Management for Nightfury ---

    private static final Map<Integer, SoundInstance> activeDiveLoops = new java.util.HashMap<>();
    /**
     * Putting a new instance under an id replaces the old entry, so playDiveStartSound stops the
     * old one first; otherwise the earlier instance could no longer be reached through these maps.
     */
    private static final Map<Integer, SoundInstance> activeDiveStarts = new java.util.HashMap<>();

    public static void playDiveStartSound(DragonBase entity, SoundEvent sound, float volume) {
        stopDiveStartSound(entity);
        net.minecraft.client.resources.sounds.EntityBoundSoundInstance instance = new net.minecraft.client.resources.sounds.EntityBoundSoundInstance(
                sound,
                net.minecraft.sounds.SoundSource.HOSTILE,
                volume,
                1.0f,
                entity,
                entity.m_217043_().m_188505_());
        // Tracked so it can be stopped early
        Minecraft.m_91087_().m_91106_().m_120367_(instance);
        // Stored under the entity id after m_120367_, so stopDiveStartSound can later remove it
        // and pass it to m_120399_.
        activeDiveStarts.put(entity.m_19879_(), instance);
    }

    public static void startDiveLoopSound(DragonBase entity, SoundEvent sound, float volume) {
        // Returning early keeps one loop per dragon; a tracked instance that m_120403_ no longer
        // reports is overwritten by the new put.
        if (isDiveLoopPlaying(entity)) return;

        net.minecraft.client.resources.sounds.EntityBoundSoundInstance instance = new net.minecraft.client.resources.sounds.EntityBoundSoundInstance(
                sound,
                net.minecraft.sounds.SoundSource.HOSTILE,
                volume,
                1.0f,
                entity,
                entity.m_217043_().m_188505_()) {
            @Override
            public void m_7788_() {
                super.m_7788_();
                if (entity instanceof NightfuryEntity) {
                    NightfuryEntity nightfury = (NightfuryEntity) entity;
                    int ticksDiving = nightfury.getDiveStartSoundTicks();
                    // Pitch ramps up from 1.0 after tick 60, capped at 1.8
                    float targetPitch = 1.0f + (ticksDiving - 60) * 0.01f;
                    // Example: at a counter of 100 the target is 1.0 + 40 × 0.01 = 1.4; counters
                    // of 60 or less clamp to 1.0, and from 140 on they clamp to 1.8.
                    this.f_119574_ = net.minecraft.util.Mth.m_14036_(targetPitch, 1.0f, 1.8f);
                }
            }

            @Override
            public boolean m_7775_() {
                return true;
            }
        };
        Minecraft.m_91087_().m_91106_().m_120367_(instance);
        activeDiveLoops.put(entity.m_19879_(), instance);
    }

    public static void stopDiveLoopSound(DragonBase entity) {
        // remove both fetches and untracks the instance, so a second call, or a call with nothing
        // tracked, finds null and does nothing.
        SoundInstance instance = activeDiveLoops.remove(entity.m_19879_());
        if (instance != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(instance);
        }
    }

    public static void stopDiveStartSound(DragonBase entity) {
        SoundInstance instance = activeDiveStarts.remove(entity.m_19879_());
        if (instance != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(instance);
        }
    }

    public static boolean isDiveLoopPlaying(DragonBase entity) {
        SoundInstance instance = activeDiveLoops.get(entity.m_19879_());
        // An entry stays in the map until stopDiveLoopSound removes it, so the map alone is not
        // enough and the m_120403_ result on the instance is also required.
        return instance != null && Minecraft.m_91087_().m_91106_().m_120403_(instance);
    }

    public static void tickNightfuryDiveSounds(NightfuryEntity entity) {
        float throttle = entity.getThrottleLevel();
        double speed = entity.m_20184_().m_82553_();

        // Condition is tied to the dive ability state from the CLIENT side,
        // using throttle and speed thresholds
        net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler attackHandler = entity.componentRegistry
                .get(net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler.class);
        boolean isCharging = attackHandler != null && attackHandler.isCharging();
        // All three must hold on the same call: speed above 0.30, an OmniAttackHandler that is
        // present and charging, and throttle above 0.8; a missing handler counts as not charging.
        boolean isFastAndCharging = speed > 0.30 && isCharging && throttle > 0.8f;

        int continuousDiveTicks = entity.getContinuousDiveTicks();
        int diveStartSoundTicks = entity.getDiveStartSoundTicks();

        if (isFastAndCharging) {
            // This counts consecutive qualifying calls; one failing call resets it to 0, so the
            // 20-call delay starts over.
            continuousDiveTicks++;
        } else {
            continuousDiveTicks = 0;
        }

        boolean shouldPlaySounds = continuousDiveTicks >= 20;
        // Sampled before this call changes anything, so it reflects sounds started on earlier
        // calls and lets the stop block below run once after a dive ends.
        boolean wasSoundActive = diveStartSoundTicks > 0 || isDiveLoopPlaying(entity);

        // Trace: the start sound plays on the 20th consecutive qualifying call;
        // diveStartSoundTicks is set to 1 and then raised to 2 by the next block in the same call.
        if (shouldPlaySounds && diveStartSoundTicks == 0 && !isDiveLoopPlaying(entity)) {
            // Play start sound and track it
            playDiveStartSound(entity,
                    net.lannefen.bookofdragons.sound.ModSounds.NIGHTFURY_DIVE_START.get(), 8.0f);
            diveStartSoundTicks = 1; // Start the 60 tick countdown
        }

        // Increment counter while diveStartSoundTicks > 0
        if (shouldPlaySounds && diveStartSoundTicks > 0) {
            diveStartSoundTicks++;
            // The counter reaches 60 on the 58th call after the start sound and keeps rising while
            // the dive lasts, which is what raises the loop's pitch through
            // getDiveStartSoundTicks.
            if (diveStartSoundTicks >= 60 && !isDiveLoopPlaying(entity)) {
                // Start loop sound
                startDiveLoopSound(entity,
                        net.lannefen.bookofdragons.sound.ModSounds.NIGHTFURY_DIVE_LOOP.get(), 8.0f);
            }
        }

        // Stop loop if not fast and charging
        if (!isFastAndCharging && wasSoundActive) {
            // Both are stopped because a dive can end before the loop has begun, when only the
            // start sound is tracked.
            stopDiveLoopSound(entity);
            stopDiveStartSound(entity);
            // Play dive end sound (Triggered once because of wasSoundActive check)
            playOneShotSound(entity,
                    net.lannefen.bookofdragons.sound.ModSounds.NIGHTFURY_DIVE_END.get(), 2.0f);
            // With this at 0 and the loop removed from the map, the next failing call sees
            // wasSoundActive false, so the end sound is not repeated.
            diveStartSoundTicks = 0;
        }

        // The counters live on the entity between calls, so both local copies are written back
        // here after every branch has run.
        entity.setContinuousDiveTicks(continuousDiveTicks);
        entity.setDiveStartSoundTicks(diveStartSoundTicks);
    }

    public static void handleRoarCameraShake(DragonBase dragon) {
        net.minecraft.client.player.LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        // Without a local player there is no distance to measure, so the method returns at once.
        if (localPlayer == null) return;

        double distance = dragon.m_20270_(localPlayer);
        double range = 16.0;

        if (distance <= range) {
            float baseIntensity = dragon.getWeightClass().getCameraShakeIntensity();
            // Linear falloff over 16 units: at distance 4 the factor is 1 − 4/16 = 0.75, so a base
            // of 2.0 gives 1.5; at exactly 16 the factor is 0, and the intensity > 0 check skips
            // the shake, as it does for a base of zero or below.
            float attenuation = 1.0f - (float) (distance / range);
            float intensity = baseIntensity * attenuation;

            if (intensity > 0) {
                CameraShakeUtil.startShake(intensity);
            }
        }
    }

    /**
     * Creates AzKeyframeCallbacks whose sound keyframe handler plays
     * keyframe sounds as one-shot sounds at the dragon.
     */
    public static AzKeyframeCallbacks<DragonBase> createSoundCallbacks(DragonBase dragon, String controllerName) {
        // The handler captures this dragon, so each returned callbacks object plays its sounds
        // only at the dragon it was built for.
        return AzKeyframeCallbacks.<DragonBase>builder()
            .setSoundKeyframeHandler(event -> {
                String soundToPlay = event.getKeyframeData().getSound();
                // Keyframes without a sound string are ignored.
                if (soundToPlay == null || soundToPlay.isEmpty()) return;

                // Looping sounds are not played by this handler
                if (soundToPlay.startsWith("loop:")) {
                    soundToPlay.substring("loop:".length());
                } else {
                    // Every name without the "loop:" prefix goes to the name-based
                    // playOneShotSound, so it gets the same namespace rule as playLoopingSound.
                    playOneShotSound(dragon, soundToPlay);
                }

            })
            .build();
    }
}
