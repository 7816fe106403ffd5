package net.lannefen.bookofdragons.taming;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import net.lannefen.bookofdragons.advancement.DragonTamedTrigger;
import net.lannefen.bookofdragons.advancement.ModAdvancementTriggers;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryCapability;
import net.lannefen.bookofdragons.datagen.data.DragonRegistryData;
import net.lannefen.bookofdragons.datagen.data.DragonRegistryEntry;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Taming a wild Night Fury as the mod's code has it: a wild dragon bites the hand that offers food
 * and is won over by food tossed to it (DragonThreatenGoal → FeedingComponent → addAffection);
 * crossing 200 affection starts the ritual, a sneak-click with an empty hand completes it, and a
 * ritual left waiting fails. A tamed dragon is then fed by hand (FeedingInteractionHandler).
 */
public class DragonTamingTest {
    /**
     * Shared across all tests so every call to newPlayer gets a distinct name such as Tamer1,
     * Tamer2.
     */
    private static int players;

    /** A fresh player (not this client's) standing at the place. */
    public static ServerPlayer newPlayer(GameHost host, double x, double z) {
        return host.addPlayer("Tamer" + (++players), x, GameHost.GROUND_Y, z);
    }

    /** The last translation key shown to the player on its action bar. */
    public static String lastActionBarKey(ServerPlayer player) {
        List<Component> shown = player.actionBarMessages();
        // Null when nothing was shown. The cast throws ClassCastException if the newest action-bar
        // message is not a translatable one.
        return shown.isEmpty() ? null : ((TranslatableContents) shown.get(shown.size() - 1).m_214077_()).m_237508_();
    }

    /**
     * Spawns a wild Night Fury, lets it notice the player, and has the player toss it salmon (its
     * favourite: 15 affection, tripled when tossed) one at a time until the ritual starts.
     * Returns the dragon, awaiting the ritual.
     */
    public static DragonBase wildDragonInRitual(GameHost host, ServerPlayer player, double x, double z) {
        DragonBase dragon = host.spawn(ModEntities.NIGHTFURY.get(), x, GameHost.GROUND_Y, z);
        // Forty ticks give the wild dragon time to notice the player before any food is tossed.
        host.tick(40);
        // Each salmon adds 45 affection: 45, 90, 135, 180, then 225 held at 200, so the ritual
        // starts on the fifth. The cap of eight stops the loop if that never happens, and the
        // assert below then fails.
        for (int eaten = 0; eaten < 8 && !dragon.isAwaitingTamingRitual(); eaten++) {
            // The player stands three blocks west of the dragon, facing it, and tosses one salmon.
            player.m_6034_(dragon.m_20185_() - 3.0, GameHost.GROUND_Y, dragon.m_20189_());
            player.m_146922_(-90.0F);
            player.m_146926_(0.0F);
            int before = dragon.getAffection(player.m_20148_());
            assertNotNull(player.m_36176_(new ItemStack(Items.f_42527_), true));
            // The wait ends at the first change in affection, or after 60 ticks if the salmon is
            // never eaten.
            for (int t = 0; t < 60 && dragon.getAffection(player.m_20148_()) == before; t++) {
                host.tick(1);
            }
            assertNotEquals(before, dragon.getAffection(player.m_20148_()), "the tossed salmon was eaten");
        }
        assertTrue(dragon.isAwaitingTamingRitual());
        return dragon;
    }

    @Test
    void handFeedingIsRefusedWhileWildAndTossedFoodStartsTheRitual() {
        GameHost host = GameHost.boot();
        ServerPlayer player = newPlayer(host, 47.5, -50.5);
        DragonBase dragon = host.spawn(ModEntities.NIGHTFURY.get(), 50, GameHost.GROUND_Y, -50);
        host.tick(2);
        try {
            // Food the species does not take (beef for a Night Fury) is passed on; nothing happens.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42579_, 3));
            host.interact(player, dragon, InteractionHand.MAIN_HAND);
            assertEquals(3, player.m_21205_().m_41613_());
            assertEquals(20.0F, player.m_21223_());
            // Liked food offered by hand to a wild dragon: it bites (2 damage) and eats nothing.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42527_, 3));
            host.interact(player, dragon, InteractionHand.MAIN_HAND);
            assertEquals(18.0F, player.m_21223_());
            assertEquals(3, player.m_21205_().m_41613_());
            assertEquals(0, dragon.getAffection(player.m_20148_()));
            // The first dragon is removed so it cannot take the salmon tossed to the next one,
            // spawned eight blocks away.
            dragon.m_146870_();

            // Tossed salmon is eaten: 45 affection each; the fifth crosses 200, held there, and starts the ritual.
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            DragonBase wild = wildDragonInRitual(host, player, 50, -42);
            assertEquals(200, wild.getAffection(player.m_20148_()));
            assertEquals(player.m_20148_(), wild.m_21805_());
            assertFalse(wild.m_21824_(), "not tamed until the ritual is completed");
            // The command is 1 while the ritual is awaited; completion sets it to 2 and failure
            // sets it to 0.
            assertEquals(1, wild.getCommand());
            assertTrue(wild.m_21827_());
            assertEquals("dragon.taming.ritual_start", lastActionBarKey(player));
            int timer = wild.getTamingRitualTimer();
            // The timer starts at no more than 400 and may already have run down a few ticks while
            // the last salmon was being eaten.
            assertTrue(timer > 390 && timer <= 400, "timer " + timer);
            host.tick(100);
            assertEquals(timer - 100, wild.getTamingRitualTimer(), "the ritual timer runs down one per tick");

            // The client's copy sits, waits for the ritual and showed the hearts of entity event 7.
            DragonBase copy = (DragonBase) host.clientCopy(wild);
            assertTrue(copy.isAwaitingTamingRitual());
            assertTrue(copy.m_21827_());
            assertEquals(timer - 100, copy.getTamingRitualTimer());
            // The client's copy is judged by heart particles near it, so at least seven must have
            // been spawned there.
            assertTrue(hearts(host.clientLevel(), copy) >= 7, "hearts shown on the client");
            wild.m_146870_();
        } finally {
            host.logOut(player);
        }
    }

    static long hearts(Level level, DragonBase dragon) {
        // Only x and z are compared, so particles at any height within 4 blocks count.
        return level.particles().stream().filter(p -> p.particle() == ParticleTypes.f_123750_
                && Math.abs(p.x() - dragon.m_20185_()) < 4 && Math.abs(p.z() - dragon.m_20189_()) < 4).count();
    }

    @Test
    void sneakClickWithAnEmptyHandCompletesTheRitualAndHandFeedingThenWorks() {
        GameHost host = GameHost.boot();
        ServerPlayer player = newPlayer(host, 47.5, -30.5);
        ServerPlayer other = newPlayer(host, 47.5, -28.5);
        List<ServerPlayer> fired = new ArrayList<>();
        DragonTamedTrigger.TriggerInstance criterion = ModAdvancementTriggers.DRAGON_TAMED.createInstance(new JsonObject(),
                new DeserializationContext(new ResourceLocation("bookofdragons", "tame_any")));
        // The listener only collects the players it fires for. It is removed in the finally block
        // so it cannot fire during other tests.
        ModAdvancementTriggers.DRAGON_TAMED.addPlayerListener(player, new CriterionTrigger.Listener<>(criterion,
                new Advancement(new ResourceLocation("bookofdragons", "tame_any")), "tamed", fired::add));
        try {
            DragonBase dragon = wildDragonInRitual(host, player, 50, -30);

            // Only the owner's sneak-click with an empty hand completes it.
            other.m_20260_(true);
            // The sneak-click from a player who is not the owner must leave the ritual waiting.
            host.interact(other, dragon, InteractionHand.MAIN_HAND);
            player.m_20260_(true);
            // The owner sneaks but holds beef, so this click must not complete the ritual either.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42579_));
            host.interact(player, dragon, InteractionHand.MAIN_HAND);
            assertTrue(dragon.isAwaitingTamingRitual());
            assertTrue(fired.isEmpty());

            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            host.interact(player, dragon, InteractionHand.MAIN_HAND);
            // Sneaking is switched off so the clicks below are plain hand-feeds.
            player.m_20260_(false);
            assertTrue(dragon.m_21824_());
            assertTrue(dragon.isTamingRitualCompleted());
            assertFalse(dragon.isAwaitingTamingRitual());
            assertEquals(2, dragon.getCommand());
            // Completing the ritual adds 10 affection: 200 + 10 = 210.
            assertEquals(210, dragon.getAffection(player.m_20148_()));
            assertEquals("dragon.taming.ritual_complete", lastActionBarKey(player));
            // The client's copy is only updated after a tick.
            host.tick(1);
            assertTrue(((DragonBase) host.clientCopy(dragon)).m_21824_(), "the client's copy counts as tamed");

            // The world registry, the player's discovery and the advancement trigger.
            DragonRegistryEntry entry = DragonRegistryData.get(host.server()).getDragon(dragon.m_20148_());
            assertNotNull(entry);
            assertEquals(player.m_20148_(), entry.getOwnerUUID());
            assertTrue(DragonRegistryData.get(host.server()).getDragonsByOwner(player.m_20148_()).contains(entry));
            assertTrue(player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).orElse(null)
                    .hasTamed(DragonType.NIGHTFURY));
            assertEquals(List.of(player), fired);

            // A tamed dragon that is full refuses food; a hungry one eats it: food, affection, and growth for the young.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42527_, 4));
            host.interact(player, dragon, InteractionHand.MAIN_HAND);
            assertEquals("dragon.too_full", lastActionBarKey(player));
            assertEquals(4, player.m_21205_().m_41613_());
            // At food level 50 the dragon is hungry enough to eat; each salmon then adds 15
            // affection: 210 + 15 = 225, and 225 + 15 = 240.
            dragon.getNeedsSystem().setFoodLevel(50);
            int progress = dragon.getGrowthProgress();
            host.interact(player, dragon, InteractionHand.MAIN_HAND);
            assertEquals(60, dragon.getNeedsSystem().getFoodLevel(), "salmon: nutrition 2 x 5");
            assertEquals(225, dragon.getAffection(player.m_20148_()));
            assertEquals(progress, dragon.getGrowthProgress(), "stage 2 gains no growth from food");
            assertEquals(3, player.m_21205_().m_41613_());
            // Stage 1 is young, so food now also adds growth.
            dragon.setGrowthStage(1);
            progress = dragon.getGrowthProgress();
            host.interact(player, dragon, InteractionHand.MAIN_HAND);
            assertEquals(progress + 2400, dragon.getGrowthProgress(), "favourite food: 2400 growth");
            assertEquals(240, dragon.getAffection(player.m_20148_()));
            dragon.m_146870_();
        } finally {
            ModAdvancementTriggers.DRAGON_TAMED.removePlayerListeners(player);
            host.logOut(player);
            host.logOut(other);
        }
    }

    @Test
    void aRitualLeftWaitingFails() {
        GameHost host = GameHost.boot();
        ServerPlayer player = newPlayer(host, 47.5, -10.5);
        try {
            DragonBase dragon = wildDragonInRitual(host, player, 50, -10);
            // One tick before the timer runs out the ritual is still waiting; the next tick makes
            // it fail.
            host.tick(dragon.getTamingRitualTimer() - 1);
            assertTrue(dragon.isAwaitingTamingRitual());
            host.tick(1);
            assertFalse(dragon.isAwaitingTamingRitual());
            assertEquals(0, dragon.getTamingRitualTimer());
            assertNull(dragon.m_21805_());
            assertEquals(0, dragon.getCommand());
            assertFalse(dragon.m_21824_());
            assertEquals(100, dragon.getAffection(player.m_20148_()), "200 less the 100 lost");
            assertEquals("dragon.taming.ritual_fail", lastActionBarKey(player));
            dragon.m_146870_();
        } finally {
            host.logOut(player);
        }
    }
}
