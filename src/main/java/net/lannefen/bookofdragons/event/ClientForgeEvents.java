/*
 * Client-side Forge event hooks for dragon riding, dragon sounds, ocean waves, a roost debug
 * overlay and a short rattlestaff hand animation. Every client tick end advances the wave manager,
 * checks F6 to toggle the roost debug flag, and counts down per-player rattlestaff timers while
 * recomputing their rotation triples. Other classes start an animation with
 * startRattlestaffAnimation and read it back through the getters, which see the two shared maps.
 * Render-stage events draw waves through a lazily created WaveRenderer and, when debug is on,
 * green lines from each dragon to its roost. Unloading a client level resets the waves and
 * discards that renderer.
 */
package net.lannefen.bookofdragons.event;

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

import net.lannefen.bookofdragons.client.sound.DragonSoundClientHelper;
import net.lannefen.bookofdragons.client.waves.DragonWaveManager;
import net.lannefen.bookofdragons.client.waves.render.WaveRenderer;
import net.lannefen.bookofdragons.config.ModClientConfig;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.vfx.DragonRenderer;
import net.lannefen.bookofdragons.entity.custom.dragon.NightfuryEntity;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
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
     * Remaining animation ticks per player; having a key here is what counts as an active
     * animation.
     */
    private static final Map<UUID, Integer> playerAnimationTimers = new ConcurrentHashMap<>();
    /**
     * Rotation triple {x, y, z} per player, written only by the client tick, so it is absent
     * between startRattlestaffAnimation and the next tick end.
     */
    private static final Map<UUID, float[]> playerAnimationData = new ConcurrentHashMap<>();
    /**
     * Created on the first AFTER_TRANSLUCENT_BLOCKS stage and set back to null on client level
     * unload, so the next render builds a fresh one.
     */
    private static WaveRenderer waveRenderer;
    private static long lastDebugLogTime = 0;
    private static boolean roostDebugEnabled = false;
    /**
     * Key state from the previous tick, kept so the toggle fires once per press instead of once
     * per tick held.
     */
    private static boolean f6WasPressed = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Work runs once per tick, in the END phase only.
        if (event.phase == TickEvent.Phase.END) {
            // Tick waves
            DragonWaveManager.getInstance().tick();

            // Check for F6 key to toggle roost debug
            long window = Minecraft.m_91087_().m_91268_().m_85439_();
            boolean f6Pressed = InputConstants.m_84830_(window, 295); // F6 key code

            // Rising edge only: holding F6 across many ticks flips the flag once; the status
            // message is skipped when there is no player but the flag still flips.
            if (f6Pressed && !f6WasPressed) {
                roostDebugEnabled = !roostDebugEnabled;
                if (Minecraft.m_91087_().f_91074_ != null) {
                    Minecraft.m_91087_().f_91074_.m_5661_(
                            Component.m_237113_("Roost Debug: " + (roostDebugEnabled ? "ON" : "OFF")),
                            true
                    );
                }
            }
            f6WasPressed = f6Pressed;

            // Tick rattlestaff animations
            playerAnimationTimers.forEach((uuid, ticks) -> {
                // A timer at 1 or below ends the animation and clears both maps; entries may be
                // removed during forEach because ConcurrentHashMap iteration tolerates changes.
                if (ticks <= 1) {
                    playerAnimationTimers.remove(uuid);
                    playerAnimationData.remove(uuid);
                } else {
                    playerAnimationTimers.put(uuid, ticks - 1);

                    // Computed from the value before the decrement: at ticks=20 progress is 0 and
                    // intensity 1; at ticks=2 progress is 0.9 and intensity 0.1, so the shake
                    // fades out. A 20-tick start gives 19 updates before removal.
                    float animProgress = (20 - ticks) / 20.0f;
                    float shakeIntensity = 1.0f - animProgress;
                    float shakeAngle = (float) Math.sin(ticks * 1.5) * 0.3f * shakeIntensity;

                    float xRot = -1.2f;
                    float yRot = shakeAngle;
                    float zRot = shakeAngle * 0.5f;

                    playerAnimationData.put(uuid, new float[]{xRot, yRot, zRot});
                }
            });
        }
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // Apply first-person FOV offset when riding a dragon
        if (event.getCamera().m_90594_()) {
            // When this camera check is true the FOV is left unchanged.
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_20202_() instanceof DragonBase) {
            double offset = ModClientConfig.getFirstPersonFovOffset();

            // Only apply if offset is non-zero
            if (Math.abs(offset) > 0.001) {
                // Offsets within 0.001 of zero are ignored, e.g. 0.0005 leaves the FOV as
                // computed.
                event.setFOV(event.getFOV() + offset);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityMount(EntityMountEvent event) {
        // Clear cached rider position when dismounting
        if (event.isDismounting() && event.getEntityBeingMounted() instanceof DragonBase dragon) {
            // Only the client-side level clears the renderer's cached rider matrix for this dragon
            // id.
            if (event.getLevel().f_46443_) {
                DragonRenderer.removeRiderMatrix(dragon.m_19879_());
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Server-side living ticks are ignored.
        if (!event.getEntity().m_9236_().m_5776_()) return;

        if (event.getEntity() instanceof NightfuryEntity nightfury) {
            DragonSoundClientHelper.tickNightfuryDiveSounds(nightfury);
        }

        // Handle roar camera shake for any dragon
        if (event.getEntity() instanceof DragonBase dragon && dragon.isRoaringPublic()) {
            DragonSoundClientHelper.handleRoarCameraShake(dragon);
        }
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (!event.getLevel().m_5776_()) return;

        if (event.getEntity() instanceof DragonBase dragon) {
            // Looping sounds owned by a dragon are stopped when it leaves a client level, so they
            // do not keep playing without an entity.
            DragonSoundClientHelper.stopAllLoopingSounds(
                    dragon.getActiveLoopingSounds());
        }
    }

    public static void startRattlestaffAnimation(UUID uuid) {
        // Restarting overwrites the timer with 20, while the old rotation data stays until the
        // next tick recomputes it.
        playerAnimationTimers.put(uuid, 20);
    }

    public static boolean isAnimationActive(UUID uuid) {
        return playerAnimationTimers.containsKey(uuid);
    }

    public static int getAnimationTicks(UUID uuid) {
        // Returns 0 when no animation is running for this player.
        return playerAnimationTimers.getOrDefault(uuid, 0);
    }

    public static float[] getAnimationData(UUID uuid) {
        // May return null, both for players without an animation and just after one starts.
        return playerAnimationData.get(uuid);
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Render waves
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            if (waveRenderer == null) {
                waveRenderer = new WaveRenderer();
            }
            waveRenderer.render(event.getPoseStack(), event.getCamera());
        }

        // Render roost position debug info
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            Minecraft mc = Minecraft.m_91087_();
            // Returning here also skips the rest of the event; there is nothing after this stage
            // block, so waves are unaffected.
            if (!roostDebugEnabled || mc.f_91073_ == null) return;

            // Throttled to once every 5 seconds
            long now = System.currentTimeMillis();
            if (now - lastDebugLogTime > 5000) {
                lastDebugLogTime = now;

                mc.f_91073_.m_104735_().forEach(entity -> {
                    if (entity instanceof DragonBase dragon) {
                    }
                });
            }

            // Depth testing ends up disabled, so the lines show through blocks; it is enabled
            // again after drawing.
            RenderSystem.enableDepthTest();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.lineWidth(2.0f);
            RenderSystem.disableDepthTest();

            Tesselator tesselator =
                    Tesselator.m_85913_();
            BufferBuilder buffer = tesselator.m_85915_();

            Camera camera = event.getCamera();
            Vec3 camPos = camera.m_90583_();

            PoseStack poseStack = event.getPoseStack();

            // Verwende POSITION_COLOR Shader
            RenderSystem.setShader(GameRenderer::m_172811_);

            // LINES mode pairs vertices, so each dragon must add exactly two.
            buffer.m_166779_(VertexFormat.Mode.LINES,
                    DefaultVertexFormat.f_85815_);

            // Nur Drachen
            mc.f_91073_.m_104735_().forEach(entity -> {
                if (entity instanceof DragonBase dragon && dragon.hasRoost()) {
                    BlockPos roost = dragon.getRoostPosition();

                    // The line starts at half the dragon's height above its position and ends at
                    // the roost block's centre.
                    Vec3 dragonPos = dragon.m_20182_().m_82520_(0, dragon.m_20206_() * 0.5, 0);
                    Vec3 roostPos = Vec3.m_82512_(roost);

                    Matrix4f matrix = poseStack.m_85850_().m_252922_();

                    // Linie Drache → Roost (nur diese Linie)
                    buffer.m_252986_(matrix,
                                    (float) (dragonPos.f_82479_ - camPos.f_82479_),
                                    (float) (dragonPos.f_82480_ - camPos.f_82480_),
                                    (float) (dragonPos.f_82481_ - camPos.f_82481_))
                            .m_85950_(0.0f, 1.0f, 0.0f, 1.0f)
                            .m_5752_();

                    buffer.m_252986_(matrix,
                                    (float) (roostPos.f_82479_ - camPos.f_82479_),
                                    (float) (roostPos.f_82480_ - camPos.f_82480_),
                                    (float) (roostPos.f_82481_ - camPos.f_82481_))
                            .m_85950_(0.0f, 1.0f, 0.0f, 1.0f)
                            .m_5752_();
                }
            });

            // Draws the batch; with no dragons that have a roost the batch is empty.
            tesselator.m_85914_();

            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!event.getLevel().m_5776_()) return;

        // Wave state is cleared only for client levels, so stale waves are not carried into the
        // next world.
        DragonWaveManager.getInstance().reset();

        if (waveRenderer != null) {
            waveRenderer.cleanup();
            waveRenderer = null;
        }
    }
}
