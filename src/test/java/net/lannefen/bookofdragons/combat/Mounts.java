package net.lannefen.bookofdragons.combat;

import net.lannefen.bookofdragons.client.util.KeyBindings;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import standin.GameHost;

import static org.junit.jupiter.api.Assertions.assertSame;

/** What the combat tests share: this client's rider put on a fresh dragon the way the mod does it. */
final class Mounts {
    private Mounts() {
    }

    static GameHost host() {
        GameHost host = GameHost.boot();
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
        if (rider.m_20202_() != null) { // a dragon left by an earlier test
            net.minecraft.world.entity.Entity old = rider.m_20202_();
            rider.m_8127_();
            old.m_146870_();
        }
        host.tick(61); // the boarding cooldown after getting off
        rider.m_6034_(x, GameHost.GROUND_Y, z - 2);
        T dragon = host.spawn(type, x, GameHost.GROUND_Y, z);
        host.tick(2);
        rider.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEBUG_TAME_STICK.get()));
        host.interact(rider, dragon, InteractionHand.MAIN_HAND);
        rider.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        dragon.setGrowthStage(2);
        dragon.setAffection(rider.m_20148_(), affection);
        host.tick(2);
        host.interact(rider, dragon, InteractionHand.MAIN_HAND);
        assertSame(dragon, rider.m_20202_());
        host.tick(100);
        return dragon;
    }

    static void pressSecondary(GameHost host) {
        host.pressKey(KeyBindings.DRAGON_SECONDARY_ABILITY_KEY, true);
        host.pressKey(KeyBindings.DRAGON_SECONDARY_ABILITY_KEY, false);
        host.tick(1);
    }

    /** How many entities of the type are within the distance of the entity (tests share one world). */
    static long near(GameHost host, Class<?> type, net.minecraft.world.entity.Entity entity, double distance) {
        return host.level().entities().stream()
                .filter(e -> type.isInstance(e) && e.m_20182_().m_82554_(entity.m_20182_()) <= distance).count();
    }

    /** How many projectiles the owner has in the world. */
    static long shotBy(GameHost host, Class<? extends net.minecraft.world.entity.projectile.Projectile> type, net.minecraft.world.entity.Entity owner) {
        return host.level().entities().stream()
                .filter(e -> type.isInstance(e) && ((net.minecraft.world.entity.projectile.Projectile) e).m_19749_() == owner).count();
    }

    /** The translation key of the last action-bar message the player was shown. */
    static String lastKey(ServerPlayer player) {
        Component last = player.actionBarMessages().get(player.actionBarMessages().size() - 1);
        return last.m_214077_() instanceof TranslatableContents t ? t.m_237508_() : last.getString();
    }
}
