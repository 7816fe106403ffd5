package net.lannefen.bookofdragons.combat;

import net.lannefen.bookofdragons.client.util.KeyBindings;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import standin.GameHost;

import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertSame;

/** What the combat tests share: this client's rider put on a fresh dragon the way the mod does it. */
abstract class CombatTestBase {

    /**
     * The highest entity id before the test; everything above it belongs to this test.
     */
    private int lastIdBefore;

    /** Notes where this test's entities begin (ids only grow), so that {@link #sweep} can clear them. */
    @BeforeEach
    void mark() {
        // orElse(0) covers an empty level.
        lastIdBefore = host().level().entities().stream().mapToInt(e -> e.m_19879_()).max().orElse(0);
    }

    /** Discards what the test spawned (players stay), so a failed test leaves no dragon roaming. */
    @AfterEach
    void sweep() {
        GameHost host = host();
        // The rider dismounts only from a dragon this test spawned, before that dragon is
        // discarded.
        if (host.player().m_20202_() != null && host.player().m_20202_().m_19879_() > lastIdBefore) {
            host.player().m_8127_();
        }
        host.level().entities().stream()
                .filter(e -> e.m_19879_() > lastIdBefore && !(e instanceof Player))
                .forEach(e -> e.m_146870_());
        // One tick so the discards take effect before the next test.
        host.tick(1);
    }

    static GameHost host() {
        GameHost host = GameHost.boot();
        // The host is shared, so the rider is added once and reused.
        if (host.player() == null) {
            host.addPlayer("Rider", 0.5, GameHost.GROUND_Y, 0.5);
        }
        return host;
    }

    /**
     * Spawns the dragon at (x, ground, z), tames and saddles it with the debug tame stick, grows it to
     * stage 2, gives the rider the affection given (the bond that play earns) and mounts it with an
     * empty hand; 100 ticks pass so that cooldowns and breath fuel are ready.
     */
    static <T extends DragonBase> T ride(GameHost host, EntityType<T> type, double x, double z) {
        return ride(host, type, x, z, DragonBase.PHASE_5_BONDED);
    }

    static <T extends DragonBase> T ride(GameHost host, EntityType<T> type, double x, double z, int affection) {
        ServerPlayer rider = host.player();
        // Get off any earlier dragon first.
        rider.m_8127_();
        host.tick(61); // the boarding cooldown after getting off
        // Two blocks from the dragon, within reach for the interactions below.
        rider.m_6034_(x, GameHost.GROUND_Y, z - 2);
        T dragon = host.spawn(type, x, GameHost.GROUND_Y, z);
        host.tick(2);
        rider.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEBUG_TAME_STICK.get()));
        host.interact(rider, dragon, InteractionHand.MAIN_HAND);
        // The hand is emptied so the second interaction mounts instead of using the stick again.
        rider.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Growth stage and affection are set after taming and before mounting.
        dragon.setGrowthStage(2);
        dragon.setAffection(rider.m_20148_(), affection);
        host.tick(2);
        host.interact(rider, dragon, InteractionHand.MAIN_HAND);
        assertSame(dragon, rider.m_20202_());
        host.tick(100);
        return dragon;
    }

    /** Ticks until the condition holds (at most max ticks) and tells whether it does. */
    static boolean tickUntil(GameHost host, int max, BooleanSupplier done) {
        // The condition is checked before each tick, so a max of 0 only checks and never ticks.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) {
            host.tick(1);
        }
        return done.getAsBoolean();
    }

    static void pressSecondary(GameHost host) {
        host.pressKey(KeyBindings.DRAGON_SECONDARY_ABILITY_KEY, true);
        host.pressKey(KeyBindings.DRAGON_SECONDARY_ABILITY_KEY, false);
        host.tick(1);
    }

    /** How many entities of the type are within the distance of the entity (tests share one world). */
    static long near(GameHost host, Class<?> type, Entity entity, double distance) {
        return host.level().entities().stream()
                .filter(e -> type.isInstance(e) && e.m_20182_().m_82554_(entity.m_20182_()) <= distance).count();
    }

    /** How many projectiles the owner has in the world. */
    static long shotBy(GameHost host, Class<? extends Projectile> type, Entity owner) {
        return host.level().entities().stream()
                .filter(e -> type.isInstance(e) && ((Projectile) e).m_19749_() == owner).count();
    }

    /** The translation key of the last action-bar message the player was shown. */
    static String lastKey(ServerPlayer player) {
        // Throws if the player was shown no action-bar message.
        Component last = player.actionBarMessages().get(player.actionBarMessages().size() - 1);
        // Falls back to the plain text when the message is not translatable.
        return last.m_214077_() instanceof TranslatableContents t ? t.m_237508_() : last.getString();
    }
}
