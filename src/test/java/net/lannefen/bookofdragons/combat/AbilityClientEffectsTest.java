package net.lannefen.bookofdragons.combat;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.custom.dragon.MonstrousnightmareEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/** Part 4: the client copy's tick runs DragonComponentRegistry.tickClient, so an active ability plays its client side. */
class AbilityClientEffectsTest extends CombatTestBase {

    private static long flamesNear(Level level, MonstrousnightmareEntity dragon) {
        return level.particles().stream().filter(p -> p.particle() == ParticleTypes.f_123744_
                && Math.abs(p.x() - dragon.m_20185_()) < 8 && Math.abs(p.z() - dragon.m_20189_()) < 8).count();
    }

    @Test
    void activeImmolationShowsItsFlamesOnTheClientCopy() {
        GameHost host = host();
        ServerPlayer rider = host.player();
        MonstrousnightmareEntity nightmare = ride(host, ModEntities.MONSTROUSNIGHTMARE.get(), 40.5, 20.5);
        MonstrousnightmareEntity copy = (MonstrousnightmareEntity) host.clientCopy(nightmare);
        pressSecondary(host);
        assertEquals("dragon.ability.immolation.activated", lastKey(rider));
        host.tick(1);
        assertTrue(copy.isSelfImmolating(), "the synched flag reached the client copy");

        // Nothing carries the activation itself to the client, so the copy's ability is started as
        // the server started it; from then on the client tick alone plays it.
        copy.getSecondaryAbility().onActivate(copy, host.localPlayer());
        long before = flamesNear(host.clientLevel(), nightmare);
        host.tick(5);
        assertEquals(before + 10, flamesNear(host.clientLevel(), nightmare), "two flames each client tick");

        pressSecondary(host); // the key again puts it out on the server
        host.tick(1);
        assertFalse(copy.isSelfImmolating());
        assertEquals("dragon.ability.immolation.deactivated", lastKey(rider));
        copy.getSecondaryAbility().onDeactivate(copy);
        before = flamesNear(host.clientLevel(), nightmare);
        host.tick(5);
        assertEquals(before, flamesNear(host.clientLevel(), nightmare));
    }
}
