/*
 * Client-only Forge event handlers for riding and showing the mod's dragons. The MOD-bus class
 * runs once during loading: it binds the dragon inventory screen, sets render layers for the scale
 * blocks, and registers the whistle's item property, particle providers, entity renderers, key
 * mappings and whistle tint. The FORGE-bus class runs during play. Each frame it adjusts camera
 * angles and position while the local player's m_20202_() is a DragonBase, and on key or mouse
 * input it sends control messages to the server through ControlNetwork. Static fields there
 * remember earlier key levels so some messages go out only when a key changes, and GUI overlay
 * drawing is handed to DragonRiderHUD and DragonDebugOverlay.
 */
package net.lannefen.bookofdragons.event;

import net.lannefen.bookofdragons.block.ModBlocks;
import net.lannefen.bookofdragons.client.gui.DragonRiderHUD;
import net.lannefen.bookofdragons.config.ModClientConfig;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.animation.extraction.CameraBoneExtractor;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBreathUser;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonProjectileUser;
import net.lannefen.bookofdragons.entity.client.egg.DragonEggEntityRenderer;
import net.lannefen.bookofdragons.entity.client.hooligan_drifter.HooliganDrifterRenderer;
import net.lannefen.bookofdragons.entity.client.projectile.BaseProjectileRenderer;
import net.lannefen.bookofdragons.entity.client.projectile.UnifiedBreathRenderer;
import net.lannefen.bookofdragons.entity.client.yak.YakRenderer;
import net.lannefen.bookofdragons.inventory.DragonInventoryScreen;
import net.lannefen.bookofdragons.inventory.ModMenuTypes;
import net.lannefen.bookofdragons.item.ModItems;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.ControlMessageAscend;
import net.lannefen.bookofdragons.network.message.ControlMessageBreath;
import net.lannefen.bookofdragons.network.message.ControlMessageDescend;
import net.lannefen.bookofdragons.network.message.ControlMessageFire;
import net.lannefen.bookofdragons.network.message.ControlMessageFreeLook;
import net.lannefen.bookofdragons.network.message.ControlMessageSecondaryAbility;
import net.lannefen.bookofdragons.network.message.ControlMessageSprint;
import net.lannefen.bookofdragons.network.message.OpenDragonGUIMessage;
import net.lannefen.bookofdragons.particle.ModParticles;
import net.lannefen.bookofdragons.particle.client.FuryTrailParticle;
import net.lannefen.bookofdragons.particle.custom.NadderSparkParticle;
import net.lannefen.bookofdragons.util.CameraLeanData;
import net.lannefen.bookofdragons.util.CameraShakeUtil;
import net.lannefen.bookofdragons.util.DragonDebugOverlay;
import net.lannefen.bookofdragons.util.DragonNametagDebug;
import net.lannefen.bookofdragons.util.KeyBindings;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Has no members of its own; Forge finds the two nested classes through their EventBusSubscriber
 * annotations, one per event bus, and both are limited to the client distribution so a dedicated
 * server skips them.
 */
public class ClientEvents {

    /**
     * MOD-bus handlers receive registration and setup events that fire during loading, not per
     * tick or per frame.
     */
    @Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModBusEvents {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // These registrations touch shared client tables, so enqueueWork defers them to the
            // main thread after the parallel setup stage. The whistle's tooting property returns
            // 1.0 only when a holder entity exists, its m_6117_() is true and its m_21211_() is
            // the very same stack object (compared with ==, so an equal copy yields 0.0);
            // otherwise it returns 0.0.
            event.enqueueWork(() -> {

                // Pairs the dragon inventory menu type with the DragonInventoryScreen constructor
                // through MenuScreens, so the client has a screen to build when that menu opens.
                MenuScreens.m_96206_(ModMenuTypes.DRAGON_INVENTORY_MENU.get(), DragonInventoryScreen::new);

                // Cutout for scales (Nightfury, Nadder, Nightmare, Gronckle)
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_NIGHTFURY_SCALES.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_NADDER_SCALES.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_NIGHTMARE_SCALES.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_GRONCKLE_SCALES.get(), RenderType.m_110463_());

                // Zippleback, Skrill & Whispering Death blocks - use CUTOUT renderer
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_ZIPPLEBACK_SCALES.get(), RenderType.m_110463_());
                // Every scale block gets the same RenderType; a scale block added later needs its
                // own call here to share that layer.
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_SKRILL_SCALES.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_WHISPERINGDEATH_SCALES.get(), RenderType.m_110463_());

                // Dragon Whistle tooting animation
                ItemProperties.register(
                        ModItems.DRAGON_WHISTLE.get(),
                        new ResourceLocation("tooting"),
                        (stack, level, entity, seed) ->
                                entity != null
                                        && entity.m_6117_()
                                        && entity.m_21211_() == stack
                                        ? 1.0F
                                        : 0.0F
                );
            });
        }

        @SubscribeEvent
        public static void registerParticleFactories(RegisterParticleProvidersEvent event) {
            // registerSpriteSet hands each Provider constructor the particle type's sprite set, so
            // these providers are built with sprites rather than as single-sprite particles.
            event.registerSpriteSet(ModParticles.FURY_TRAIL.get(), FuryTrailParticle.Provider::new);
            event.registerSpriteSet(ModParticles.NADDERSPARK.get(), NadderSparkParticle.Provider::new);
        }

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Only factories are stored here; Forge calls each constructor with a renderer context
            // later, when it builds entity renderers.
            event.registerEntityRenderer(ModEntities.UNIFIED_PROJECTILE.get(), BaseProjectileRenderer::new);
            event.registerEntityRenderer(ModEntities.STREAM_BREATH_PROJECTILE.get(), UnifiedBreathRenderer::new);
            event.registerEntityRenderer(ModEntities.DRAGON_EGG_ENTITY.get(), DragonEggEntityRenderer::new);
            event.registerEntityRenderer(ModEntities.YAK.get(), YakRenderer::new);
            event.registerEntityRenderer(ModEntities.HOOLIGAN_DRIFTER.get(), HooliganDrifterRenderer::new);
        }

        @SubscribeEvent
        public static void onKeyRegister(RegisterKeyMappingsEvent event) {
            // These are the same KeyBindings instances that the FORGE-bus handlers query, so a
            // binding left out of this list never appears in the controls menu.
            event.register(KeyBindings.OPEN_DRAGON_INVENTORY_KEY);
            event.register(KeyBindings.DRAGON_SECONDARY_ABILITY_KEY);
            event.register(KeyBindings.DRAGON_DEBUG_TOGGLE_KEY);
            event.register(KeyBindings.DRAGON_SPRINT_KEY);
            event.register(KeyBindings.DRAGON_PRIMARY_ABILITY_KEY);
            event.register(KeyBindings.DRAGON_FREE_CAMERA_KEY);
        }

        /**
         * Color handler for dyeable items (Dragon Whistle)
         */
        @SubscribeEvent
        public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
            event.register(
                    (stack, tintIndex) -> {
                        // Only tint layer 1 carries the dye: it returns the whistle's stored
                        // color, while other layers, and any stack whose item is not a
                        // DyeableLeatherItem, get -1, which is all bits set (opaque white) and
                        // leaves the texture's colors as drawn.
                        if (tintIndex == 1) {
                            Item item = stack.m_41720_();
                            if (item instanceof DyeableLeatherItem) {
                                return ((DyeableLeatherItem) item).m_41121_(stack); // Read dye color
                            }
                        }
                        return -1;
                    },
                    ModItems.DRAGON_WHISTLE.get() // Whistle
            );
        }
    }

    /**
     * FORGE-bus handlers receive in-game events: camera angle setup every frame, keyboard and
     * mouse input, screen opening and GUI overlay drawing.
     */
    @Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientForgeEvents {

        // Sprint toggle state
        private static boolean sprintToggled = false;
        /**
         * The last-state fields keep the key levels seen on the previous input event, so the
         * handlers can react to changes: lastSprintKeyState finds the press edge in toggle mode,
         * and the ability and free-camera states stop repeats while a key is held. They are static
         * and shared by every dragon ridden in the session.
         */
        private static boolean lastSprintKeyState = false;
        private static boolean lastPrimaryAbilityState = false;
        private static boolean lastFreeCameraState = false;

        /**
         * Steps run in a fixed order: shake on pitch and yaw, then a distance adjustment, then
         * lean, roll and lean offset, then saddle-bone placement. The distance and saddle sections
         * test the same options value, m_92176_().m_90612_(), with opposite sense, so at most one
         * of them moves the camera in a frame.
         */
        @SubscribeEvent
        public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
            // Apply camera shake first
            if (CameraShakeUtil.isShaking()) {
                // Shake offsets are added to the angles already in the event rather than replacing
                // them, so values set earlier in the frame are kept.
                float pitchOffset = CameraShakeUtil.getShakePitch();
                float yawOffset = CameraShakeUtil.getShakeYaw();
                event.setPitch(event.getPitch() + pitchOffset);
                event.setYaw(event.getYaw() + yawOffset);
            }

            Camera cam = event.getCamera();
            // Runs only when the m_90612_() check is false and the local player's m_20202_() is a
            // DragonBase.
            if (!Minecraft.m_91087_().f_91066_.m_92176_().m_90612_()) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null && mc.f_91074_.m_20202_() instanceof DragonBase) {
                    // The configured distance is scaled by the weight class of the camera entity
                    // if it is a DragonBase, or else of the dragon under the camera player. With
                    // 4.0 in the config and a multiplier of 1.5 the target becomes 6.0. Any
                    // exception while reading the type is swallowed, leaving the unscaled
                    // distance.
                    double targetDist = ModClientConfig.getThirdPersonDistance();
                    Entity entity = cam.m_90592_();
                    if (entity != null) {
                        try {
                            if (entity instanceof DragonBase dragon) {
                                targetDist *= dragon.getDragonType().getWeightClass().getCameraDistanceMultiplier();
                            } else if (entity instanceof Player player && player.m_20202_() instanceof DragonBase playerDragon) {
                                targetDist *= playerDragon.getDragonType().getWeightClass().getCameraDistanceMultiplier();
                            }
                        } catch (Exception ignored) {}

                        // Leaves the camera alone when the target is within 0.01 of 4.0: the 6.0
                        // example differs by 2.0 and is repositioned, while 4.005 is skipped.
                        if (Math.abs(targetDist - 4.0) > 0.01) {
                            float partialTick = Minecraft.m_91087_().getPartialTick();

                            // Вычисляем forwards как ЕДИНИЧНЫЙ вектор (без множителей!)
                            float pitchRad = cam.m_90589_() * 0.017453292F;
                            // 0.017453292 is π/180, turning the camera's degrees into radians; yaw
                            // is negated before taking sine and cosine.
                            float negYawRad = -cam.m_90590_() * 0.017453292F;
                            float cosNegYaw = Mth.m_14089_(negYawRad);
                            float sinNegYaw = Mth.m_14031_(negYawRad);
                            float cosPitch = Mth.m_14089_(pitchRad);
                            float sinPitch = Mth.m_14031_(pitchRad);

                            // x = sin(-yaw)·cos(pitch), y = -sin(pitch), z = cos(-yaw)·cos(pitch),
                            // which has length 1. Yaw 0 and pitch 0 give (0, 0, 1), yaw 90 gives
                            // (-1, 0, 0), and pitch 90 gives (0, -1, 0).
                            Vec3 forwards = new Vec3(sinNegYaw * cosPitch, -sinPitch, cosNegYaw * cosPitch);

                            // Ставим камеру в точку глаз сущности, чтобы расчёт коллизий шёл от неё
                            Vec3 pivot = entity.m_20299_(partialTick);
                            // Order matters: the distance query next measures from the camera's
                            // current position, so the camera must sit at the eye point first or
                            // the query would start from the default placement.
                            cam.m_90581_(pivot);

                            // Дистанция с учётом коллизий
                            double actualDist = cam.m_90566_(targetDist);

                            // Отодвигаем камеру назад на рассчитанную дистанцию
                            cam.m_90581_(pivot.m_82546_(forwards.m_82490_(actualDist)));
                        }
                    }
                }
            }
            // Lean runs in any camera mode while riding a DragonBase; otherwise
            // CameraLeanData.reset() is called every frame.
            Player player = Minecraft.m_91087_().f_91074_;
            if (player != null && player.m_20202_() instanceof DragonBase dragon) {
                // Get dragon rotation data
                float rollRadians = 0.0f;
                // Dragons that are not DragonFlyingRideableBase keep zero roll, pitch and yaw
                // speed, so only the class-based scale factors reach CameraLeanData with non-zero
                // values.
                float pitchRadians = 0.0f;
                float yawSpeed = 0.0f;

                // Only flying dragons have full rotation data
                if (dragon instanceof DragonFlyingRideableBase flyingDragon) {
                    rollRadians = flyingDragon.getSmoothedRoll();
                    pitchRadians = flyingDragon.getSmoothedPitch();
                    yawSpeed = flyingDragon.getYawSpeed();
                }

                // Convert to degrees for the lean system
                float rollDegrees = (float) Math.toDegrees(rollRadians);
                float pitchDegrees = (float) Math.toDegrees(pitchRadians);

                // Apply weight class multiplier
                float leanMultiplier = dragon.getDragonClass().getCameraLeanMultiplier();
                // Only roll is scaled by the class multiplier; pitch goes on unscaled. A roll of
                // 0.2 rad is about 11.46 degrees, and with a multiplier of 0.5 scaledRoll is about
                // 5.73.
                float scaledRoll = rollDegrees * leanMultiplier;

                // Turn lean is scaled by the dragon class's base turn speed
                float dragonTurnSpeed = dragon.getDragonClass().getBaseTurnSpeed();
                // Scale turn lean relative to a baseline turn speed of 30
                float yawLeanScale = dragonTurnSpeed / 30.0f;

                // Update camera lean with current dragon state
                CameraLeanData.updateTarget(
                        scaledRoll,
                        pitchDegrees,
                        yawSpeed,
                        yawLeanScale  // Pass the scaled turn factor
                );

                // update() runs right after updateTarget, and the tilt and lean getters below are
                // read after it. The yaw scale passed above is turn speed over 30: a class turning
                // at 45 gives 1.5, and one at 15 gives 0.5.
                CameraLeanData.update();

                // === ROLL APPLICATION ===
                if (ModClientConfig.isCameraRollEnabled()) {

                    float cameraTilt = (float) CameraLeanData.getCameraTilt();

                    // Uses the unscaled rollDegrees with its sign flipped, plus the lean tilt, on
                    // top of the event's roll: event roll 0, roll 11.46 and tilt 2 give -9.46.
                    float totalRoll = event.getRoll() + -rollDegrees + cameraTilt;
                    event.setRoll(totalRoll);
                }

                Camera camera = event.getCamera();

                double leanX = CameraLeanData.getLeanX();
                double leanY = CameraLeanData.getLeanY();
                double leanZ = CameraLeanData.getLeanZ();
                // Применяем смещение ТОЛЬКО если оно больше 0.001
                if (Math.abs(leanX) > 0.001 || Math.abs(leanY) > 0.001 || Math.abs(leanZ) > 0.001) {
                    // Skipped when all three parts are at most 0.001 in magnitude; the arguments
                    // go in Z, Y, X order, so the lean Z value is passed first.
                    camera.m_90568_(leanZ, leanY, leanX);
                }

                if(Minecraft.m_91087_().f_91066_.m_92176_().m_90612_()) {
                    // Offsets are keyed by the dragon's entity id. A null offset, or any axis at
                    // 20 or more in magnitude, skips this placement, and the camera stays where
                    // the earlier steps put it.
                    Vec3 saddleOffset = CameraBoneExtractor.get(dragon.m_19879_());
                    if (saddleOffset != null && Math.abs(saddleOffset.f_82480_) < 20 && Math.abs(saddleOffset.f_82479_) < 20 && Math.abs(saddleOffset.f_82481_) < 20) {
                        float partialTick = Minecraft.m_91087_().getPartialTick();

                        // --- 1. ИНТЕРПОЛИРУЕМ ПОЗИЦИЮ ТЕЛА ---
                        // Мы берем последнюю позицию тела дракона, а затем "едем" к текущей
                        double interpX = Mth.m_14139_(partialTick, dragon.f_19854_, dragon.m_20185_());
                        double interpY = Mth.m_14139_(partialTick, dragon.f_19855_, dragon.m_20186_());
                        double interpZ = Mth.m_14139_(partialTick, dragon.f_19856_, dragon.m_20189_());

                        // --- 2. ПОЛУЧАЕМ РАБОЧИЕ УГЛЫ ---
                        float yawRad = (float) Math.toRadians(dragon.m_146908_());

                        // Grounded dragons keep zero pitch and roll, so the helpers return (0,
                        // eyeHeight, 0) and the eye sits straight above the bone.
                        float pitchRad = 0;
                        float rollRad = 0;

                        if (dragon instanceof DragonFlyingRideableBase flyingDragon) {
                            pitchRad = flyingDragon.getSmoothedPitch();
                            rollRad = flyingDragon.getSmoothedRoll();
                        }

                        // The player's eye height is the length the helpers rotate. With an eye
                        // height of 1.5, roll π/2 and zero yaw and pitch, they give X = 1.5, Y ≈ 0
                        // and Z ≈ 0, tipping the eye sideways.
                        double eyeHeight = player.m_20192_();
                        // --- 3. ТРАНСФОРМИРУЕМ СМЕЩЕНИЕ ГЛАЗ ---
                        // Считаем каждую ось отдельно по Yaw/Pitch/Roll
                        double rotatedEyeX = transformEyeOffsetX(eyeHeight, pitchRad, yawRad, rollRad);
                        double rotatedEyeY = transformEyeOffsetY(eyeHeight, pitchRad, yawRad, rollRad);
                        double rotatedEyeZ = transformEyeOffsetZ(eyeHeight, pitchRad, yawRad, rollRad);

                        // --- 4. ИТОГОВАЯ ПОЗИЦИЯ В МИРЕ ---
                        // Берем интерпол. позицию тела + защелку (бон) + смещенные глаза
                        double targetX = interpX + saddleOffset.f_82479_ + rotatedEyeX;
                        double targetY = interpY + saddleOffset.f_82480_ + rotatedEyeY;
                        double targetZ = interpZ + saddleOffset.f_82481_ + rotatedEyeZ;

                        camera.m_90584_(targetX, targetY, targetZ);
                    }
                }
            } else {
                // Reset camera lean when not on dragon
                CameraLeanData.reset();
            }
        }

        /**
         * Fires on every keyboard event for any key, so while riding, ascend, descend and sprint
         * are re-sent with current levels whenever any key event arrives, not only for their own
         * keys. Nothing runs without a player.
         */
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            Minecraft mc = Minecraft.m_91087_();
            Player player = mc.f_91074_;

            if (player == null) return;

            // The request carries the dragon's entity id so the server side receives which mount
            // it concerns.
            if (KeyBindings.OPEN_DRAGON_INVENTORY_KEY.m_90859_() && player.m_20202_() instanceof DragonBase dragon) {
                ControlNetwork.INSTANCE.sendToServer(new OpenDragonGUIMessage(dragon.m_19879_()));
            }

            if (player.m_20202_() instanceof DragonBase) {
                // Descend is driven by the sprint binding, the same key that drives sprinting
                // below, so on a grounded dragon one key event sends both messages.
                boolean jumpPressed = Minecraft.m_91087_().f_91066_.f_92089_.m_90857_();
                ControlNetwork.INSTANCE.sendToServer(new ControlMessageAscend(jumpPressed));

                boolean sprintPressed = KeyBindings.DRAGON_SPRINT_KEY.m_90857_();
                ControlNetwork.INSTANCE.sendToServer(new ControlMessageDescend(sprintPressed));
            }

            // Neither of these checks whether the player is riding; the debug toggle only cycles
            // local nametag modes and sends nothing.
            if (KeyBindings.DRAGON_SECONDARY_ABILITY_KEY.m_90859_()) {
                ControlNetwork.INSTANCE.sendToServer(new ControlMessageSecondaryAbility());
            }

            if (KeyBindings.DRAGON_DEBUG_TOGGLE_KEY.m_90859_()) {
                DragonNametagDebug.cycleMode();
            }

            // Sprint handling with toggle/hold support
            if (player.m_20202_() instanceof DragonBase sprintDragon && !sprintDragon.isFlying()) {
                boolean sprintKeyDown = KeyBindings.DRAGON_SPRINT_KEY.m_90857_();
                boolean shouldSprint;

                if (ModClientConfig.isSprintToggleMode()) {
                    // Toggle mode: флип на press (не на release)
                    if (sprintKeyDown && !lastSprintKeyState) {
                        sprintToggled = !sprintToggled;  // Переключаем при НАЖАТИИ
                    }
                    shouldSprint = sprintToggled;
                } else {
                    // Hold mode
                    shouldSprint = sprintKeyDown;
                }

                lastSprintKeyState = sprintKeyDown;  // Обновляем ПОСЛЕ проверки
                ControlNetwork.INSTANCE.sendToServer(new ControlMessageSprint(shouldSprint));

            } else if (sprintToggled) {
                // Reset toggle when not riding a grounded dragon
                sprintToggled = false;
            }

            // Sent only when the key level differs from the stored one, so holding a key sends one
            // true and releasing it one false. Breath wins if a dragon is both kinds; a dragon of
            // neither kind still updates the stored level but sends nothing.
            if (player.m_20202_() instanceof DragonBase primaryDragon) {
                boolean primaryDown = KeyBindings.DRAGON_PRIMARY_ABILITY_KEY.m_90857_();
                if (primaryDown != lastPrimaryAbilityState) {
                    lastPrimaryAbilityState = primaryDown;
                    if (primaryDragon instanceof DragonBreathUser) {
                        ControlNetwork.INSTANCE.sendToServer(new ControlMessageBreath(primaryDown));
                    } else if (primaryDragon instanceof DragonProjectileUser) {
                        ControlNetwork.INSTANCE.sendToServer(new ControlMessageFire(primaryDown));
                    }
                }

                boolean freeCamDown = KeyBindings.DRAGON_FREE_CAMERA_KEY.m_90857_();
                if (freeCamDown != lastFreeCameraState) {
                    lastFreeCameraState = freeCamDown;
                    ControlNetwork.INSTANCE.sendToServer(new ControlMessageFreeLook(freeCamDown));
                }
            }
        }

        /**
         * Sends free-look off whenever any screen opens while riding, so free look does not stay
         * on while input goes to the screen.
         */
        @SubscribeEvent
        public static void onScreenOpen(ScreenEvent.Opening event) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91074_.m_20202_() instanceof DragonBase) {
                // Reset free camera when opening a screen
                ControlNetwork.INSTANCE.sendToServer(new ControlMessageFreeLook(false));
            }
        }

        @SubscribeEvent
        public static void onMouseInput(InputEvent.MouseButton event) {
            Minecraft mc = Minecraft.m_91087_();
            // Clicks are ignored when mc.f_91080_ is non-null or there is no player.
            if (mc.f_91074_ == null || mc.f_91080_ != null) return;

            if (mc.f_91074_.m_20202_() instanceof DragonBase dragon) {
                // Covers bindings mapped to mouse buttons. Action 1 and 0 are GLFW's press and
                // release, so other actions send nothing; these sends leave the last-state fields
                // used by onKeyInput unchanged.
                if (KeyBindings.DRAGON_FREE_CAMERA_KEY.m_90830_(event.getButton())) {
                    if (event.getAction() == 1) {
                        ControlNetwork.INSTANCE.sendToServer(new ControlMessageFreeLook(true));
                    } else if (event.getAction() == 0) {
                        ControlNetwork.INSTANCE.sendToServer(new ControlMessageFreeLook(false));
                    }
                }

                if (KeyBindings.DRAGON_PRIMARY_ABILITY_KEY.m_90830_(event.getButton())) {
                    if (dragon instanceof DragonBreathUser) {
                        if (event.getAction() == 1) {
                            ControlNetwork.INSTANCE.sendToServer(new ControlMessageBreath(true));
                        } else if (event.getAction() == 0) {
                            ControlNetwork.INSTANCE.sendToServer(new ControlMessageBreath(false));
                        }
                    } else if (dragon instanceof DragonProjectileUser) {
                        if (event.getAction() == 1) {
                            ControlNetwork.INSTANCE.sendToServer(new ControlMessageFire(true));
                        } else if (event.getAction() == 0) {
                            ControlNetwork.INSTANCE.sendToServer(new ControlMessageFire(false));
                        }
                    }
                }
            }
        }

        // ==========================================
        // АЛГЕБРАИЧЕСКАЯ ТРАНСФОРМАЦИЯ ГЛАЗ
        // ==========================================

        // Matrix transformations:
        // eyeX = eyeOffset * (cos(Y)*sin(R)*cos(P) + cos(R)*sin(P)*sin(Y))
        // eyeY = eyeOffset * (cos(R)*cos(P))
        // eyeZ = eyeOffset * (sin(Y)*sin(R)*cos(P) - cos(R)*sin(P)*cos(Y))

        private static double transformEyeOffsetX(double eyeHeight, float pitch, float yaw, float roll) {
            // Angles are in radians. At zero angles the three helpers give (0, eyeHeight, 0); with
            // zero yaw and roll and a pitch of π/2 they give (0, 0, -eyeHeight).
            double rollX = Math.cos(yaw) * Math.sin(roll) * Math.cos(pitch);
            double pitchX = Math.cos(roll) * Math.sin(pitch) * Math.sin(yaw);
            return eyeHeight * (rollX + pitchX);
        }

        /**
         * Yaw drops out because turning about the vertical axis leaves height unchanged; height
         * shrinks only with roll and pitch.
         */
        private static double transformEyeOffsetY(double eyeHeight, float pitch, float yaw, float roll) {
            return eyeHeight * Math.cos(roll) * Math.cos(pitch);
        }

        /**
         * The yaw sine and cosine swap roles relative to X, so a yaw of π/2 moves the roll term
         * from X into Z.
         */
        private static double transformEyeOffsetZ(double eyeHeight, float pitch, float yaw, float roll) {
            double rollZ = Math.sin(yaw) * Math.sin(roll) * Math.cos(pitch);
            double pitchZ = -Math.cos(roll) * Math.sin(pitch) * Math.cos(yaw);
            return eyeHeight * (rollZ + pitchZ);
        }

        @SubscribeEvent
        public static void onRenderGuiOverlayPre(RenderGuiOverlayEvent.Pre event) {
            // Hands the event to DragonRiderHUD before each overlay is drawn.
            DragonRiderHUD.onRenderGuiOverlayPre(event);
        }

        @SubscribeEvent
        public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
            // Only render custom HUD elements on the HOTBAR overlay
            if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
            // Post fires once per overlay each frame, so filtering on HOTBAR draws both HUDs once
            // per frame, after the hotbar, rather than once per overlay.
            DragonRiderHUD.render(event.getGuiGraphics(), event.getPartialTick());
            DragonDebugOverlay.renderHUD(event);
        }
    }
}
