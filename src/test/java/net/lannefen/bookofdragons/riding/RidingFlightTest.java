/*
 * Supplies the riding helpers shared with RiderControlsTest, and tests mounting, take-off, ridden
 * flight and landing through a booted GameHost. The helpers run in a fixed order. rideable resets
 * the player and input and then prepares a fresh dragon. mount interacts and checks that the
 * client player rides the client copy. leave clears input, dismounts, removes the dragon and waits
 * out the cooldown. The tests steer the local player and assert on both the server dragon and its
 * client copy: stamina, throttle, transport mode, position and camera lean.
 */
package net.lannefen.bookofdragons.riding;

import com.google.gson.JsonObject;
import net.lannefen.bookofdragons.advancement.DragonRiddenTrigger;
import net.lannefen.bookofdragons.advancement.ModAdvancementTriggers;
import net.lannefen.bookofdragons.client.util.CameraLeanData;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

/** Riding and flight through the host: mounting, the riding jump's take-off, ridden flight with throttle, landing. */
public class RidingFlightTest {

    /** A tamed, saddled Night Fury of the stage, ritual done, owned by the host's player, who stands beside it. */
    public static DragonFlyingRideableBase rideable(GameHost host, double x, double z, int stage, boolean saddled) {
        // Fixes the type to the Night Fury and passes everything else to the general overload.
        return rideable(host, ModEntities.NIGHTFURY.get(), x, z, stage, saddled);
    }

    public static DragonFlyingRideableBase rideable(GameHost host, net.minecraft.world.entity.EntityType<?> type, double x, double z,
            int stage, boolean saddled) {
        // On a freshly booted host, player() adds the Rider player on first use.
        ServerPlayer player = player(host);
        // A fresh start: off any mount (past the boarding cooldown), keys up, no input.
        if (player.m_20159_()) {
            player.m_8127_();
            host.tick(61);
        }
        // GameHost keeps input state between calls. A jump, sprint or mouse button left down would
        // send messages as soon as the player mounts, so all of them are released and any screen
        // is closed.
        host.pressKey(host.minecraft().f_91066_.f_92089_, false);
        host.pressKey(net.lannefen.bookofdragons.client.util.KeyBindings.DRAGON_SPRINT_KEY, false);
        host.pressMouse(0, false);
        host.pressMouse(1, false);
        host.openScreen(null);
        // Zeroes the local player's f_20902_, f_20900_ and m_146926_ values so no input carries
        // into the new ride.
        LocalPlayer local = host.localPlayer();
        local.f_20902_ = 0.0F;
        local.f_20900_ = 0.0F;
        local.m_146926_(0.0F);
        // Setting the dragon's m_146922_ to 0 after spawning at GROUND_Y starts every ride from
        // the same facing.
        DragonFlyingRideableBase dragon = (DragonFlyingRideableBase) host.spawn(type, x, GameHost.GROUND_Y, z);
        dragon.m_146922_(0.0F);
        // Stage, owner, ritual and saddle are the conditions the mounting test varies. Stage 1 is
        // refused, and a dragon without a saddle gives needs_saddle.
        dragon.setGrowthStage(stage);
        dragon.m_21828_(player);
        dragon.setTamingRitualCompleted(true);
        dragon.setSaddled(saddled);
        // The player stands two blocks along x from the dragon at the same height. The two ticks
        // let the client receive the dragon and its data before any mount.
        player.m_6034_(x + 2.0, GameHost.GROUND_Y, z);
        host.tick(2);
        return dragon;
    }

    public static ServerPlayer player(GameHost host) {
        // All helpers go through this method, so they act on the same player: the host's existing
        // one, or a new Rider at (0.5, GROUND_Y, 0.5).
        return host.player() != null ? host.player() : host.addPlayer("Rider", 0.5, GameHost.GROUND_Y, 0.5);
    }

    public static void mount(GameHost host, DragonFlyingRideableBase dragon) {
        // The interact must return SUCCESS. One tick later, the local player's m_20202_ must be
        // the same object as the client copy, not the server dragon.
        assertEquals(InteractionResult.SUCCESS, host.interact(player(host), dragon, InteractionHand.MAIN_HAND));
        host.tick(1);
        assertSame(host.clientCopy(dragon), host.localPlayer().m_20202_());
    }

    /**
     * Clears the rider's input first so the next rideable does not inherit it. It then dismounts,
     * removes the dragon, and waits 61 ticks so a new mount is not refused.
     */
    public static void leave(GameHost host, DragonFlyingRideableBase dragon) {
        LocalPlayer local = host.localPlayer();
        local.f_20902_ = 0.0F;
        local.f_20900_ = 0.0F;
        local.m_146926_(0.0F);
        player(host).m_8127_();
        dragon.m_146870_();
        host.tick(61); // the boarding cooldown after a dismount
    }

    @Test
    void mountingNeedsStageSaddleAndRitualFiresTheTriggerAndStopsTheAi() {
        GameHost host = GameHost.boot();
        ServerPlayer player = player(host);
        // The callback counts each award of the nightfury criterion, so a single mount must give
        // exactly 1.
        AtomicInteger awarded = new AtomicInteger();
        JsonObject json = new JsonObject();
        json.addProperty("dragon_type", "nightfury");
        DragonRiddenTrigger trigger = ModAdvancementTriggers.DRAGON_RIDDEN;
        trigger.addPlayerListener(player, new CriterionTrigger.Listener<>(trigger.createInstance(json, null), null, "ridden",
                p -> awarded.incrementAndGet()));

        // Both dragons use the same spot, so the stage-1 dragon is removed before the second one
        // is spawned.
        DragonFlyingRideableBase young = rideable(host, -40.5, 40.5, 1, true);
        host.interact(player, young, InteractionHand.MAIN_HAND);
        assertFalse(player.m_20159_(), "stage 1 is too young to ride");
        young.m_146870_();

        DragonFlyingRideableBase dragon = rideable(host, -40.5, 40.5, 2, false);
        host.interact(player, dragon, InteractionHand.MAIN_HAND);
        assertFalse(player.m_20159_());
        // Compares the resolved text of the latest action bar message with the needs_saddle
        // translation.
        assertEquals(Component.m_237115_("message.dragon.needs_saddle").getString(),
                player.actionBarMessages().get(player.actionBarMessages().size() - 1).getString());

        dragon.setSaddled(true);
        mount(host, dragon);
        assertSame(dragon, player.m_20202_());
        assertEquals(1, awarded.get());
        // Twenty ridden ticks give the goal selector the chance to start a goal; none may run.
        host.tick(20);
        assertEquals(0, dragon.f_21345_.m_25386_().count(), "no goal runs while ridden");

        // Saddle taken off under the rider: thrown off after more than 350 ticks.
        dragon.setSaddled(false);
        // The rider is thrown only after more than 350 unsaddled ticks, so they are still riding
        // at 350 and off by 352.
        host.tick(350);
        assertTrue(player.m_20159_());
        host.tick(2);
        assertFalse(player.m_20159_(), "thrown off without a saddle");
        assertNull(host.localPlayer().m_20202_());
        System.out.println("[riding] saddle-less rider thrown off at tick " + host.ticks());
        leave(host, dragon);
        // The trigger is a shared static, so its listener is removed to stop it counting in later
        // tests.
        trigger.removePlayerListeners(player);
    }

    @Test
    void takeOffRiddenFlightWithThrottleAndLanding() {
        GameHost host = GameHost.boot();
        DragonFlyingRideableBase dragon = rideable(host, 40.5, -40.5, 2, true);
        mount(host, dragon);
        DragonFlyingRideableBase copy = (DragonFlyingRideableBase) host.clientCopy(dragon);
        LocalPlayer local = host.localPlayer();
        // Stamina before take-off. The launch cost is measured against this value.
        float stamina = dragon.getStaminaSystem().getCurrentStamina();

        // Hold jump: ascend is sent and the take-off charges; letting go launches.
        host.pressKey(host.minecraft().f_91066_.f_92089_, true);
        // Six held ticks put the dragon in the TAKEOFF stance, going up but not yet flying.
        host.tick(6);
        assertTrue(dragon.isGoingUp());
        assertEquals(GroundStance.TAKEOFF, dragon.getStateContext().getGroundStance());
        assertFalse(dragon.isFlying());
        host.pressKey(host.minecraft().f_91066_.f_92089_, false);
        // One tick after release, both the server dragon and the client copy must be flying.
        host.tick(1);
        assertTrue(dragon.isFlying() && copy.isFlying());
        // With 0.5 of slack: starting from 100 stamina, any value of 92.5 or less passes.
        assertTrue(dragon.getStaminaSystem().getCurrentStamina() <= stamina - 8.0F + 0.5F, "take-off costs 8 stamina");
        // Ten ticks of climb come before the launch height and the stamina baseline for powered
        // flight are taken.
        host.tick(10);
        float launchStamina = dragon.getStaminaSystem().getCurrentStamina();
        double launchY = dragon.m_20186_();
        System.out.println("[riding] take-off: y=" + launchY + " mode=" + dragon.getTransportMode() + " stamina " + stamina
                + " -> " + dragon.getStaminaSystem().getCurrentStamina());
        assertTrue(launchY > GameHost.GROUND_Y + 3, "lifted: " + launchY);
        // Within 1e-9, the server's Y must equal the client copy's Y.
        assertEquals(copy.m_20186_(), launchY, 1e-9, "the server follows the client that steers");

        // Ridden flight: forward held, level look along +Z (yaw 0).
        local.m_146922_(0.0F);
        local.m_146926_(0.0F);
        local.f_20902_ = 1.0F;
        // Z is taken before the 40 ticks so flown is the forward distance. More than 10 blocks,
        // about a quarter block per tick, passes.
        double z0 = dragon.m_20189_();
        host.tick(40);
        double flown = dragon.m_20189_() - z0;
        System.out.println("[riding] flight: pos=" + dragon.m_20182_() + " throttle server/client=" + dragon.getThrottleLevel() + "/"
                + copy.getThrottleLevel() + " stamina=" + dragon.getStaminaSystem().getCurrentStamina() + " flown=" + flown);
        assertTrue(dragon.isFlying());
        assertTrue(dragon.getThrottleLevel() > 0.5F);
        // Both throttles must agree within 1e-6, and the throttle sync message must have been
        // delivered.
        assertEquals(copy.getThrottleLevel(), dragon.getThrottleLevel(), 1e-6F, "throttle synced to the server");
        assertTrue(dragon.isAccelerating());
        assertTrue(dragon.getStaminaSystem().getCurrentStamina() < launchStamina, "powered flight drains stamina");
        assertTrue(flown > 10.0, "flew forward along the look: " + flown);
        assertTrue(host.deliveredToServer().getOrDefault("ControlMessageThrottleSync", 0) > 0);

        // Nose down and let go of forward: the dragon dives to the ground and lands.
        local.f_20902_ = 0.0F;
        // The pitch is set to 60. The loop ticks until the server dragon stops flying, capped at
        // 200 ticks so a dragon that never lands fails the asserts instead of looping.
        local.m_146926_(60.0F);
        int ticks = 0;
        double lean = 0.0;
        while (dragon.isFlying() && ticks < 200) {
            host.tick(1);
            ticks++;
            // Keeps the most negative lean seen. It starts at 0, so a dive that never leans below
            // -0.01 fails.
            lean = Math.min(lean, CameraLeanData.getLeanZ());
        }
        // The camera event of each frame leaned the camera with the dive's smoothed pitch (the camera mixin reads it).
        assertTrue(lean < -0.01, "camera lean in the dive: " + lean);
        // Two more ticks let both sides settle on the ground before the asserts.
        host.tick(2);
        System.out.println("[riding] landed after " + ticks + " ticks at " + dragon.m_20182_() + " mode=" + dragon.getTransportMode()
                + "/" + copy.getTransportMode() + " throttle=" + dragon.getThrottleLevel() + " deepest camera lean=" + lean);
        // Used only as the message if the server dragon is not GROUNDED.
        String state = "rider pitch " + local.m_146909_() + "/" + player(host).m_146909_() + " dragon pitch " + copy.m_146909_()
                + " rolling " + copy.componentRegistry.get(net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent.class).isRolling()
                + " free look " + copy.isFreeLooking() + " down " + copy.isGoingDown() + " transition " + copy.getFlightModeTransitionTimer();
        assertEquals(TransportMode.GROUNDED, dragon.getTransportMode(), state);
        assertEquals(TransportMode.GROUNDED, copy.getTransportMode());
        // After landing, the dragon must rest at GROUND_Y and its throttle must be back at 0.
        assertEquals(GameHost.GROUND_Y, dragon.m_20186_(), 1e-6);
        assertEquals(0.0F, dragon.getThrottleLevel(), 1e-6F);
        leave(host, dragon);
        // CameraLeanData is static, so leave must bring the lean back to 0 or the next ride would
        // start leaned.
        assertEquals(0.0, CameraLeanData.getLeanZ(), "lean reset once off the dragon");
    }
}
