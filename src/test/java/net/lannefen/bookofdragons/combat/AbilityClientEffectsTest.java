/*
 * Rides three dragons in turn through CombatTestBase.ride and presses the secondary key on each.
 * It counts particles of one type near each dragon in the client level, which checks that the
 * client copy plays the ability's effect at a fixed rate and stops once the ability ends. The
 * count before each window is taken one tick after the press, so the difference covers only the
 * ticks measured.
 */
package net.lannefen.bookofdragons.combat;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.dragon.MonstrousnightmareEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.SkrillEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.WhisperingDeathEntity;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The client copy follows the ability state the server synced, and its tick
 * (DragonComponentRegistry.tickClient) plays the ability's client effects.
 */
class AbilityClientEffectsTest extends CombatTestBase {

    /** Particles the client level shows within 8 blocks of the dragon. */
    private static long clientParticles(GameHost host, ParticleType<?> type, DragonBase dragon) {
        // Matches particle type by identity and keeps those within 8 of the dragon on x and z,
        // with y unchecked; particles from earlier ticks also count, so callers compare
        // differences.
        return host.clientLevel().particles().stream().filter(p -> p.particle().m_6012_() == type
                && Math.abs(p.x() - dragon.m_20185_()) < 8 && Math.abs(p.z() - dragon.m_20189_()) < 8).count();
    }

    @Test
    void riddenAbilitiesPlayTheirEffectsOnTheClientCopy() {
        GameHost host = host();
        MonstrousnightmareEntity nightmare = ride(host, ModEntities.MONSTROUSNIGHTMARE.get(), 40.5, 20.5);
        pressSecondary(host);
        assertEquals("dragon.ability.immolation.activated", lastKey(host.player()));
        host.tick(1);
        long before = clientParticles(host, ParticleTypes.f_123744_, nightmare);
        host.tick(5);
        // Worked: 5 ticks at two flames per tick gives exactly 10 more.
        assertEquals(before + 10, clientParticles(host, ParticleTypes.f_123744_, nightmare), "two flames each client tick");
        assertFalse(host.player().m_6060_(), "the aura spares its rider");
        // A second press toggles the aura off; one tick later the client copy reports it inactive,
        // and five more ticks add no flames.
        pressSecondary(host); // the key again puts it out
        host.tick(1);
        assertFalse(((DragonBase) host.clientCopy(nightmare)).getSecondaryAbility().isActive());
        before = clientParticles(host, ParticleTypes.f_123744_, nightmare);
        host.tick(5);
        assertEquals(before, clientParticles(host, ParticleTypes.f_123744_, nightmare));

        // Each dragon stands 20 or more blocks from the last one, beyond the 8-block window, so an
        // earlier dragon's particles are not counted.
        SkrillEntity skrill = ride(host, ModEntities.SKRILL.get(), 40.5, -20.5);
        pressSecondary(host);
        host.tick(1);
        before = clientParticles(host, ParticleTypes.f_175830_, skrill);
        host.tick(5);
        // For the shield only a lower bound of 10 over 5 ticks is required.
        assertTrue(clientParticles(host, ParticleTypes.f_175830_, skrill) >= before + 10, "the shield's sparks on the client");

        WhisperingDeathEntity worm = ride(host, ModEntities.WHISPERING_DEATH.get(), 40.5, -40.5);
        pressSecondary(host);
        host.tick(1);
        before = clientParticles(host, ParticleTypes.f_123794_, worm);
        host.tick(6);
        // Worked: 6 ticks with a burst on every third tick gives 2 bursts of 5, so exactly 10.
        assertEquals(before + 10, clientParticles(host, ParticleTypes.f_123794_, worm), "five clods every third tick while burrowing");
    }
}
