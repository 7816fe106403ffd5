/*
 * Drives DragonBase.mobInteract from the GameHost and checks the result on the server entity, its
 * client copy and the owner's action-bar messages. Each test takes the shared player from
 * Care.keeper at its own spot and tames a fresh dragon with Care.tamed, which leaves it following.
 * The tests cover sneak-click command cycling and what each command does, shears with their random
 * drop, wear and saved cooldown, the chest and saddle slots, and a Gronckle fed four ingredients
 * that drops iron after a countdown that outlasts a reload. Random amounts are checked against
 * ranges, not exact values.
 */
package net.lannefen.bookofdragons.care;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.dragon.GronckleEntity;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Orders and care through DragonBase.mobInteract's handlers, driven from the host: commands, shearing, saddle and chest, Gronckle iron. */
class DragonOrdersTest {

    @Test
    void sneakClickCyclesWanderSitFollowAndAHurtEndsSitting() {
        GameHost host = GameHost.boot();
        ServerPlayer owner = Care.keeper(host, -40.5, 40.5);
        DragonBase dragon = Care.tamed(host, owner, ModEntities.NIGHTFURY.get());
        assertEquals(DragonBase.COMMAND_FOLLOW, dragon.getCommand()); // the stick leaves it following

        owner.m_20260_(true);
        // The message count is taken first so that Care.actionBar returns only the messages this
        // test causes.
        int seen = owner.actionBarMessages().size();
        int[] commands = new int[3];
        // Starting from Follow, three sneak-clicks give 0, 1, 2 (Wander, Sit, Follow, per the
        // messages), so the cycle wraps from Follow to Wander; each value is read from the client
        // copy after a tick, which also checks the sync.
        for (int i = 0; i < 3; i++) {
            assertEquals(InteractionResult.SUCCESS, host.interact(owner, dragon, InteractionHand.MAIN_HAND));
            host.tick(1);
            commands[i] = ((DragonBase) host.clientCopy(dragon)).getCommand();
        }
        assertArrayEquals(new int[] {0, 1, 2}, commands);
        assertEquals(List.of("dragon.command.set Night Fury Wander", "dragon.command.set Night Fury Sit",
                "dragon.command.set Night Fury Follow"), Care.actionBar(owner, seen));

        // Follow: the dragon, stood up from Sit, comes after its owner.
        assertEquals(GroundStance.IDLE, dragon.getStateContext().getGroundStance());
        owner.m_20260_(false);
        // The dragon was spawned at z 42.5 and the owner moves to 56.5, about 14 blocks off; 200
        // ticks must bring it within 6.
        owner.m_6034_(-40.5, GameHost.GROUND_Y, 56.5);
        host.tick(200);
        assertTrue(dragon.m_20270_(owner) < 6.0F, "follows to " + dragon.m_20270_(owner));

        // Wander, then Sit: the dragon sits and stays; a hurt sends it back to Wander.
        owner.m_6034_(dragon.m_20185_(), GameHost.GROUND_Y, dragon.m_20189_() - 2);
        owner.m_20260_(true);
        host.interact(owner, dragon, InteractionHand.MAIN_HAND);
        host.interact(owner, dragon, InteractionHand.MAIN_HAND);
        assertTrue(dragon.m_21827_());
        host.tick(1);
        assertEquals(GroundStance.SITTING, dragon.getStateContext().getGroundStance());
        // The owner walks away and the seat is recorded; after 100 ticks a drift of under 0.1
        // shows Sit holds.
        owner.m_6034_(-40.5, GameHost.GROUND_Y, 30.5);
        net.minecraft.world.phys.Vec3 seat = dragon.m_20182_();
        host.tick(100);
        assertTrue(dragon.m_20182_().m_82554_(seat) < 0.1, "sitting dragon moved");
        // m_6469_ returning true means the hit landed; it must reset the command to Wander and
        // clear the sit flag.
        assertTrue(dragon.m_6469_(dragon.m_269291_().m_268989_(), 1.0F));
        assertEquals(DragonBase.COMMAND_WANDER, dragon.getCommand());
        assertFalse(dragon.m_21827_());

        // Someone else's sneak-click orders nothing.
        ServerPlayer stranger = host.addPlayer("Stranger", dragon.m_20185_() + 1, GameHost.GROUND_Y, dragon.m_20189_());
        stranger.m_20260_(true);
        host.interact(stranger, dragon, InteractionHand.MAIN_HAND);
        assertEquals(DragonBase.COMMAND_WANDER, dragon.getCommand());
        host.logOut(stranger);
        owner.m_20260_(false);
        dragon.m_146870_();
        host.tick(1);
    }

    @Test
    void shearsDropTheSpeciesScalesOnceUntilTheCooldownEnds() {
        GameHost host = GameHost.boot();
        ServerPlayer owner = Care.keeper(host, -40.5, 20.5);
        DragonBase dragon = Care.tamed(host, owner, ModEntities.NIGHTFURY.get());
        Care.hold(owner, new ItemStack(Items.f_42574_));

        assertEquals(InteractionResult.SUCCESS, host.interact(owner, dragon, InteractionHand.MAIN_HAND));
        // Drop, cooldown and wear are random, so they are checked against bounds: 1–2 scales
        // within 3 blocks, 6000–12000 ticks, and 28–36 wear on the item in hand.
        int scales = Care.onGround(host, dragon, ModItems.NIGHTFURY_SCALES.get(), 3);
        int cooldown = dragon.getShearingCooldownTicks();
        int wear = owner.m_21205_().getDamageValue();
        assertTrue(scales >= 1 && scales <= 2, "scales " + scales);
        assertTrue(cooldown >= 6000 && cooldown <= 12000, "cooldown " + cooldown);
        assertTrue(wear >= 28 && wear <= 36, "shears wear " + wear);

        host.tick(5);
        // The cooldown drops by one each tick, so five ticks take exactly 5 off.
        assertEquals(cooldown - 5, dragon.getShearingCooldownTicks());
        // Using it again during the cooldown must drop no scales, add no wear and leave the
        // cooldown unchanged.
        host.interact(owner, dragon, InteractionHand.MAIN_HAND);
        assertEquals(scales, Care.onGround(host, dragon, ModItems.NIGHTFURY_SCALES.get(), 3));
        assertEquals(wear, owner.m_21205_().getDamageValue());
        assertEquals(cooldown - 5, dragon.getShearingCooldownTicks());

        // The cooldown is kept through a save and load, and still refuses.
        DragonBase reloaded = (DragonBase) host.saveAndReload(dragon);
        // The remaining ticks survive the reload, and the reloaded dragon still refuses.
        assertEquals(cooldown - 5, reloaded.getShearingCooldownTicks());
        host.interact(owner, reloaded, InteractionHand.MAIN_HAND);
        assertEquals(scales, Care.onGround(host, reloaded, ModItems.NIGHTFURY_SCALES.get(), 3));
        // The shared player's hand is emptied before the test ends.
        Care.hold(owner, ItemStack.f_41583_);
        reloaded.m_146870_();
        host.tick(1);
    }

    @Test
    void aChestAndASaddleGoIntoSlotsOneAndZero() {
        GameHost host = GameHost.boot();
        ServerPlayer owner = Care.keeper(host, -20.5, 40.5);
        DragonBase dragon = Care.tamed(host, owner, ModEntities.DEADLYNADDER.get());

        // Of the three chests only one is taken, leaving 2 in hand.
        Care.hold(owner, new ItemStack(Items.f_42009_, 3));
        assertEquals(InteractionResult.SUCCESS, host.interact(owner, dragon, InteractionHand.MAIN_HAND));
        assertTrue(dragon.getInventory().m_8020_(1).m_150930_(Items.f_42009_));
        assertEquals(1, dragon.getInventory().m_8020_(1).m_41613_());
        assertEquals(2, owner.m_21205_().m_41613_());
        // The stick's saddle was the flag alone; with slot 0 empty the inventory now says unsaddled.
        assertFalse(dragon.m_6254_());
        host.interact(owner, dragon, InteractionHand.MAIN_HAND); // a second chest is not taken
        assertEquals(2, owner.m_21205_().m_41613_());

        // The saddle fills slot 0 and empties the hand; after a tick the client copy must report
        // both saddle and chest.
        Care.hold(owner, new ItemStack(Items.f_42450_));
        assertEquals(InteractionResult.SUCCESS, host.interact(owner, dragon, InteractionHand.MAIN_HAND));
        assertTrue(dragon.getInventory().m_8020_(0).m_150930_(Items.f_42450_));
        assertTrue(owner.m_21205_().m_41619_());
        host.tick(1);
        DragonBase copy = (DragonBase) host.clientCopy(dragon);
        assertTrue(copy.m_6254_() && copy.hasChest());
        dragon.m_146870_();
        host.tick(1);
    }

    @Test
    void aFedGronckleDropsGronckleIronAfterItsTime() {
        GameHost host = GameHost.boot();
        ServerPlayer owner = Care.keeper(host, -20.5, 20.5);
        GronckleEntity gronckle = Care.tamed(host, owner, ModEntities.GRONCKLE.get());
        int seen = owner.actionBarMessages().size();

        // Each stack is fed one item at a time until the hand is empty; a use that leaves the
        // count unchanged is a refusal, allowed only at the seventh of the first stack's 7 items,
        // so the other stacks must be taken whole.
        for (ItemStack recipe : List.of(new ItemStack(Items.f_151054_, 7), new ItemStack(Items.f_41856_, 4),
                new ItemStack(Items.f_150995_, 2), new ItemStack(Items.f_42258_, 2))) {
            Care.hold(owner, recipe);
            while (!owner.m_21205_().m_41619_()) {
                int before = owner.m_21205_().m_41613_();
                host.interact(owner, gronckle, InteractionHand.MAIN_HAND);
                if (owner.m_21205_().m_41613_() == before) {
                    assertEquals(1, before, "only the 7th dripstone is refused");
                    break;
                }
            }
        }
        List<String> told = Care.actionBar(owner, seen);
        // The "6 6" arguments show six of that ingredient taken, which then triggers the "enough"
        // message.
        assertTrue(told.contains("gronckle.recipe.fed [item.minecraft.pointed_dripstone] 6 6"), told.toString());
        assertTrue(told.contains("gronckle.recipe.enough [item.minecraft.pointed_dripstone]"), told.toString());
        // The timer message, with no arguments, must be the last one sent.
        assertEquals("gronckle.recipe.complete.timer", told.get(told.size() - 1));

        // The countdown (6000 ticks) goes on through a save and load.
        host.tick(3000);
        gronckle = (GronckleEntity) host.saveAndReload(gronckle);
        host.tick(2990);
        assertEquals(0, Care.onGround(host, gronckle, ModItems.GRONCKLE_IRON.get(), 16));
        host.tick(12);
        int iron = Care.onGround(host, gronckle, ModItems.GRONCKLE_IRON.get(), 16);
        // The iron count is random (2–4), and the completion message must carry the same number
        // that lies on the ground.
        assertTrue(iron >= 2 && iron <= 4, "iron " + iron);
        assertTrue(Care.actionBar(owner, seen).contains("gronckle.timer.complete " + iron));
        gronckle.m_146870_();
        host.tick(1);
    }
}
