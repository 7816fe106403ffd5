/*
 * Client-side Forge event handlers for the dragon mod, split into two nested holders. The mod-bus
 * holder does one-time registration: a reload listener, a menu screen, block render layers, a
 * whistle item property and tint, particle providers, entity renderers and key mappings. While the
 * local player's m_20202_() is a DragonBase, the Forge-bus holder turns key and mouse input into
 * ControlNetwork messages for the server. It also bends the rendered camera's angles and position
 * from the dragon's flight state through DragonCameraState and CameraLeanData, and draws rider and
 * debug HUDs after the hotbar. Four static booleans remember earlier key states so that toggles
 * and press/release messages react to changes.
 */
package net.lannefen.bookofdragons.client.event;

import net.lannefen.bookofdragons.block.ModBlocks;
import net.lannefen.bookofdragons.client.debug.DragonDebugOverlay;
import net.lannefen.bookofdragons.client.debug.DragonNametagDebug;
import net.lannefen.bookofdragons.client.gui.DragonRiderHUD;
import net.lannefen.bookofdragons.client.gui.FlightDebugHUD;
import net.lannefen.bookofdragons.client.particle.FuryTrailParticle;
import net.lannefen.bookofdragons.client.particle.NadderSparkParticle;
import net.lannefen.bookofdragons.client.particle.VolumetricCubeParticle;
import net.lannefen.bookofdragons.client.render.egg.DragonEggRendererAz;
import net.lannefen.bookofdragons.client.render.misc.HooliganDrifterRenderer;
import net.lannefen.bookofdragons.client.util.CameraLeanData;
import net.lannefen.bookofdragons.client.util.CameraShakeUtil;
import net.lannefen.bookofdragons.client.util.KeyBindings;
import net.lannefen.bookofdragons.config.ModClientConfig;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.flight.rotation.DragonCameraState;
import net.lannefen.bookofdragons.inventory.DragonInventoryScreen;
import net.lannefen.bookofdragons.inventory.ModMenuTypes;
import net.lannefen.bookofdragons.item.ModItems;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.ControlMessageAscend;
import net.lannefen.bookofdragons.network.message.ControlMessageDescend;
import net.lannefen.bookofdragons.network.message.ControlMessageFire;
import net.lannefen.bookofdragons.network.message.ControlMessageFreeLook;
import net.lannefen.bookofdragons.network.message.ControlMessageSecondaryAbility;
import net.lannefen.bookofdragons.network.message.ControlMessageSprint;
import net.lannefen.bookofdragons.network.message.OpenDragonGUIMessage;
import net.lannefen.bookofdragons.particle.ModParticles;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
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
import org.lwjgl.glfw.GLFW;

/**
 * The outer class has no members of its own; Forge reaches the two nested classes through their
 * EventBusSubscriber annotations, and Dist.CLIENT limits both to the physical client.
 */
public class ClientEvents {

    /**
     * Handlers on the mod bus, which fire during loading; every method here registers something
     * once rather than reacting to gameplay.
     */
    @Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModBusEvents {

        @SubscribeEvent
        public static void onRegisterClientReloadListeners(RegisterClientReloadListenersEvent event) {
            // Registering through this event makes DragonResourceReloadListener run again whenever
            // client resources are reloaded, not only at startup.
            event.registerReloadListener(new DragonResourceReloadListener());
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // The setup event may run off the main thread, so the screen, render-layer and
            // item-property registrations are queued with enqueueWork to run later on the main
            // thread.
            event.enqueueWork(() -> {
                // Ties the dragon inventory menu type to DragonInventoryScreen's constructor, so a
                // menu of that type is shown with that screen on this client.
                MenuScreens.m_96206_(ModMenuTypes.DRAGON_INVENTORY_MENU.get(), DragonInventoryScreen::new);
                // Each of the seven placeable scale blocks gets the same RenderType.m_110463_()
                // layer; a new scale block needs its own line here or it keeps its default layer.
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_NIGHTFURY_SCALES.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_NADDER_SCALES.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_NIGHTMARE_SCALES.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_GRONCKLE_SCALES.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_ZIPPLEBACK_SCALES.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_SKRILL_SCALES.get(), RenderType.m_110463_());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.PLACEABLE_WHISPERINGDEATH_SCALES.get(), RenderType.m_110463_());
                // The property is registered under the "minecraft" namespace with the path
                // "tooting", so the whistle's item model can switch on minecraft:tooting.
                ItemProperties.register(ModItems.DRAGON_WHISTLE.get(), ResourceLocation.fromNamespaceAndPath("minecraft", "tooting"),
                        (stack, level, entity, seed) -> {
                            // The value is 1.0 only when there is an entity, its m_6117_() check
                            // passes and its m_21211_() returns this very stack instance (a
                            // reference comparison, not item equality); a null entity yields 0.0.
                            if (entity == null || !entity.m_6117_() || entity.m_21211_() != stack) return 0.0F;
                            return 1.0F;
                        });
            });
        }

        @SubscribeEvent
        public static void registerParticleFactories(RegisterParticleProvidersEvent event) {
            // Each particle type is paired with a provider factory that receives the sprite set
            // for that type.
            event.registerSpriteSet(ModParticles.FURY_TRAIL.get(), FuryTrailParticle.Provider::new);
            event.registerSpriteSet(ModParticles.NADDERSPARK.get(), NadderSparkParticle.Provider::new);
            event.registerSpriteSet(ModParticles.VOLUMETRIC_CUBE_TYPE.get(), VolumetricCubeParticle.Provider::new);
        }

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {

            // Only the egg entity and the drifter get entity renderers here.
            event.registerEntityRenderer(ModEntities.DRAGON_EGG_ENTITY.get(), DragonEggRendererAz::new);
            event.registerEntityRenderer(ModEntities.HOOLIGAN_DRIFTER.get(), HooliganDrifterRenderer::new);
        }

        @SubscribeEvent
        public static void onKeyRegister(RegisterKeyMappingsEvent event) {
            // Every binding that onKeyInput and onMouseInput read is registered here, six in all.
            event.register(KeyBindings.OPEN_DRAGON_INVENTORY_KEY);
            event.register(KeyBindings.DRAGON_SECONDARY_ABILITY_KEY);
            event.register(KeyBindings.DRAGON_DEBUG_TOGGLE_KEY);
            event.register(KeyBindings.DRAGON_SPRINT_KEY);
            event.register(KeyBindings.DRAGON_PRIMARY_ABILITY_KEY);
            event.register(KeyBindings.DRAGON_FREE_CAMERA_KEY);
        }

        @SubscribeEvent
        public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
            // This colour handler applies only to the dragon whistle, the item passed as the last
            // argument.
            event.register((stack, tintIndex) -> {
                // Tint layer 1 takes the item's dye colour
                if (tintIndex == 1) {
                    Item item = stack.m_41720_();
                    if (item instanceof DyeableLeatherItem dyeable) {
                        return dyeable.m_41121_(stack);
                    }
                }
                // 0xFFFFFFFF is opaque white, which leaves a layer untinted; it is returned for
                // every tint index other than 1, and for index 1 when the item is not a
                // DyeableLeatherItem.
                return 0xFFFFFFFF;
            }, ModItems.DRAGON_WHISTLE.get());
        }
    }

    /**
     * Handlers on the Forge event bus, which fire repeatedly during play: camera angle
     * computation, key and mouse input, screen opening and GUI overlay rendering.
     */
    @Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientForgeEvents {
        /**
         * Sprint on/off state used only in toggle mode; it survives across key events and is
         * cleared once the player is no longer on a DragonBase or the dragon's isFlying() is true.
         */
        private static boolean sprintToggled = false;
        /**
         * Sprint key state from the previous key event on a grounded dragon, compared with the
         * current state to find the press edge in toggle mode.
         */
        private static boolean lastSprintKeyState = false;
        /**
         * Last primary ability key state seen by onKeyInput, so that ControlMessageFire goes out
         * only when it changes, not on every key event.
         */
        private static boolean lastPrimaryAbilityState = false;
        /**
         * Last free camera key state seen by onKeyInput, used the same change-only way for
         * ControlMessageFreeLook.
         */
        private static boolean lastFreeCameraState = false;

        /**
         * Handle camera roll when riding a dragon.
         * This modifies the RENDERING camera (what the player sees) without affecting
         * the player/dragon's actual rotation.
         */
        @SubscribeEvent
        public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
            // Shake is added first and applies whether or not the player rides a dragon; the
            // stable-angle barrel-roll path below overwrites yaw and pitch and so discards this
            // shake.
            if (CameraShakeUtil.isShaking()) {
                float pitchOffset = CameraShakeUtil.getShakePitch();
                float yawOffset = CameraShakeUtil.getShakeYaw();
                event.setPitch(event.getPitch() + pitchOffset);
                event.setYaw(event.getYaw() + yawOffset);
            }

            // A null player falls through to the final else branch, which resets lean and roll.
            Player player = Minecraft.m_91087_().f_91074_;

            if (player != null && player.m_20202_() instanceof DragonBase dragon) {

                // === DRAGON-INTENTIONAL ROLL (barrel rolls, sharp turns) ===
                if (dragon instanceof DragonFlyingRideableBase flying) {
                    // The rotation component may be missing from the registry; a null result takes
                    // the same lean branch as not rolling.
                    DragonFlightRotationComponent rotComp = flying.componentRegistry.get(DragonFlightRotationComponent.class);

                    // Check if we're in barrel roll mode
                    if (rotComp != null && rotComp.isRolling()) {

                        // Use the stable camera angles when they are available
                        if (DragonCameraState.hasStableAngles()) {
                            // Apply stable angles for yaw and pitch
                            float stableYaw = DragonCameraState.getStableYaw();
                            float stablePitch = DragonCameraState.getStablePitch();

                            // Stable yaw and pitch replace the computed camera angles outright,
                            // while stable roll is added to the event's roll, scaled by the
                            // transition weight.
                            float stableRoll = DragonCameraState.getStableRoll();

                            // Apply smooth interpolation if we've just transitioned
                            int timer = flying.getFlightModeTransitionTimer();
                            // Weight starts at 1, so with no transition running the full stable
                            // roll is applied.
                            float weight = 1.0F;
                            if (timer > 0) {
                                float partialTicks = (float) event.getPartialTick();
                                float total = DragonFlyingRideableBase.getTransitionDuration();
                                // Subtracting the partial tick moves the blend smoothly between
                                // ticks, and max(0, …) keeps it from going negative. With timer 5,
                                // partial tick 0.5 and a duration of 10, smoothTimer is 4.5 and
                                // weight is 1 - 0.45 = 0.55; as the timer nears 0 the weight nears
                                // 1.
                                float smoothTimer = Math.max(0, timer - partialTicks);
                                weight = 1.0F - (smoothTimer / total);
                            }

                            // Apply the stable angles with the weight factor
                            event.setYaw(stableYaw);
                            // Only yaw and pitch are replaced here; roll is added on the next step
                            // instead.
                            event.setPitch(stablePitch);

                            // Apply only the roll portion based on weight
                            event.setRoll(event.getRoll() + stableRoll * weight);
                        } else {
                            // Fallback to the rotation component's roll if stable angles aren't available
                            float dragonRoll = rotComp.getRoll(Minecraft.m_91087_().getPartialTick());

                            // Apply partial transition if we just started rolling
                            int timer = flying.getFlightModeTransitionTimer();
                            // Same ramp as the stable path: rotComp's roll grows from near 0 to
                            // its full value as the timer runs out. The roll uses Minecraft's
                            // partial tick, but the weight uses the event's partial tick.
                            if (timer > 0) {
                                float partialTicks = (float) event.getPartialTick();
                                float total = DragonFlyingRideableBase.getTransitionDuration();
                                float smoothTimer = Math.max(0, timer - partialTicks);
                                float weight = 1.0F - (smoothTimer / total);

                                // Reduce the roll component during transition
                                dragonRoll *= weight;
                            }

                            // Apply the dragon's roll angle
                            event.setRoll(event.getRoll() + dragonRoll);
                        }
                    } else {
                        // Clear the roll state when not rolling
                        DragonCameraState.clearRoll();
                        // === FLIGHT LEAN (turning tilt, camera banking) ===
                        float rollRadians = flying.getSmoothedRoll();

                        // In the non-rolling branch a transition works the other way: the live
                        // smoothed roll is ignored, and only the roll captured when the transition
                        // began is faded out.
                        int timer = flying.getFlightModeTransitionTimer();
                        float transitionRoll = 0;

                        if (timer > 0) {
                            // Zeroing the smoothed roll leaves transitionRoll as the only input to
                            // rollDegrees until the timer reaches 0.
                            rollRadians = 0;
                            // Use the smoother partialTicks from the render pass
                            float partialTicks = (float) event.getPartialTick();
                            float total = DragonFlyingRideableBase.getTransitionDuration();
                            float smoothTimer = Math.max(0, timer - partialTicks);
                            // Unlike the rolling branches, this weight falls toward 0. Timer 5,
                            // partial tick 0.5 and a duration of 10 give weight 0.45, so a
                            // captured roll of 20 degrees contributes 9.
                            float weight = smoothTimer / total;

                            // Fade out the roll captured at the start of the transition
                            transitionRoll = flying.getCapturedTransitionRoll() * weight;
                        }

                        // Combine the smoothed roll with the captured transition roll
                        float rollDegrees = (float) Math.toDegrees(rollRadians) + transitionRoll;

                        // Smoothed pitch and roll come in radians and are converted to degrees;
                        // yaw speed is passed on unconverted.
                        float pitchRadians = flying.getSmoothedPitch();
                        float yawSpeed = flying.getYawSpeed();

                        float pitchDegrees = (float) Math.toDegrees(pitchRadians);
                        float leanMultiplier = 1.0f;
                        // With leanMultiplier fixed at 1, scaledRoll always equals rollDegrees.
                        float scaledRoll = rollDegrees * leanMultiplier;

                        // Get turn speed for turn influence
                        float dragonTurnSpeed = dragon.getStatSheet().turnRate;
                        // Divides the stat sheet's turn rate by 30, so a turn rate of 30 gives a
                        // scale of 1 and 45 gives 1.5.
                        float yawLeanScale = dragonTurnSpeed / 30.0f; // Normalize for influence

                        // In this branch CameraLeanData gets a new target every frame, and
                        // update() then advances its smoothed state; the tilt and the lean offsets
                        // read further down come from that state.
                        CameraLeanData.updateTarget(
                                scaledRoll, // Apply roll tilt for lean effect
                                pitchDegrees,
                                yawSpeed, // Yaw speed for turning influence
                                yawLeanScale // Turn influence scale
                        );

                        CameraLeanData.update();

                        // Check config before applying camera tilt
                        if (ModClientConfig.isCameraRollEnabled()) {
                            // Flipped camera tilt direction:
                            float cameraTilt = (float) CameraLeanData.getCameraTilt();
                            // The dragon's roll goes into the camera negated, and the smoothed
                            // lean tilt is added to it; with camera roll off in the client config,
                            // the lean data is still updated but the roll is left unchanged.
                            float totalRoll = event.getRoll() + (-rollDegrees) + cameraTilt;

                            event.setRoll(totalRoll);
                        }

                    }

                } else {
                    // Not a flying dragon: no roll state
                    DragonCameraState.clearRoll();
                }

                // Lean offsets are applied for any ridden DragonBase, including non-flying dragons
                // and barrel rolls, where CameraLeanData was not updated this frame and keeps its
                // last values.
                Camera camera = event.getCamera();

                double leanX = CameraLeanData.getLeanX();
                double leanY = CameraLeanData.getLeanY();
                double leanZ = CameraLeanData.getLeanZ();

                // Apply the lean offset directly to the rendering camera
                if (Math.abs(leanX) > 0.001 || Math.abs(leanY) > 0.001 || Math.abs(leanZ) > 0.001) {
                    // The offset is skipped when all three axes are under 0.001; the call takes
                    // leanZ first and leanX last, the reverse of the variable order.
                    camera.m_90568_(leanZ, leanY, leanX);
                }
            } else {
                // With no player or no dragon being ridden, lean and stored roll are cleared, so
                // nothing carries over into the next ride.
                CameraLeanData.reset();
                DragonCameraState.clearRoll();
            }
        }

        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // Runs for each key event, press or release; the messages below are built from the
            // current binding states, not from which key this event carries.
            Minecraft mc = Minecraft.m_91087_();
            Player player = mc.f_91074_;
            if (player == null) return;

            // The inventory request carries the ridden dragon's m_19879_() value; nothing is sent
            // when the player is not riding.
            if (KeyBindings.OPEN_DRAGON_INVENTORY_KEY.m_90859_()) {
                if (player.m_20202_() instanceof DragonBase dragon) {
                    ControlNetwork.INSTANCE.sendToServer(new OpenDragonGUIMessage(dragon.m_19879_()));
                }
            }

            // Ascend and descend states are sent on every key event while riding, changed or not,
            // so any key press or release resends them.
            if (player.m_20202_() instanceof DragonBase) {
                // Ascend (jump key)
                boolean isAscending = mc.f_91066_.f_92089_.m_90857_();
                ControlNetwork.INSTANCE.sendToServer(new ControlMessageAscend(isAscending));

                // Descend (sprint key)
                boolean isDescending = KeyBindings.DRAGON_SPRINT_KEY.m_90857_();
                // Descend reads the sprint binding, so on a grounded dragon the same key state
                // also feeds the sprint logic below.
                ControlNetwork.INSTANCE.sendToServer(new ControlMessageDescend(isDescending));
            }

            // The secondary ability message and the debug cycle do not check for riding; the
            // message is sent even when the player is on foot, and the debug mode only changes
            // locally.
            if (KeyBindings.DRAGON_SECONDARY_ABILITY_KEY.m_90859_()) {
                ControlNetwork.INSTANCE.sendToServer(new ControlMessageSecondaryAbility());
            }

            if (KeyBindings.DRAGON_DEBUG_TOGGLE_KEY.m_90859_()) {
                DragonNametagDebug.cycleMode();
            }

            // === Sprint Toggle Logic ===
            if (player.m_20202_() instanceof DragonBase dragon && !dragon.isFlying()) {
                // Sprint handling runs only while the player rides a DragonBase that is not
                // flying.
                boolean sprintKeyDown = KeyBindings.DRAGON_SPRINT_KEY.m_90857_();
                boolean shouldSprint;

                if (ModClientConfig.isSprintToggleMode()) {
                    // Toggle mode
                    if (sprintKeyDown && !lastSprintKeyState) {
                        // Flips only on the rising edge: a press turns it on, the release keeps it
                        // on, and the next press turns it off.
                        sprintToggled = !sprintToggled;
                    }
                    shouldSprint = sprintToggled;
                } else {
                    // Hold mode - sprint while key is held
                    shouldSprint = sprintKeyDown;
                }

                // The key state is stored in both modes, so switching the config to toggle mode
                // mid-ride does not start from an old edge.
                lastSprintKeyState = sprintKeyDown;
                // Sent on every key event on a grounded dragon, not only when shouldSprint
                // changes.
                ControlNetwork.INSTANCE.sendToServer(new ControlMessageSprint(shouldSprint));
            } else {
                // Dragon launched or not riding one - reset toggle
                if (sprintToggled) {
                    // Only sprintToggled is cleared; lastSprintKeyState keeps whatever value it
                    // last held.
                    sprintToggled = false;
                }
            }

            if (player.m_20202_() instanceof DragonBase dragon) {
                boolean primaryDown = KeyBindings.DRAGON_PRIMARY_ABILITY_KEY.m_90857_();

                // The stored state is updated even for a dragon without an OmniAttackHandler, so
                // such a dragon never gets a fire message from this path.
                if (primaryDown != lastPrimaryAbilityState) {
                    lastPrimaryAbilityState = primaryDown;
                    if (dragon.componentRegistry.get(OmniAttackHandler.class) != null) {
                        ControlNetwork.INSTANCE.sendToServer(new ControlMessageFire(primaryDown));
                    }
                }

                // Free Camera Logic
                boolean freeCamDown = KeyBindings.DRAGON_FREE_CAMERA_KEY.m_90857_();
                // Free look is sent only on a change: true when the binding goes down and false
                // when it comes up.
                if (freeCamDown != lastFreeCameraState) {
                    lastFreeCameraState = freeCamDown;
                    ControlNetwork.INSTANCE.sendToServer(new ControlMessageFreeLook(freeCamDown));
                }
            }

        }

        @SubscribeEvent
        public static void onScreenOpen(ScreenEvent.Opening event) {
            // If a screen opens while riding, turn Free Look off
            Minecraft mc = Minecraft.m_91087_();
            // Any screen opening while riding sends free look off, whatever the key state;
            // lastFreeCameraState is not changed here.
            if (mc.f_91074_ != null && mc.f_91074_.m_20202_() instanceof DragonBase) {
                ControlNetwork.INSTANCE.sendToServer(new ControlMessageFreeLook(false));
            }
        }

        /**
         * Complements onKeyInput for bindings set to a mouse button, acting on the press or
         * release action of the clicked button itself.
         */
        @SubscribeEvent
        public static void onMouseInput(InputEvent.MouseButton event) {
            Minecraft mc = Minecraft.m_91087_();
            // Only process if no screen is open
            if (mc.f_91074_ == null || mc.f_91080_ != null) return;

            // Check for Riding Dragon
            if (mc.f_91074_.m_20202_() instanceof DragonBase dragon) {
                // Free Camera Logic (if bound to Mouse)
                if (KeyBindings.DRAGON_FREE_CAMERA_KEY.m_90830_(event.getButton())) {
                    // Only press and release actions send a message; any other action value sends
                    // nothing.
                    if (event.getAction() == GLFW.GLFW_PRESS) {
                        ControlNetwork.INSTANCE.sendToServer(new ControlMessageFreeLook(true));
                    } else if (event.getAction() == GLFW.GLFW_RELEASE) {
                        ControlNetwork.INSTANCE.sendToServer(new ControlMessageFreeLook(false));
                    }
                }

                // Unlike onKeyInput, this path neither reads nor updates lastPrimaryAbilityState
                // or lastFreeCameraState.
                if (KeyBindings.DRAGON_PRIMARY_ABILITY_KEY.m_90830_(event.getButton())) {
                    if (dragon.componentRegistry.get(OmniAttackHandler.class) != null) {
                        if (event.getAction() == GLFW.GLFW_PRESS) {
                            ControlNetwork.INSTANCE.sendToServer(new ControlMessageFire(true));
                        } else if (event.getAction() == GLFW.GLFW_RELEASE) {
                            ControlNetwork.INSTANCE.sendToServer(new ControlMessageFire(false));
                        }
                    }
                }
            }
        }

        /**
         * Hands pre-overlay rendering to the dragon rider HUD.
         */
        @SubscribeEvent
        public static void onRenderGuiOverlayPre(RenderGuiOverlayEvent.Pre event) {
            // The pre-overlay event is handed over unchanged; whatever happens to it is decided
            // inside DragonRiderHUD.
            DragonRiderHUD.onRenderGuiOverlayPre(event);
        }

        @SubscribeEvent
        public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
            // Filtering on the hotbar overlay runs the three HUD draws once per GUI pass, right
            // after the hotbar; they draw in order, so the flight debug HUD lands on top.
            if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type())
                return;

            // Render modular HUD components
            DragonRiderHUD.render(event.getGuiGraphics(), event.getPartialTick());

            // Render debug HUD overlay
            DragonDebugOverlay.renderHUD(event);

            // Render flight debug overlay
            FlightDebugHUD.render(event.getGuiGraphics(), event.getPartialTick());
        }
    }
}
