/*
 * Drives the rider's secondary-ability key on three mounted dragons and checks what the server
 * did: the last message key shown to the rider, entities spawned near the dragon, stamina spent,
 * cooldowns set and dig phases reached. Each test takes its host, mount and key press from the
 * inherited helpers, then reads every result back from the level or the rider. The tick counts
 * given to the host decide which phase an assertion sees, so changing one moves the phase under
 * the next check.
 */
package net.lannefen.bookofdragons.combat;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.ability.DiggingAbility;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.dragon.WhisperingDeathEntity;
import net.lannefen.bookofdragons.entity.custom.effects.EntityDigEffect;
import net.lannefen.bookofdragons.entity.custom.effects.EntityFallingBlockDebris;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.lannefen.bookofdragons.entity.custom.projectile.SpikeProjectile;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The rider's secondary key runs the species' ability, with the bond, cooldown and stamina rules. */
class SecondaryAbilityTest extends CombatTestBase {

    @Test
    void secondaryKeyNeedsTheBondThenFiresSpikesAndCoolsDown() {
        GameHost host = host();
        ServerPlayer rider = host.player();
        // The first press comes before any bond is set, so it must be refused and no spike owned
        // by the rider may exist.
        DragonBase nadder = ride(host, ModEntities.DEADLYNADDER.get(), -20.5, -40.5, 100);
        pressSecondary(host);
        assertEquals("dragon.ability.not_bonded", lastKey(rider));
        assertTrue(host.level().entities().stream().noneMatch(e -> e instanceof SpikeProjectile s && s.m_19749_() == rider));

        // Stamina and the count of delivered control messages are read just before the press, so
        // the checks below measure only this press.
        nadder.setAffection(rider.m_20148_(), DragonBase.PHASE_4_FRIENDLY);
        float stamina = nadder.getStaminaSystem().getCurrentStamina();
        int sent = host.deliveredToServer().getOrDefault("ControlMessageSecondaryAbility", 0);
        pressSecondary(host);
        // The delivered count is a running total per message name, so one press must raise it by
        // exactly one.
        assertEquals(sent + 1, host.deliveredToServer().get("ControlMessageSecondaryAbility"));
        List<SpikeProjectile> spikes = host.level().entities().stream()
                .filter(e -> e instanceof SpikeProjectile s && s.m_19749_() == rider).map(e -> (SpikeProjectile) e).toList();
        assertTrue(spikes.size() >= 3 && spikes.size() <= 7, "3 to 7 spikes, credited to the rider: " + spikes.size());
        // The volley costs 15 stamina, within 0.5, and leaves the cooldown at exactly 199.
        assertEquals(stamina - 15.0F, nadder.getStaminaSystem().getCurrentStamina(), 0.5F);
        assertEquals(199, nadder.getSecondaryAbility().getRemainingCooldown());

        // A press during the cooldown is refused with the cooldown key. Clearing the cooldown and
        // leaving 5 stamina, below the 15 a volley costs, isolates the stamina refusal.
        pressSecondary(host);
        assertEquals("dragon.ability.cooldown", lastKey(rider));
        nadder.getSecondaryAbility().setRemainingCooldown(0);
        nadder.getStaminaSystem().setCurrentStamina(5.0F);
        pressSecondary(host);
        assertEquals("dragon.ability.no_stamina", lastKey(rider));
    }

    @Test
    void ridersActivationStartsTheDigWhichEmergesWithDebrisAndDamage() {
        GameHost host = host();
        ServerPlayer rider = host.player();
        WhisperingDeathEntity worm = ride(host, ModEntities.WHISPERING_DEATH.get(), 0.5, -40.5);
        DiggingAbility dig = (DiggingAbility) worm.getSecondaryAbility();
        pressSecondary(host);
        // The ability object and the entity's own phase must agree, or the rider would see a
        // different state from the server.
        assertEquals(DiggingAbility.DiggingPhase.BURROWING, dig.getPhase());
        assertEquals(DiggingAbility.DiggingPhase.BURROWING, worm.getDiggingPhase());
        assertEquals("dragon.ability.digging.burrowing", lastKey(rider));
        assertEquals(1, near(host, EntityDigEffect.class, worm, 3.0));
        // 40 ticks carry the burrow into the underground phase, and the client copy must report it
        // burrowed too, which shows the state is synced.
        host.tick(40);
        assertEquals(DiggingAbility.DiggingPhase.UNDERGROUND, dig.getPhase());
        assertTrue(worm.m_20068_(), "no gravity underground");
        assertTrue(((WhisperingDeathEntity) host.clientCopy(worm)).isBurrowed());

        // Ridden, it stays under until the rider gets off; then it comes up (at its AI waypoint, or where it is).
        ServerPlayer bystander = host.addPlayer("DigBystander", 2.5, GameHost.GROUND_Y, -40.5);
        rider.m_8127_();
        // Waits at most 60 ticks for the worm to leave the underground phase; the phase it reaches
        // must be emerging, not idle.
        tickUntil(host, 60, () -> dig.getPhase() != DiggingAbility.DiggingPhase.UNDERGROUND);
        assertEquals(DiggingAbility.DiggingPhase.EMERGING, dig.getPhase());
        assertEquals(12.0F, bystander.m_21223_(), 1e-6, "8 damage to what stands within 4 blocks");
        // Six ticks into the emergence, 8 debris entities lie within 12 blocks; 50 more ticks end
        // the dig with gravity back and a cooldown running.
        host.tick(6);
        assertEquals(8, near(host, EntityFallingBlockDebris.class, worm, 12.0));
        host.tick(50);
        assertEquals(DiggingAbility.DiggingPhase.IDLE, dig.getPhase());
        assertFalse(worm.m_20068_());
        assertTrue(dig.getRemainingCooldown() > 0);
    }

    @Test
    void lightningStrikeHidesDragonAndRiderAndGasIgniteBlowsTheGas() {
        GameHost host = host();
        ServerPlayer rider = host.player();
        DragonBase fury = ride(host, ModEntities.NIGHTFURY.get(), -40.5, 20.5);
        // The bystander is 2 blocks along x from the fury, close enough to be hit by the bolt that
        // lands on the dragon.
        ServerPlayer bystander = host.addPlayer("StrikeBystander", -38.5, GameHost.GROUND_Y, 20.5);
        pressSecondary(host);
        assertEquals("dragon.ability.lightning.activated", lastKey(rider));
        assertEquals(1, near(host, LightningBolt.class, fury, 1.0));
        // Both the dragon and its rider must carry the effect the strike grants.
        assertTrue(fury.m_21023_(MobEffects.f_19609_) && rider.m_21023_(MobEffects.f_19609_));
        assertEquals(12.0F, bystander.m_21223_(), 1e-6);
        assertEquals(fury.m_21233_(), fury.m_21223_(), "the Night Fury ignores the lightning");
        // A cooldown above 5000 ticks is what the strike leaves behind.
        assertTrue(fury.getSecondaryAbility().getRemainingCooldown() > 5000);

        // The Zippleback's gas breath, then the spark: the gas goes up, sparing the shooter and rider.
        DragonBase zippleback = ride(host, ModEntities.HIDDEOUS_ZIPPLEBACK.get(), 40.5, 10.5, 100);
        // Yaw and pitch are zeroed and a tick passed so the breath goes in a known direction;
        // mouse button 0 is then held for 25 ticks to release gas owned by the zippleback.
        rider.m_146922_(0.0F);
        rider.m_146926_(0.0F);
        host.tick(1);
        host.pressMouse(0, true);
        host.tick(25);
        host.pressMouse(0, false);
        // The spark must remove every gas entity and add one explosion for each, so 6 clouds would
        // give 6 new explosions.
        long gas = shotBy(host, OmniBreathEntity.class, zippleback);
        assertTrue(gas > 0);
        float riderHealth = rider.m_21223_();
        int explosions = host.level().explosions().size();
        pressSecondary(host); // gas ignite needs no bond
        assertEquals(0, shotBy(host, OmniBreathEntity.class, zippleback));
        assertEquals(gas, host.level().explosions().size() - explosions);
        assertEquals(zippleback.m_21233_(), zippleback.m_21223_());
        assertEquals(riderHealth, rider.m_21223_());
    }
}
