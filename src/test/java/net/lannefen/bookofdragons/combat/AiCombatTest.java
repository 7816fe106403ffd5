/*
 * Spawns dragons through GameHost and CombatTestBase and checks what their own AI goals do. An
 * untamed dragon hit by a player targets it and bites once. A tamed dragon attacks what its owner
 * struck but not the owner or the owner's other dragon. The Deadly Nadder fires a spike barrage,
 * and a Skrill and a Monstrous Nightmare take off and attack from the air. A ridden Skrill's
 * lightning shield hurts a Gronckle but not a Night Fury, and it reduces and returns a blow. Waits
 * go through tickUntil, so a slower goal still passes within its limit.
 */
package net.lannefen.bookofdragons.combat;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.ability.LightningShieldAbility;
import net.lannefen.bookofdragons.entity.ai.goal.DragonAerialBreathAttackGoal;
import net.lannefen.bookofdragons.entity.ai.goal.DragonAerialProjectileAttackGoal;
import net.lannefen.bookofdragons.entity.ai.goal.DragonAttackGoal;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.dragon.SkrillEntity;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.lannefen.bookofdragons.entity.custom.projectile.SpikeProjectile;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/** What the dragons' own goals do to a target, the friendly-fire rule and the species immunities. */
class AiCombatTest extends CombatTestBase {

    private static boolean running(DragonBase dragon, Class<? extends Goal> goal) {
        // True when any entry streamed from the dragon's f_21345_ holds a goal that is an instance
        // of the class, subclasses included.
        return dragon.f_21345_.m_25386_().anyMatch(w -> goal.isInstance(w.m_26015_()));
    }

    /** Hurts the dragon as the player's blow does, which makes an untamed dragon hostile to the player. */
    private static void provoke(DragonBase dragon, ServerPlayer player) {
        // A damage source built from the player, so the dragon sees the player as its attacker;
        // 1.0 keeps the hit small.
        dragon.m_6469_(dragon.m_269291_().m_269333_(player), 1.0F);
    }

    @Test
    void hostileDragonBitesAndOrderedDragonAttacksTheOwnersTargetButNeverTheOwner() {
        GameHost host = host();
        ServerPlayer attacker = host.addPlayer("Provoker", 40.5, GameHost.GROUND_Y, 40.5);
        DragonBase gronckle = host.spawn(ModEntities.GRONCKLE.get(), 40.5, GameHost.GROUND_Y, 43.5);
        host.tick(5);
        provoke(gronckle, attacker);
        // The target is set by the hurt call itself, before any tick passes.
        assertSame(attacker, gronckle.m_5448_());
        host.tick(12);
        assertTrue(running(gronckle, DragonAttackGoal.class));
        float bite = (float) gronckle.m_21133_(Attributes.f_22281_);
        // The player starts at 20; waiting for the first drop and then requiring exactly one bite
        // means an attack value of 5 must leave 15.
        tickUntil(host, 40, () -> attacker.m_21223_() < 20.0F);
        assertEquals(20.0F - bite, attacker.m_21223_(), 1e-4, "one bite of the dragon's attack damage");
        // Discarded so that this dragon takes no part in the rest of the test.
        gronckle.m_146870_();

        ServerPlayer owner = host.addPlayer("Owner", 20.5, GameHost.GROUND_Y, 60.5);
        DragonBase guard = host.spawn(ModEntities.GRONCKLE.get(), 20.5, GameHost.GROUND_Y, 62.5);
        host.tick(2);
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEBUG_TAME_STICK.get()));
        // With the debug tame stick in hand, one interaction tames the guard.
        host.interact(owner, guard, InteractionHand.MAIN_HAND);
        assertTrue(guard.m_21824_());
        DragonBase wild = host.spawn(ModEntities.GRONCKLE.get(), 24.5, GameHost.GROUND_Y, 62.5);
        host.tick(2);
        // The source comes from the owner, so the owner counts as the attacker of the wild dragon.
        wild.m_6469_(owner.m_269291_().m_269333_(owner), 1.0F); // the owner strikes a wild dragon
        float wildHealth = wild.m_21223_();
        // Waits up to 200 ticks for the wild dragon's health to fall below its value after the
        // owner's hit, which the guard's attack should cause.
        tickUntil(host, 200, () -> wild.m_21223_() < wildHealth);
        assertSame(wild, guard.m_5448_());
        assertTrue(running(guard, DragonAttackGoal.class));
        assertTrue(wild.m_21223_() < wildHealth, "the owner's dragon joined in");
        wild.m_146870_();
        float ownerHealth = owner.m_21223_();
        // The guard's direct attack call on its owner returns false and the owner's health does
        // not change.
        assertFalse(guard.m_7327_(owner), "friendly fire: the owner");
        assertEquals(ownerHealth, owner.m_21223_());
        DragonBase sibling = host.spawn(ModEntities.NIGHTFURY.get(), 24.5, GameHost.GROUND_Y, 66.5);
        // Tamed to the same owner with the ritual completed, this dragon counts as the owner's
        // other dragon.
        sibling.m_21828_(owner);
        sibling.setTamingRitualCompleted(true);
        assertFalse(guard.m_7327_(sibling), "friendly fire: the owner's other dragon");
        assertEquals(sibling.m_21233_(), sibling.m_21223_());
        guard.m_6710_(sibling);
        // The target is set directly, yet the guard does not keep it.
        assertNotSame(sibling, guard.m_5448_(), "a tamed dragon takes no tamed animal as target");
    }

    @Test
    void secondaryAbilityGoalFiresTheBarrageAtTheTarget() {
        GameHost host = host();
        ServerPlayer target = host.addPlayer("SpikeTarget", 20.5, GameHost.GROUND_Y, 40.5);
        DragonBase nadder = host.spawn(ModEntities.DEADLYNADDER.get(), 20.5, GameHost.GROUND_Y, 50.5);
        host.tick(5);
        provoke(nadder, target);
        // Waits for the first spike and then requires at least three spikes alive together from
        // the one barrage.
        tickUntil(host, 30, () -> shotBy(host, SpikeProjectile.class, nadder) > 0);
        assertTrue(shotBy(host, SpikeProjectile.class, nadder) >= 3, "DragonSecondaryAbilityGoal fired the barrage");
        host.tick(10);
        assertTrue(target.m_21223_() < 20.0F);
        nadder.m_146870_();
    }

    @Test
    void aerialGoalsTakeOffAndAttackFromTheAir() {
        GameHost host = host();
        for (EntityType<? extends DragonBase> type : java.util.List.of(ModEntities.SKRILL.get(), ModEntities.MONSTROUSNIGHTMARE.get())) {
            ServerPlayer target = host.addPlayer("Aerial" + type.hashCode(), -40.5, GameHost.GROUND_Y, 40.5);
            DragonBase dragon = host.spawn(type, -40.5, GameHost.GROUND_Y, 55.5);
            dragon.setGrowthStage(2);
            provoke(dragon, target);
            dragon.setShouldDoAerialAttack(true); // what DragonAttackGoal's coin flip sets after 200 ticks out of reach
            boolean stream = type == ModEntities.MONSTROUSNIGHTMARE.get();
            Class<? extends Goal> aerial = stream ? DragonAerialBreathAttackGoal.class : DragonAerialProjectileAttackGoal.class;
            // Each species must start its own aerial goal within 20 ticks of the flag being set.
            assertTrue(tickUntil(host, 20, () -> running(dragon, aerial)), type + " runs its aerial goal");
            int explosions = host.level().explosions().size();
            // An array, so that the lambda can record whether the dragon was ever flying more than
            // 5 blocks above ground.
            boolean[] flew = {false};
            assertTrue(tickUntil(host, 1500, () -> {
                if (!running(dragon, aerial) && !dragon.shouldDoAerialAttack()) {
                    dragon.setShouldDoAerialAttack(true); // a run broken off: the coin comes up aerial again
                }
                flew[0] |= dragon.isFlying() && dragon.m_20186_() > GameHost.GROUND_Y + 5;
                // The Nightmare passes on its first breath entity; the Skrill passes on an
                // explosion recorded after the saved count whose source is a breath entity owned
                // by this dragon.
                return stream ? shotBy(host, OmniBreathEntity.class, dragon) > 0 : host.level().explosions().stream().skip(explosions)
                        .anyMatch(e -> e.m_253049_() instanceof OmniBreathEntity b && b.m_19749_() == dragon);
            }), type + " attacked from the air");
            assertTrue(flew[0], type + " took off");
            // Moves the target to z 140.5, 85 blocks beyond the dragon's spawn point; one tick is
            // enough to clear the target.
            target.m_6021_(-40.5, GameHost.GROUND_Y, 140.5);
            host.tick(1);
            assertNull(dragon.m_5448_(), type + " gives up a dive on a target past twice its follow range");
            dragon.m_146870_();
        }
    }

    @Test
    void skrillShieldCutsDamageAndNightFuryIgnoresItsLightning() {
        GameHost host = host();
        ServerPlayer rider = host.player();
        SkrillEntity skrill = ride(host, ModEntities.SKRILL.get(), -20.5, 20.5);
        DragonBase bystander = host.spawn(ModEntities.GRONCKLE.get(), -20.5, GameHost.GROUND_Y, 25.5);
        DragonBase fury = host.spawn(ModEntities.NIGHTFURY.get(), -16.5, GameHost.GROUND_Y, 20.5);
        float gronckleHealth = bystander.m_21223_();
        float furyHealth = fury.m_21223_();
        pressSecondary(host);
        assertEquals("dragon.ability.lightning_shield.activated", lastKey(rider));
        assertTrue(skrill.isLightningShieldActive());
        assertTrue(((SkrillEntity) host.clientCopy(skrill)).isLightningShieldActive());
        // The shield's activation strikes the Gronckle 5 blocks away for exactly 8.
        assertEquals(gronckleHealth - 8.0F, bystander.m_21223_(), 1e-4);
        assertEquals(furyHealth, fury.m_21223_(), "the Night Fury ignores lightning");

        ServerPlayer brute = host.addPlayer("Brute", -22.5, GameHost.GROUND_Y, 20.5);
        float before = skrill.m_21223_();
        skrill.m_6469_(skrill.m_269291_().m_269333_(brute), 10.0F);
        // Worked: a 10 hit costs the Skrill only 1.5, and the brute drops from 20 to 16.
        assertEquals(before - 1.5F, skrill.m_21223_(), 1e-4, "the shield takes 85 %");
        assertEquals(16.0F, brute.m_21223_(), 1e-4, "and strikes back for 4");
        // After 200 ticks the shield has ended and the rider's last message says so.
        host.tick(200);
        assertFalse(((LightningShieldAbility) skrill.getSecondaryAbility()).isShieldActive());
        assertEquals("dragon.ability.lightning_shield.deactivated", lastKey(rider));
    }
}
