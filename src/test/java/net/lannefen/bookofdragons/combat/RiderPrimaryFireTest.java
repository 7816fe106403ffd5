/*
 * Rides a Night Fury and a Monstrous Nightmare and fires their primary attacks with the left mouse
 * button. The first test holds the button 40 ticks to fully charge a plasma blast. It then follows
 * the single shot to its explosion and checks the radius, the broken block, who was hurt and who
 * was spared. The second test winds up and holds a stream breath, checking its timing, fuel use,
 * burning and the fire it leaves behind. Both read state from the dragon's OmniAttackHandler
 * component and from the world's entity and explosion lists.
 */
package net.lannefen.bookofdragons.combat;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The rider's primary key fires the species' attack definition; impacts act as the definition says. */
class RiderPrimaryFireTest extends CombatTestBase {

    @Test
    void chargedPlasmaBlastExplodesAndSparesTheShooterAndItsRider() {
        GameHost host = host();
        ServerPlayer rider = host.player();
        DragonBase fury = ride(host, ModEntities.NIGHTFURY.get(), -40.5, -40.5);
        ServerPlayer victim = host.addPlayer("BlastVictim", -40.5, GameHost.GROUND_Y, -36.5);
        OmniAttackHandler attack = fury.componentRegistry.get(OmniAttackHandler.class);
        assertEquals("bookofdragons:plasma_blast", attack.getAttackId().toString());
        // Yaw 0 with pitch 40 aims down at the ground ahead, so the shot lands close to the
        // dragon.
        rider.m_146922_(0.0F);
        rider.m_146926_(40.0F); // looking down at the ground ahead
        host.tick(1);
        float stamina = fury.getStaminaSystem().getCurrentStamina();
        float riderHealth = rider.m_21223_();
        // The press and the release each send one fire message, hence the fires + 2 checked after
        // release.
        int fires = host.deliveredToServer().getOrDefault("ControlMessageFire", 0);

        host.pressMouse(0, true);
        host.tick(40);
        assertTrue(attack.isCharging());
        // After 40 ticks held, the pending charge has reached its full scale of 1.0.
        assertEquals(1.0F, attack.playerBoltBlastPendingScale, 1e-6);
        host.pressMouse(0, false);
        host.tick(1);
        assertEquals(fires + 2, host.deliveredToServer().get("ControlMessageFire"));
        List<OmniBreathEntity> shots = host.level().entities().stream()
                .filter(e -> e instanceof OmniBreathEntity b && b.m_19749_() == fury).map(e -> (OmniBreathEntity) e).toList();
        assertEquals(1, shots.size());
        assertEquals(1.0F, shots.get(0).getChargeScale());
        // A drop of more than 9 allows for the 10 a full charge costs.
        assertTrue(fury.getStaminaSystem().getCurrentStamina() < stamina - 9.0F, "a full charge costs 10 stamina");
        assertFalse(attack.canFire(), "the shot starts the 60-tick cooldown");

        int before = host.level().explosions().size();
        // Indexes from the saved count, so the blast checked is the first explosion after the
        // shot.
        tickUntil(host, 40, () -> host.level().explosions().size() > before);
        Explosion blast = host.level().explosions().get(before);
        assertSame(shots.get(0), blast.m_253049_());
        assertEquals(3.0F, blast.getRadius(), 1e-6, "max_explosion_power at full charge");
        assertEquals(Explosion.BlockInteraction.DESTROY_WITH_DECAY, blast.getBlockInteraction());
        // The block directly under the blast position must be broken and then read as
        // Blocks.f_50016_.
        BlockPos under = BlockPos.m_274446_(blast.getPosition()).m_7495_();
        assertTrue(blast.brokenBlocks().contains(under));
        assertSame(Blocks.f_50016_, host.level().m_8055_(under).m_60734_());
        assertTrue(fury.m_20182_().m_82554_(blast.getPosition()) < 6.0, "the dragon stood within the blast");
        assertTrue(blast.hurtEntities().contains(victim));
        // The bystander is hurt while neither the shooter nor its rider is, even though the dragon
        // stood within 6 blocks; their health stays unchanged below.
        assertFalse(blast.hurtEntities().contains(fury) || blast.hurtEntities().contains(rider));
        assertTrue(victim.m_21223_() < 20.0F);
        assertEquals(fury.m_21233_(), fury.m_21223_());
        assertEquals(riderHealth, rider.m_21223_());
        // The shot entity is removed after it explodes.
        assertTrue(shots.get(0).m_213877_());
    }

    @Test
    void streamBreathWindsUpBurnsAndSlidesIntoFire() {
        GameHost host = host();
        ServerPlayer rider = host.player();
        DragonBase nightmare = ride(host, ModEntities.MONSTROUSNIGHTMARE.get(), 40.5, -40.5);
        ServerPlayer victim = host.addPlayer("BreathVictim", 40.5, GameHost.GROUND_Y, -32.5);
        OmniAttackHandler breath = nightmare.componentRegistry.get(OmniAttackHandler.class);
        assertEquals("bookofdragons:standard_fire", breath.getAttackId().toString());
        // The victim stands 8 blocks ahead of where the breath comes out; the rider looks at its chest.
        net.minecraft.world.phys.Vec3 mouth = breath.getWorldBreathPosition();
        victim.m_6034_(mouth.f_82479_, GameHost.GROUND_Y, mouth.f_82481_ + 8.0);
        host.tick(1);
        net.minecraft.world.phys.Vec3 aim = victim.m_20182_().m_82520_(0.0, 0.9, 0.0).m_82546_(mouth);
        rider.m_146922_(0.0F);
        // With yaw 0 the look runs along +z, so pitch is -atan2(dy, dz): a chest 1 below the mouth
        // and 8 ahead gives atan2(-1, 8), about -7.1 degrees, so the pitch is about 7.1 degrees
        // down.
        rider.m_146926_((float) -Math.toDegrees(Math.atan2(aim.f_82480_, aim.f_82481_)));
        host.tick(1);

        host.pressMouse(0, true);
        // Still winding up and not yet breathing at 9 ticks, breathing by 11, so the wind-up ends
        // between those ticks.
        host.tick(9);
        assertTrue(breath.isWindingUp());
        assertFalse(breath.isBreathing());
        host.tick(2);
        assertTrue(breath.isBreathing());
        host.tick(20);
        // After 20 ticks of breathing, fuel must be under 120.
        assertTrue(breath.getCurrentFuel() < 100 + 20, "fuel drains one a tick while breathing");
        assertTrue(victim.m_21223_() < 20.0F);
        assertTrue(victim.m_6060_(), "sets_fire_on_entity");
        // The victim steps 6 blocks aside so the stream reaches the ground for 15 more ticks.
        victim.m_6034_(victim.m_20185_() + 6.0, GameHost.GROUND_Y, victim.m_20189_()); // out of the way: the flame reaches the ground
        host.tick(15);
        host.pressMouse(0, false);
        host.tick(1);
        assertFalse(breath.isBreathing());
        // One tick after release the breath cooldown counter reads 39.
        assertEquals(39, breath.getBreathCooldownTicks());

        int fires = 0;
        // Counts blocks matching Blocks.f_50083_ in a box spanning x 30 to 50, y 60 to 70 and z
        // -50 to -10, around where the dragon and the victim stood.
        for (int x = 30; x <= 50; x++) {
            for (int y = 60; y <= 70; y++) {
                for (int z = -50; z <= -10; z++) {
                    fires += host.level().m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_50083_) ? 1 : 0;
                }
            }
        }
        assertTrue(fires > 0, "the slide impact sets fire beside the face it hits");
    }
}
