/*
 * Drives a booted GameHost through key, mouse and movement input while its player rides a dragon,
 * then checks what reaches the server: how many of each message were delivered, the state of the
 * server dragon's components, and the state of the client copy. It uses RidingFlightTest's static
 * helpers to spawn, mount and leave a dragon. Each test therefore starts with keys up and ends
 * after the dismount cooldown. The third test reads the mixin config, matches each mixin's f_
 * fields against its target class by reflection, and then renders the dragon to fill the seat
 * matrix and camera bone data.
 */
package net.lannefen.bookofdragons.riding;

import net.lannefen.bookofdragons.client.render.RiderMatrixDataflow;
import net.lannefen.bookofdragons.client.util.KeyBindings;
import net.lannefen.bookofdragons.entity.animation.extraction.CameraBoneExtractor;
import net.lannefen.bookofdragons.config.ModClientConfig;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.entity.component.RiderInputComponent;
import net.lannefen.bookofdragons.entity.state.GroundMotion;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.HSMStateSyncMessage;
import net.minecraft.client.KeyMapping;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.util.Map;

import static net.lannefen.bookofdragons.riding.RidingFlightTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** The rider's keys reach the ridden dragon's components on the server; the owning client's state sync. */
class RiderControlsTest {

    /**
     * Counts by simple name the server-bound messages delivered since boot, and gives 0 for names
     * never sent. Counts only grow, so the tests compare against a count taken earlier rather than
     * a fixed value.
     */
    static int sent(GameHost host, String message) {
        return host.deliveredToServer().getOrDefault(message, 0);
    }

    /**
     * The single tick after the key change lets the client act on it and its message reach the
     * server before the caller asserts.
     */
    static void tap(GameHost host, KeyMapping key, boolean down) {
        host.pressKey(key, down);
        host.tick(1);
    }

    @Test
    void keysAndMouseSetTheRiderInputFlightRollAndThrottle() {
        GameHost host = GameHost.boot();
        DragonFlyingRideableBase dragon = rideable(host, -40.5, -40.5, 2, true);
        mount(host, dragon);
        RiderInputComponent input = dragon.componentRegistry.get(RiderInputComponent.class);
        KeyMapping jump = host.minecraft().f_91066_.f_92089_;

        // Sprint/descend key on the ground: descend held, sprint toggled (the default sprint mode).
        assertTrue(ModClientConfig.isSprintToggleMode());
        // In toggle mode each press toggles sprint. The first press turns it on and the second
        // press turns it off, while descend simply follows the key.
        tap(host, KeyBindings.DRAGON_SPRINT_KEY, true);
        assertTrue(input.isDescending());
        assertTrue(dragon.m_20142_(), "sprint message set the dragon sprinting");
        tap(host, KeyBindings.DRAGON_SPRINT_KEY, false);
        assertFalse(input.isDescending());
        assertTrue(dragon.m_20142_(), "toggle mode keeps sprinting after the key is let go");
        tap(host, KeyBindings.DRAGON_SPRINT_KEY, true);
        tap(host, KeyBindings.DRAGON_SPRINT_KEY, false);
        assertFalse(dragon.m_20142_());
        // The counts add up over the whole test, so only at least one delivery of each is
        // required.
        assertTrue(sent(host, "ControlMessageSprint") > 0 && sent(host, "ControlMessageDescend") > 0);

        // Free camera on the right mouse button.
        host.pressMouse(1, true);
        // After each mouse change a tick must pass before the free-look flag shows in the server's
        // input component.
        host.tick(1);
        assertTrue(input.isFreeLooking());
        host.pressMouse(1, false);
        host.tick(1);
        assertFalse(input.isFreeLooking());

        // Jump: ascend while held; letting go launches. In flight with barrel rolls on, leaving free
        // look starts the roll mode; the rider's client flushes it each frame and sends its roll.
        ModClientConfig.INSTANCE.barrelRollEnabled.set(true);
        // The config INSTANCE is static and shared with later tests in the same JVM, so the
        // finally block always turns barrel rolls back off.
        try {
            int ascend = sent(host, "ControlMessageAscend");
            tap(host, jump, true);
            assertTrue(input.isAscending());
            // Four more held ticks keep sending ascend. The test then needs at least two ascend
            // messages beyond the earlier count.
            host.tick(4);
            tap(host, jump, false);
            assertFalse(input.isAscending());
            assertTrue(sent(host, "ControlMessageAscend") >= ascend + 2);
            // These five ticks after release give the launch time to put the server dragon into
            // flight before isFlying is checked.
            host.tick(5);
            assertTrue(dragon.isFlying());
            int rolls = sent(host, "ControlMessageDragonRoll");
            // A two-tick free look, then release. Six ticks give the client frames to start the
            // roll mode and send roll messages.
            host.pressMouse(1, true);
            host.tick(2);
            host.pressMouse(1, false);
            host.tick(6);
            // The client copy is checked first because that side starts the roll. The server only
            // learns of it through the roll message.
            DragonFlightRotationComponent clientRot = ((DragonFlyingRideableBase) host.clientCopy(dragon))
                    .componentRegistry.get(DragonFlightRotationComponent.class);
            assertTrue(clientRot.isRolling());
            assertTrue(sent(host, "ControlMessageDragonRoll") > rolls);
            assertTrue(dragon.componentRegistry.get(DragonFlightRotationComponent.class).isRolling(), "server told by the roll message");
            System.out.println("[riding] roll mode on both sides; sent " + host.deliveredToServer());
        } finally {
            ModClientConfig.INSTANCE.barrelRollEnabled.set(false);
        }
        leave(host, dragon);
    }

    @Test
    void theOwningClientSyncsTheStateAndOnlyTheRiderIsHeard() {
        GameHost host = GameHost.boot();
        DragonFlyingRideableBase dragon = rideable(host, 0.5, -40.5, 2, true);
        mount(host, dragon);
        // Baseline that excludes syncs sent while mounting, so only syncs from the ten ticks of
        // set input are counted.
        int syncs = sent(host, "HSMStateSyncMessage");
        // Resetting f_20902_ to 0 after ten ticks keeps this input from carrying over into the
        // refused-message check.
        host.localPlayer().f_20902_ = 1.0F;
        host.tick(10);
        host.localPlayer().f_20902_ = 0.0F;
        assertTrue(sent(host, "HSMStateSyncMessage") > syncs);
        // The server takes the layer motion ordinal from the rider's sync, so WALKING here shows
        // the client's state was applied.
        assertEquals(GroundMotion.WALKING.ordinal(), dragon.getLayerMotionOrdinal(), "motion from the rider's client");
        System.out.println("[riding] walking ridden: pos=" + dragon.m_20182_() + " motion=" + dragon.getStateContext().getGroundMotion());

        // Off the dragon, the same player's state message is refused.
        player(host).m_8127_();
        host.tick(1);
        ControlNetwork.INSTANCE.sendToServer(new HSMStateSyncMessage(dragon.m_19879_(), TransportMode.AIRBORNE.ordinal(),
                0, 0, 0, 0, 0, 10.0F, false));
        host.tick(1);
        assertEquals(TransportMode.GROUNDED, dragon.getTransportMode());
        leave(host, dragon);
    }

    @Test
    void riderCameraAndSeatValuesTheMixinsReadAreFilled() throws Exception {
        GameHost host = GameHost.boot();
        // The mixin config names the three client mixins, and their targets are in the game's classes.
        String config = new String(RiderControlsTest.class.getResourceAsStream("/bookofdragons.mixins.json").readAllBytes());
        Map<String, Class<?>> targets = Map.of("CameraPositionMixin", net.minecraft.client.Camera.class,
                "MouseHandlerMixin", net.minecraft.client.MouseHandler.class,
                "DragonRiderMixin", net.minecraft.client.renderer.entity.player.PlayerRenderer.class);
        for (Map.Entry<String, Class<?>> entry : targets.entrySet()) {
            assertTrue(config.contains("\"" + entry.getKey() + "\""), entry.getKey());
            // getDeclaredField throws when the target class lacks a field of that name, which
            // fails the test; if the field exists, its type must match the mixin's.
            for (var field : Class.forName("net.lannefen.bookofdragons.client.mixin." + entry.getKey()).getDeclaredFields()) {
                if (field.getName().startsWith("f_")) { // the @Shadow fields
                    assertEquals(field.getType(), entry.getValue().getDeclaredField(field.getName()).getType(), field.getName());
                }
            }
        }
        // getDeclaredMethod throws NoSuchMethodException unless a method with this exact name and
        // parameter list exists, so these two calls check the injected methods are present.
        Class.forName("net.minecraft.client.Camera").getDeclaredMethod("m_90575_", net.minecraft.world.level.BlockGetter.class,
                net.minecraft.world.entity.Entity.class, boolean.class, boolean.class, float.class);
        Class.forName("net.minecraft.client.MouseHandler").getDeclaredMethod("m_91523_");

        DragonFlyingRideableBase dragon = rideable(host, net.lannefen.bookofdragons.entity.ModEntities.MONSTROUSNIGHTMARE.get(),
                20.5, 40.5, 2, true);
        mount(host, dragon);
        // One render fills RiderMatrixDataflow and CameraBoneExtractor, keyed by the dragon's
        // m_19879_.
        host.renderEntity(dragon);
        int id = dragon.m_19879_();
        assertNotNull(RiderMatrixDataflow.get(id), "seat matrix for DragonRiderMixin");
        assertTrue(RiderMatrixDataflow.getLastRenderTime(id) > 0, "render time the seat mixin checks");
        assertNotNull(CameraBoneExtractor.get(id), "saddle offset for CameraPositionMixin");
        System.out.println("[riding] seat matrix " + RiderMatrixDataflow.get(id)
                .getTranslation(new org.joml.Vector3f()) + " camera bone offset "
                + CameraBoneExtractor.get(id));

        // Primary held on a fire breather: while the client copy winds up or breathes, each frame sends the head bones.
        host.tick(21); // fuel refills 20 a second from empty
        // Baseline so only bone payloads sent while the primary button is held count.
        int bones = sent(host, "BoneSyncPayload");
        host.pressMouse(0, true);
        // Every tick is followed by a render because the bone sync goes out per frame. Six frames
        // are run.
        for (int i = 0; i < 6; i++) {
            host.tick(1);
            host.renderEntity(dragon);
        }
        var attack = host.clientCopy(dragon) instanceof DragonFlyingRideableBase c
                ? c.componentRegistry.get(net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler.class) : null;
        // The state string, with server and client game times, serves only as the failure message
        // for the two asserts below.
        String state = "windup=" + attack.isWindingUp() + " breathing=" + attack.isBreathing() + " fuel=" + attack.getCurrentFuel()
                + " times server/client=" + host.level().m_46467_() + "/" + host.clientLevel().m_46467_();
        assertTrue(sent(host, "BoneSyncPayload") > bones, state);
        assertNotNull(dragon.getClientHeadPosition(), "server took the client's head position: " + state);
        System.out.println("[riding] bone sync: " + (sent(host, "BoneSyncPayload") - bones) + " payloads, server head position "
                + dragon.getClientHeadPosition());
        host.pressMouse(0, false);
        leave(host, dragon);
    }
}
