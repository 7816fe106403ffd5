package net.lannefen.bookofdragons.care;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import standin.GameHost;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** What the care tests share: the client's own player brought to a place, and a dragon tamed as the mod's debug stick does. */
final class Care {
    private Care() {
    }

    /** This client's player, off any vehicle, standing, screen closed, at (x, ground, z). */
    static ServerPlayer keeper(GameHost host, double x, double z) {
        // Reuses the host's player when one exists, so every test in a run shares one player; a
        // new one is made only on the first call.
        ServerPlayer player = host.player() != null ? host.player() : host.addPlayer("Keeper", x, GameHost.GROUND_Y, z);
        player.m_8127_();
        player.m_20260_(false);
        host.openScreen(null);
        hold(player, ItemStack.f_41583_);
        player.m_6034_(x, GameHost.GROUND_Y, z);
        // One tick lets the reset take effect before the caller acts.
        host.tick(1);
        return player;
    }

    /** Spawns the dragon 2 blocks from the player and tames it with the debug tame stick, used on it through the host. */
    static <T extends Entity> T tamed(GameHost host, ServerPlayer player, EntityType<T> type) {
        // Spawns at the player's x, 2 blocks further along z, at ground height.
        T dragon = host.spawn(type, player.m_20185_(), GameHost.GROUND_Y, player.m_20189_() + 2);
        host.tick(1);
        hold(player, new ItemStack(ModItems.DEBUG_TAME_STICK.get()));
        host.interact(player, dragon, InteractionHand.MAIN_HAND);
        // Empties the hand again so the stick is not held into the test's own interactions.
        hold(player, ItemStack.f_41583_);
        host.tick(1);
        // Fails at once unless both flags hold, so a test never starts with a half-tamed dragon.
        assertTrue(((DragonBase) dragon).m_21824_() && ((DragonBase) dragon).isTamingRitualCompleted());
        return dragon;
    }

    static void hold(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    /** How many of the item lie on the ground within the radius of the entity. */
    static int onGround(GameHost host, Entity near, Item item, double radius) {
        int count = 0;
        // Sums the counts of matching drops, so one dropped stack of 3 counts as 3.
        for (ItemEntity drop : host.level().m_45976_(ItemEntity.class, near.m_20191_().m_82400_(radius))) {
            if (drop.m_32055_().m_150930_(item)) {
                count += drop.m_32055_().m_41613_();
            }
        }
        return count;
    }

    /** The translation keys and arguments of the action-bar messages, e.g. "dragon.command.set [.., Sit]". */
    static List<String> actionBar(ServerPlayer player, int from) {
        List<Component> all = player.actionBarMessages();
        // from is the message count taken before acting, so only newer messages are returned. A
        // from above the current size throws.
        return all.subList(from, all.size()).stream().map(Care::describe).toList();
    }

    private static String describe(Component message) {
        // Translatable messages become the key, then each argument after a space: text for
        // components, String.valueOf for the rest. Other messages give their plain text.
        if (message.m_214077_() instanceof TranslatableContents t) {
            StringBuilder out = new StringBuilder(t.m_237508_());
            for (Object arg : t.m_237523_()) {
                out.append(' ').append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            }
            return out.toString();
        }
        return message.getString();
    }
}
