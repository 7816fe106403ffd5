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

/** Part 3: what the dragons' own goals do to a target, the friendly-fire rule and the species immunities. */
class AiCombatTest {

    private static boolean running(DragonBase dragon, Class<? extends Goal> goal) {
        return dragon.f_21345_.m_25386_().anyMatch(w -> goal.isInstance(w.m_26015_()));
    }

    /** Hurts the dragon as the player's blow does, which makes an untamed dragon hostile to the player. */
    private static void provoke(DragonBase dragon, ServerPlayer player) {
        dragon.m_6469_(dragon.m_269291_().m_269333_(player), 1.0F);
    }

    @Test
    void hostileDragonBitesAndOrderedDragonAttacksTheOwnersTargetButNeverTheOwner() {
        GameHost host = Mounts.host();
        ServerPlayer attacker = host.addPlayer("Provoker", 40.5, GameHost.GROUND_Y, 40.5);
        DragonBase gronckle = host.spawn(ModEntities.GRONCKLE.get(), 40.5, GameHost.GROUND_Y, 43.5);
        host.tick(5);
        provoke(gronckle, attacker);
        assertSame(attacker, gronckle.m_5448_());
        host.tick(12);
        assertTrue(running(gronckle, DragonAttackGoal.class));
        float bite = (float) gronckle.m_21133_(Attributes.f_22281_);
        for (int i = 0; i < 40 && attacker.m_21223_() == 20.0F; i++) {
            host.tick(1);
        }
        assertEquals(20.0F - bite, attacker.m_21223_(), 1e-4, "one bite of the dragon's attack damage");
        gronckle.m_146870_();

        ServerPlayer owner = host.addPlayer("Owner", 20.5, GameHost.GROUND_Y, 60.5);
        DragonBase guard = host.spawn(ModEntities.GRONCKLE.get(), 20.5, GameHost.GROUND_Y, 62.5);
        host.tick(2);
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEBUG_TAME_STICK.get()));
        host.interact(owner, guard, InteractionHand.MAIN_HAND);
        assertTrue(guard.m_21824_());
        DragonBase wild = host.spawn(ModEntities.WHISPERING_DEATH.get(), 24.5, GameHost.GROUND_Y, 62.5);
        host.tick(2);
        wild.m_6469_(owner.m_269291_().m_269333_(owner), 1.0F); // the owner strikes a wild dragon
        float wildHealth = wild.m_21223_();
        for (int i = 0; i < 60 && wild.m_21223_() == wildHealth; i++) {
            host.tick(1);
        }
        assertSame(wild, guard.m_5448_());
        assertTrue(running(guard, DragonAttackGoal.class));
        assertTrue(wild.m_21223_() < wildHealth, "the owner's dragon joined in");
        wild.m_146870_();
        float ownerHealth = owner.m_21223_();
        assertFalse(guard.m_7327_(owner), "friendly fire: the owner");
        assertEquals(ownerHealth, owner.m_21223_());
        DragonBase sibling = host.spawn(ModEntities.NIGHTFURY.get(), 24.5, GameHost.GROUND_Y, 66.5);
        sibling.m_21828_(owner);
        sibling.setTamingRitualCompleted(true);
        assertFalse(guard.m_7327_(sibling), "friendly fire: the owner's other dragon");
        assertEquals(sibling.m_21233_(), sibling.m_21223_());
        guard.m_6710_(sibling);
        assertNotSame(sibling, guard.m_5448_(), "a tamed dragon takes no tamed animal as target");
        guard.m_146870_();
        sibling.m_146870_();
    }

    @Test
    void secondaryAbilityGoalAndRangedAttacksReachTheTarget() {
        GameHost host = Mounts.host();
        ServerPlayer target = host.addPlayer("SpikeTarget", 20.5, GameHost.GROUND_Y, 40.5);
        DragonBase nadder = host.spawn(ModEntities.DEADLYNADDER.get(), 20.5, GameHost.GROUND_Y, 50.5);
        host.tick(5);
        provoke(nadder, target);
        for (int i = 0; i < 30 && Mounts.shotBy(host, SpikeProjectile.class, nadder) == 0; i++) {
            host.tick(1);
        }
        assertTrue(Mounts.shotBy(host, SpikeProjectile.class, nadder) >= 3, "DragonSecondaryAbilityGoal fired the barrage");
        host.tick(10);
        assertTrue(target.m_21223_() < 20.0F);
        nadder.m_146870_();

        // Out of reach on a pillar: the Gronckle's attack goal turns to its lava blast.
        for (int y = GameHost.GROUND_Y; y < GameHost.GROUND_Y + 8; y++) {
            host.level().m_46597_(new net.minecraft.core.BlockPos(0, y, 40), net.minecraft.world.level.block.Blocks.STONE.m_49966_());
        }
        ServerPlayer perched = host.addPlayer("Perched", 0.5, GameHost.GROUND_Y + 8, 40.5);
        DragonBase gronckle = host.spawn(ModEntities.GRONCKLE.get(), 0.5, GameHost.GROUND_Y, 55.5);
        gronckle.setGrowthStage(2);
        host.tick(5);
        int explosions = host.level().explosions().size();
        provoke(gronckle, perched);
        for (int i = 0; i < 1200 && perched.m_21223_() == 20.0F; i++) {
            host.tick(1);
        }
        assertTrue(perched.m_21223_() < 20.0F);
        assertSame(gronckle, perched.m_21188_(), "perched at " + perched.m_20182_() + " hp " + perched.m_21223_());
        for (int i = 0; i < 5; i++) {
            host.tick(1); // the hit and its blast come in the same tick, or the blast right after
        }
        assertTrue(host.level().explosions().stream().skip(explosions)
                .anyMatch(e -> e.m_253049_() instanceof OmniBreathEntity b && b.m_19749_() == gronckle));
        gronckle.m_146870_();
    }

    @Test
    void aerialGoalsTakeOffAndAttackFromTheAir() {
        GameHost host = Mounts.host();
        for (EntityType<? extends DragonBase> type : java.util.List.of(ModEntities.SKRILL.get(), ModEntities.MONSTROUSNIGHTMARE.get())) {
            ServerPlayer target = host.addPlayer("Aerial" + type.hashCode(), -40.5, GameHost.GROUND_Y, 40.5);
            DragonBase dragon = host.spawn(type, -40.5, GameHost.GROUND_Y, 55.5);
            dragon.setGrowthStage(2);
            host.tick(5);
            provoke(dragon, target);
            host.tick(1);
            dragon.setShouldDoAerialAttack(true); // what DragonAttackGoal's coin flip sets after 200 ticks out of reach
            boolean stream = type == ModEntities.MONSTROUSNIGHTMARE.get();
            Class<? extends Goal> aerial = stream ? DragonAerialBreathAttackGoal.class : DragonAerialProjectileAttackGoal.class;
            for (int i = 0; i < 400 && !running(dragon, aerial); i++) { // a roar at a nearby player may come first
                host.tick(1);
            }
            assertTrue(running(dragon, aerial), type + " " + dragon.f_21345_.m_25386_().map(w -> w.m_26015_().getClass().getSimpleName()).toList() + " " + dragon.shouldDoAerialAttack() + " " + dragon.m_5448_());
            for (int i = 0; i < 100 && dragon.m_20186_() < GameHost.GROUND_Y + 5; i++) {
                host.tick(1);
            }
            assertTrue(dragon.isFlying() && dragon.m_20186_() > GameHost.GROUND_Y + 5, type + " took off: " + dragon.m_20182_());
            int explosions = host.level().explosions().size();
            boolean attacked = false;
            for (int i = 0; i < 900 && !attacked; i++) {
                host.tick(1);
                attacked = stream ? host.level().entities().stream().anyMatch(e -> e instanceof OmniBreathEntity b && b.m_19749_() == dragon)
                        : target.m_21223_() < 20.0F;
            }
            assertTrue(attacked, type + " attacked from the air");
            if (!stream) {
                assertTrue(host.level().explosions().size() > explosions);
            }
            dragon.m_146870_();
        }
    }

    @Test
    void skrillShieldCutsDamageAndNightFuryIgnoresItsLightning() {
        GameHost host = Mounts.host();
        ServerPlayer rider = host.player();
        SkrillEntity skrill = Mounts.ride(host, ModEntities.SKRILL.get(), -20.5, 20.5);
        DragonBase bystander = host.spawn(ModEntities.GRONCKLE.get(), -20.5, GameHost.GROUND_Y, 25.5);
        DragonBase fury = host.spawn(ModEntities.NIGHTFURY.get(), -16.5, GameHost.GROUND_Y, 20.5);
        float gronckleHealth = bystander.m_21223_();
        float furyHealth = fury.m_21223_();
        Mounts.pressSecondary(host);
        assertEquals("dragon.ability.lightning_shield.activated", Mounts.lastKey(rider));
        assertTrue(skrill.isLightningShieldActive());
        assertTrue(((SkrillEntity) host.clientCopy(skrill)).isLightningShieldActive());
        assertEquals(gronckleHealth - 8.0F, bystander.m_21223_(), 1e-4);
        assertEquals(furyHealth, fury.m_21223_(), "the Night Fury ignores lightning");

        ServerPlayer brute = host.addPlayer("Brute", -22.5, GameHost.GROUND_Y, 20.5);
        float before = skrill.m_21223_();
        skrill.m_6469_(skrill.m_269291_().m_269333_(brute), 10.0F);
        assertEquals(before - 1.5F, skrill.m_21223_(), 1e-4, "the shield takes 85 %");
        assertEquals(16.0F, brute.m_21223_(), 1e-4, "and strikes back for 4");
        host.tick(200);
        assertFalse(((LightningShieldAbility) skrill.getSecondaryAbility()).isShieldActive());
        assertEquals("dragon.ability.lightning_shield.deactivated", Mounts.lastKey(rider));
        skrill.m_146870_();
        fury.m_146870_();
        bystander.m_146870_();
    }
}
