/*
 * Client-side Forge event handlers that connect dragon riding to the camera, rendering and
 * short-lived per-player state. Each client tick advances the wave manager, toggles a roost debug
 * overlay when F6 goes from up to down, and counts down per-player animation timers; other code
 * reads the resulting rotations through the static getters. Mounting a dragon saves the camera
 * perspective and restoring it happens on dismount, while FOV computation adds a smoothed speed
 * offset while riding. Render stages draw waves and, with debug on, roost lines; entity removal
 * and level unload release the renderer, wave and texture state.
 */
package net.lannefen.bookofdragons.client.event;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lannefen.bookofdragons.client.genetics.GeneticsTextureCache;
import net.lannefen.bookofdragons.client.render.dragon.DragonRendererAz;
import net.lannefen.bookofdragons.client.sound.DragonSoundClientHelper;
import net.lannefen.bookofdragons.client.waves.DragonWaveManager;
import net.lannefen.bookofdragons.client.waves.render.WaveRenderer;
import net.lannefen.bookofdragons.config.ModClientConfig;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.entity.custom.dragon.NightfuryEntity;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientForgeEvents {

    /**
     * Remaining ticks per player UUID: startRattlestaffAnimation sets 20 and onClientTick removes
     * the entry once it reaches 1. A ConcurrentHashMap is needed because the tick loop calls
     * remove and put while iterating over this same map.
     */
    private static final Map<UUID, Integer> playerAnimationTimers = new ConcurrentHashMap<>();
    /**
     * Rotation triple {rx, ry, rz} per UUID, rebuilt on every tick from the timer and removed
     * together with it; it stays absent until the first client tick after a start.
     */
    private static final Map<UUID, float[]>  playerAnimationData   = new ConcurrentHashMap<>();
    /**
     * Created lazily at the first AFTER_TRANSLUCENT_BLOCKS stage, then cleaned up and set back to
     * null on level unload so the next level gets a fresh one.
     */
    private static WaveRenderer waveRenderer;
    private static long lastDebugLogTime = 0;
    private static boolean roostDebugEnabled = false;
    /**
     * F6 state from the previous tick, so holding the key down toggles the debug flag only once.
     */
    private static boolean f6WasPressed = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase keeps the countdown and wave tick to one step per game tick
        // instead of two.
        if (event.phase != TickEvent.Phase.END) return;

        DragonWaveManager.getInstance().tick();

        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        // 295 is the GLFW key code for F6
        boolean f6Pressed = InputConstants.m_84830_(window, 295);
        if (f6Pressed && !f6WasPressed) {
            roostDebugEnabled = !roostDebugEnabled;
            if (Minecraft.m_91087_().f_91074_ != null) {
                Minecraft.m_91087_().f_91074_.m_5661_(
                        Component.m_237113_("Roost Debug: " + (roostDebugEnabled ? "ON" : "OFF")), true);
            }
        }
        f6WasPressed = f6Pressed;

        playerAnimationTimers.forEach((uuid, ticks) -> {
            // An entry at 1 or lower is dropped along with its data, so a start at 20 yields 19
            // updates with ticks 20 down to 2.
            if (ticks <= 1) {
                playerAnimationTimers.remove(uuid);
                playerAnimationData.remove(uuid);
            } else {
                playerAnimationTimers.put(uuid, ticks - 1);
                // The intensity works out to ticks / 20, fading the shake as the timer runs down.
                // Example: ticks 10 gives f 0.5, intensity 0.5 and shake sin(15) * 0.3 * 0.5,
                // about 0.098.
                float f         = (20 - ticks) / 20.0f;
                float intensity = 1.0f - f;
                float shake     = (float) Math.sin(ticks * 1.5) * 0.3f * intensity;
                // The x rotation stays fixed at -1.2 for the whole animation; only y and z (half
                // of y) carry the shake.
                float rx        = -1.2f;
                float ry        = shake;
                float rz        = shake * 0.5f;
                playerAnimationData.put(uuid, new float[]{rx, ry, rz});
            }
        });
    }


    /**
     * Nanosecond time of the previous render START; 0 marks that no frame has been seen yet.
     */
    private static long lastRenderNanoTime = 0;

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;

        long now = System.nanoTime();
        float renderPartialTick;
        // The value is seconds since the previous frame, not a partial tick. The first frame, a
        // gap above 0.2 s, or a non-positive delta falls back to 0.016 s; for example, frames 25
        // ms apart give 0.025.
        if (lastRenderNanoTime == 0) {
            renderPartialTick = 0.016f;
        } else {
            renderPartialTick = (float)((now - lastRenderNanoTime) / 1_000_000_000.0);
            if (renderPartialTick > 0.2f || renderPartialTick <= 0.0f) renderPartialTick = 0.016f;
        }
        lastRenderNanoTime = now;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        Entity vehicle = mc.f_91074_.m_20202_();

        if (vehicle instanceof DragonFlyingRideableBase flyingDragon) {
            var rotComp = flyingDragon.componentRegistry.get(DragonFlightRotationComponent.class);
            // Pending roll input is applied with the frame time on every frame, but only while the
            // component reports a roll in progress.
            if (rotComp != null && rotComp.isRolling()) {
                rotComp.flushPendingInput(renderPartialTick);
            }
        }
    }


    /**
     * Carried across frames so the speed offset ramps in and out; reset to 0 whenever the player
     * is not on a dragon, so the next mount starts without a leftover offset.
     */
    private static double smoothedFovOffset = 0.0;

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !(mc.f_91074_.m_20202_() instanceof DragonBase dragon)) {
            smoothedFovOffset = 0.0;
            return;
        }

        double fov = event.getFOV();
        double targetFovOffset = 0.0;

        boolean isFirstPerson = !event.getCamera().m_90594_();
        if (isFirstPerson) {
            double fpOffset = ModClientConfig.getFirstPersonFovOffset();
            // Offsets within 0.001 of zero are treated as unset and skipped.
            if (Math.abs(fpOffset) > 0.001) {
                fov += fpOffset;
            }
        }

        if (ModClientConfig.isSpeedFovEffectEnabled() && dragon instanceof DragonFlyingRideableBase flyingDragon) {
            float throttle = flyingDragon.getThrottleLevel();
            // The effect starts above 0.8 throttle. Example: caps 1.5 and 1.2 give max 1.5 and
            // range 0.7, so throttle 1.15 gives progress 0.5 and baseIncrease 0.1; with strength 1
            // and an event FOV of 70 the target is 7. The floor of 1.0 keeps the range at least
            // 0.2, so the division never hits zero.
            if (throttle > 0.8f) {
                float diveCap      = flyingDragon.getStatSheet().diveOverdriveCap;
                float forwardCap   = flyingDragon.getStatSheet().forwardOverdriveCap;
                float maxThrottle  = Math.max(diveCap, forwardCap);
                maxThrottle = Math.max(maxThrottle, 1.0f);

                float range             = maxThrottle - 0.8f;
                float progress          = (throttle - 0.8f) / range;
                float clamped           = Mth.m_14036_(progress, 0.0f, 1.0f);
                double baseIncrease     = clamped * 0.2;
                double strength         = ModClientConfig.getSpeedFovEffectStrength();
                // Scaled from the event's FOV, not from fov, so the first-person offset added
                // above does not enlarge the speed effect.
                targetFovOffset         = event.getFOV() * (baseIncrease * strength);
            }
        }

        float tickDelta = mc.m_91297_();
        // The smoothed offset is blended toward the target with weight alpha each frame rather
        // than jumping to it.
        double alpha = 0.1 * tickDelta;
        smoothedFovOffset = Mth.m_14139_(alpha, smoothedFovOffset, targetFovOffset);

        fov += smoothedFovOffset;

        // The final FOV is kept within 10 to 135 after both offsets are added.
        if (fov > 135.0) fov = 135.0;
        if (fov < 10.0) fov = 10.0;

        event.setFOV(fov);
    }

    /**
     * Perspective in use just before mounting. It is restored and cleared on dismount, and null
     * means there is nothing to restore.
     */
    private static CameraType preMountCameraType = null;
    
    /**
     * Perspective in use at the last dismount. It is only read on the next mount, and only when
     * the remember option is enabled.
     */
    private static CameraType lastRidingCameraType = null;

    @SubscribeEvent
    public static void onEntityMount(EntityMountEvent event) {
        if (!(event.getEntityBeingMounted() instanceof DragonBase)) return;
        // The change only applies on the client level and when the local player is the one
        // mounting or dismounting.
        if (!event.getLevel().m_5776_()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || event.getEntityMounting() != mc.f_91074_) return;

        if (!event.isDismounting()) {
            preMountCameraType = mc.f_91066_.m_92176_();
            
            CameraType targetPerspective;
            if (ModClientConfig.isRememberLastCameraPerspective() && lastRidingCameraType != null) {
                targetPerspective = lastRidingCameraType;
            } else {
                targetPerspective = ModClientConfig.getRidingCameraPerspective() == 
                        ModClientConfig.CameraPerspective.FIRST_PERSON ?
                        CameraType.FIRST_PERSON : CameraType.THIRD_PERSON_BACK;
            }

            mc.f_91066_.m_92157_(targetPerspective);
        } else {
            // Read before the pre-mount perspective is restored, so the value saved is the one
            // used while riding.
            if (ModClientConfig.isRememberLastCameraPerspective()) {
                lastRidingCameraType = mc.f_91066_.m_92176_();
            }

            if (preMountCameraType != null) {
                mc.f_91066_.m_92157_(preMountCameraType);
                preMountCameraType = null;
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!event.getEntity().m_9236_().m_5776_()) return;
        // Nightfury dive sounds are ticked only on the client-side copy of the entity.
        if (event.getEntity() instanceof NightfuryEntity nf) {
            DragonSoundClientHelper.tickNightfuryDiveSounds(nf);
        }
    }

    /**
     * Starts or restarts a 20-tick countdown; getAnimationData stays null until the next client
     * tick fills it in.
     */
    public static void startRattlestaffAnimation(UUID uuid) {
        playerAnimationTimers.put(uuid, 20);
    }

    public static boolean isAnimationActive(UUID uuid) {
        return playerAnimationTimers.containsKey(uuid);
    }

    public static int getAnimationTicks(UUID uuid) {
        return playerAnimationTimers.getOrDefault(uuid, 0);
    }

    /**
     * Returns null before the first tick of an animation and after it expires, so callers must
     * check.
     */
    public static float[] getAnimationData(UUID uuid) {
        return playerAnimationData.get(uuid);
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            if (waveRenderer == null) waveRenderer = new WaveRenderer();
            waveRenderer.render(event.getPoseStack(), event.getCamera());
        }

        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            Minecraft mc = Minecraft.m_91087_();
            // This return only skips the debug drawing; the wave pass belongs to the separate
            // AFTER_TRANSLUCENT_BLOCKS stage above.
            if (!roostDebugEnabled || mc.f_91073_ == null) return;

            long now = System.currentTimeMillis();
            if (now - lastDebugLogTime > 5000) {
                lastDebugLogTime = now;
                for (Entity entity : mc.f_91073_.m_104735_()) {
                    if (entity instanceof DragonBase dragon) {
                    }
                }
            }

            RenderSystem.enableDepthTest();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.lineWidth(2.0f);
            RenderSystem.disableDepthTest();

            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder buffer = tesselator.m_85915_();

            Camera camera = event.getCamera();
            Vec3 camPos = camera.m_90583_();
            PoseStack poseStack = event.getPoseStack();

            // Draw a green line from each dragon to its roost
            RenderSystem.setShader(GameRenderer::m_172811_);
            // Every dragon with a roost adds exactly two vertices, forming one segment in LINES
            // mode.
            buffer.m_166779_(VertexFormat.Mode.LINES, DefaultVertexFormat.f_85815_);

            for (Entity entity : mc.f_91073_.m_104735_()) {
                if (!(entity instanceof DragonBase dragon) || !dragon.hasRoost()) continue;

                BlockPos roost = dragon.getRoostPosition();
                // The line starts at half the dragon's height above its position. Both ends have
                // the camera position subtracted, so vertices are given relative to the camera.
                Vec3 dragonPos = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.5, 0.0);
                Vec3 roostVec  = Vec3.m_82512_(roost);
                Matrix4f matrix = poseStack.m_85850_().m_252922_();
                buffer.m_252986_(matrix, (float)(dragonPos.f_82479_ - camPos.f_82479_), (float)(dragonPos.f_82480_ - camPos.f_82480_), (float)(dragonPos.f_82481_ - camPos.f_82481_)).m_85950_(0f, 1f, 0f, 1f).m_5752_();
                buffer.m_252986_(matrix, (float)(roostVec.f_82479_  - camPos.f_82479_), (float)(roostVec.f_82480_  - camPos.f_82480_), (float)(roostVec.f_82481_  - camPos.f_82481_)).m_85950_(0f, 1f, 0f, 1f).m_5752_();
            }

            // Draws all queued lines in one batch, then restores depth testing and turns blending
            // off.
            tesselator.m_85914_();
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
        }
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        // Renderer cleanup runs only for client levels.
        if (!event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof DragonBase dragon) {
            DragonRendererAz.onDragonRemoved(dragon);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!event.getLevel().m_5776_()) return;
        // Wave state, the wave renderer and the genetics texture cache are all cleared so nothing
        // carries over into the next level.
        DragonWaveManager.getInstance().reset();
        if (waveRenderer != null) {
            waveRenderer.cleanup();
            waveRenderer = null;
        }
        GeneticsTextureCache.INSTANCE.clear();
    }
}
