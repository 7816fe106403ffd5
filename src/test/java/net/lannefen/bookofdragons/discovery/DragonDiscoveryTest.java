/*
 * Checks that a player's dragon discovery data (encountered, killed, tamed, bonded) lives on the
 * server player, is mirrored to the client's player through sync messages, and drives the
 * advancement triggers. Most tests run inside asFreshLocalPlayer, so the client-side data read
 * through the host's local player starts empty and nothing leaks into the previous player, who
 * logs back in afterwards by name and position. Taming goes through the ritual from the taming
 * tests and bonding through hand-fed salmon, so levels rise the way a player raises them. Message
 * counts are read before an action and compared after it, because the host's delivered counters
 * are running totals.
 */
package net.lannefen.bookofdragons.discovery;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import net.lannefen.bookofdragons.advancement.ModAdvancementTriggers;
import net.lannefen.bookofdragons.client.gui.book.ClientDragonRegistry;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryCapability;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryData;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.network.message.SyncTamedDragonsMessage;
import net.lannefen.bookofdragons.taming.DragonTamingTest;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/** The discovery capability and the advancement triggers, driven through the host (server and this client). */
class DragonDiscoveryTest {
    /**
     * Ground height used for every spawn and login in these tests.
     */
    private static final int Y = GameHost.GROUND_Y;
    /**
     * Numbers each fresh player for a unique name; being static, it keeps counting across all
     * tests in the run.
     */
    private static int logins;

    /** Runs the body with a fresh player as this client's own; then the client's previous player logs back in. */
    static void asFreshLocalPlayer(GameHost host, double x, double z, Consumer<ServerPlayer> body) {
        // Name and position are kept so the same player can be added back at the end; a null
        // previous player means nothing is restored.
        ServerPlayer previous = host.player();
        String previousName = previous == null ? null : previous.m_7755_().getString();
        Vec3 previousPos = previous == null ? null : previous.m_20182_();
        if (previous != null) {
            host.logOut(previous);
        }
        ServerPlayer me = host.addPlayer("Explorer" + (++logins), x, Y, z);
        // The new login must be the client's own player, or the body's client-side checks would
        // read another player's data.
        assertSame(me, host.player());
        try {
            body.accept(me);
        } finally {
            if (host.player() != null) {
                host.logOut(host.player());
            }
            if (previousName != null) {
                host.addPlayer(previousName, previousPos.f_82479_, previousPos.f_82480_, previousPos.f_82481_);
            }
        }
    }

    static DragonDiscoveryData data(Player player) {
        // Yields null instead of throwing when the capability is absent, so callers can assert on
        // presence.
        return player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).orElse(null);
    }

    static int delivered(GameHost host, String message) {
        // Delivered-to-client count for a message name, 0 when none has arrived yet.
        return host.deliveredToClient().getOrDefault(message, 0);
    }

    /** A Night Fury tamed by the player through the ritual (tossed salmon, then a sneak-click with an empty hand). */
    static DragonBase tamedNightFury(GameHost host, ServerPlayer player, double x, double z) {
        DragonBase dragon = DragonTamingTest.wildDragonInRitual(host, player, x, z);
        // An empty main hand and sneaking are what the ritual's final click needs; sneaking is
        // released afterwards so later clicks are plain ones.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_20260_(true);
        host.interact(player, dragon, InteractionHand.MAIN_HAND);
        player.m_20260_(false);
        assertTrue(dragon.m_21824_());
        return dragon;
    }

    /** The owner hand-feeds salmon (15 affection each) to the hungry dragon. */
    static void handFeedSalmon(GameHost host, ServerPlayer player, DragonBase dragon) {
        // Food is set to 0 first so the dragon takes the salmon; by the callers' numbers each feed
        // adds 15, as 890 becomes 905.
        dragon.getNeedsSystem().setFoodLevel(0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42527_));
        host.interact(player, dragon, InteractionHand.MAIN_HAND);
    }

    @Test
    void capabilityIsSavedWithThePlayerCopiedOnRespawnAndSentAtLoginAndRespawn() {
        GameHost host = GameHost.boot();
        asFreshLocalPlayer(host, -50.5, 40.5, me -> {
            assertNotNull(data(me), "attached to the server player");
            assertNotNull(data(host.localPlayer()), "attached to the client's player");
            // Taming on the server must already show in the client's copy of the data.
            DragonBase fury = tamedNightFury(host, me, -45, 40);
            assertTrue(data(host.localPlayer()).hasTamed(DragonType.NIGHTFURY));

            // Saved with the player at logout, loaded at login, and sent to the new client player with the tamed list.
            String name = me.m_7755_().getString();
            int discoverySyncs = delivered(host, "SyncDiscoveryDataMessage");
            int tamedSyncs = delivered(host, "SyncTamedDragonsMessage");
            // Logout saves the capability with the player and re-adding the same name loads it;
            // this login must send exactly one discovery sync and one tamed-list sync.
            host.logOut(me);
            ServerPlayer back = host.addPlayer(name, -50.5, Y, 40.5);
            assertTrue(data(back).hasTamed(DragonType.NIGHTFURY));
            assertEquals(DiscoveryLevel.TAMED, data(host.localPlayer()).getDiscoveryLevel(DragonType.NIGHTFURY));
            assertEquals(discoverySyncs + 1, delivered(host, "SyncDiscoveryDataMessage"));
            assertEquals(tamedSyncs + 1, delivered(host, "SyncTamedDragonsMessage"));
            assertEquals(List.of(fury.m_20148_()), ClientDragonRegistry.getDragons().stream().map(SyncTamedDragonsMessage.TamedDragonRecord::uuid).toList());

            // Respawn: the new player gets the original's data (Clone), and the client gets it again.
            ServerPlayer respawned = host.respawn(back, -50.5, Y, 44.5);
            assertNotSame(back, respawned);
            assertSame(respawned, host.player());
            assertTrue(data(respawned).hasTamed(DragonType.NIGHTFURY));
            assertFalse(back.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).isPresent(), "the original's are invalidated again");
            assertTrue(data(host.localPlayer()).hasTamed(DragonType.NIGHTFURY));
            assertEquals(discoverySyncs + 2, delivered(host, "SyncDiscoveryDataMessage"));
            assertEquals(tamedSyncs + 2, delivered(host, "SyncTamedDragonsMessage"));
            // The second tamed-list sync replaces the client list rather than adding to it, so one
            // entry remains.
            assertEquals(1, ClientDragonRegistry.getDragons().size());
            fury.m_146870_();
        });
    }

    @Test
    void encounterKillTameAndBondReachTheClient() {
        GameHost host = GameHost.boot();
        asFreshLocalPlayer(host, -60.5, 58.5, me -> {
            DragonDiscoveryData client = data(host.localPlayer());
            int updates = delivered(host, "DiscoveryLevelUpdateMessage");
            DragonBase gronckle = host.spawn(ModEntities.GRONCKLE.get(), -20, Y, 58);
            // 25 ticks cover more than one 20-tick check, so a missing encounter here comes from
            // range, not from timing.
            host.tick(25);
            assertFalse(data(me).hasEncountered(DragonType.GRONCKLE), "40 blocks: out of range");
            // At x -50.5 the player is 30.5 blocks from the gronckle at -20, and 21 ticks
            // guarantee one more check.
            me.m_6034_(-50.5, Y, 58.5);
            host.tick(21);
            assertTrue(data(me).hasEncountered(DragonType.GRONCKLE), "30 blocks: within 32, checked once a second");
            assertEquals(DiscoveryLevel.ENCOUNTERED, client.getDiscoveryLevel(DragonType.GRONCKLE));
            assertEquals(updates + 1, delivered(host, "DiscoveryLevelUpdateMessage"));

            // Killed by the player.
            assertTrue(gronckle.m_6469_(me.m_269291_().m_269333_(me), 10000.0F));
            host.tick(1);
            assertTrue(client.hasKilled(DragonType.GRONCKLE));
            assertEquals(DiscoveryLevel.KILLED, client.getDiscoveryLevel(DragonType.GRONCKLE));
            assertEquals(updates + 2, delivered(host, "DiscoveryLevelUpdateMessage"));

            // Tamed, then bonded: affection from 890 over 900 by one salmon.
            DragonBase fury = tamedNightFury(host, me, -50, 30);
            assertEquals(DiscoveryLevel.TAMED, client.getDiscoveryLevel(DragonType.NIGHTFURY));
            // 890 plus one salmon's 15 gives 905, past the 900 bond threshold.
            fury.setAffection(me.m_20148_(), 890);
            handFeedSalmon(host, me, fury);
            assertEquals(905, fury.getAffection(me.m_20148_()));
            assertTrue(data(me).isBonded(DragonType.NIGHTFURY));
            assertEquals(DiscoveryLevel.BONDED, client.getDiscoveryLevel(DragonType.NIGHTFURY));
            fury.m_146870_();
        });
    }

    @Test
    void bondedIsReachedAtNineHundredAndTheTamedListAgrees() {
        GameHost host = GameHost.boot();
        asFreshLocalPlayer(host, -50.5, 20.5, me -> {
            List<String> fired = new ArrayList<>();
            // A null type adds a criterion with no dragon condition, so it fires for any dragon.
            listen(ModAdvancementTriggers.DRAGON_BONDED, me, null, fired);
            DragonBase fury = tamedNightFury(host, me, -45, 20);
            // 880 plus 15 gives 895, still short of 900; the second feed reaches 910, and the bond
            // trigger must fire only once.
            fury.setAffection(me.m_20148_(), 880);
            handFeedSalmon(host, me, fury);
            assertEquals(895, fury.getAffection(me.m_20148_()));
            assertFalse(data(host.localPlayer()).isBonded(DragonType.NIGHTFURY));
            handFeedSalmon(host, me, fury);
            assertEquals(910, fury.getAffection(me.m_20148_()));
            assertTrue(data(host.localPlayer()).isBonded(DragonType.NIGHTFURY));
            assertEquals(List.of("dragon_bonded:any"), fired);
            assertEquals(net.lannefen.bookofdragons.entity.stats.BondLevel.BONDED,
                    fury.componentRegistry.get(net.lannefen.bookofdragons.entity.component.TamingComponent.class).getBondLevel());

            // The registry takes the affection at its next update; the tamed list sent at respawn calls it bonded.
            host.tick(200);
            host.respawn(me, -50.5, Y, 20.5);
            SyncTamedDragonsMessage.TamedDragonRecord record = ClientDragonRegistry.getDragons().get(0);
            assertEquals(fury.m_20148_(), record.uuid());
            assertTrue(record.bonded());
            assertFalse(record.maxAffection());
            fury.m_146870_();
        });
    }

    /** Adds to the player a criterion of the trigger read from {"dragon_type": type} (none: no condition). */
    static <T extends AbstractCriterionTriggerInstance> void listen(SimpleCriterionTrigger<T> trigger, ServerPlayer player,
            String dragonType, List<String> fired) {
        // The criterion is built from JSON, so the trigger's own condition parsing decides which
        // dragon types match.
        JsonObject conditions = new JsonObject();
        if (dragonType != null) {
            conditions.addProperty("dragon_type", dragonType);
        }
        // The fired name is the trigger id's path plus the type or "any", such as
        // dragon_tamed:NightFury; the id swaps the colon and lowercases it, giving
        // test/dragon_tamed_nightfury.
        String name = trigger.m_7295_().m_135815_() + ":" + (dragonType == null ? "any" : dragonType);
        ResourceLocation id = new ResourceLocation("bookofdragons", "test/" + name.replace(':', '_').toLowerCase());
        T instance = trigger.createInstance(conditions, new DeserializationContext(id));
        // Each listener appends its name when its criterion is met, so the expected lists also fix
        // the order in which listeners fire.
        trigger.addPlayerListener(player, new CriterionTrigger.Listener<>(instance, new Advancement(id), name, p -> fired.add(name)));
    }

    @Test
    void triggersMatchTheDragonTypeOfTheirCriteria() {
        GameHost host = GameHost.boot();
        ServerPlayer player = DragonTamingTest.newPlayer(host, 30.5, 50.5);
        List<String> fired = new ArrayList<>();
        List<SimpleCriterionTrigger<?>> triggers = List.of(ModAdvancementTriggers.DRAGON_TAMED, ModAdvancementTriggers.DRAGON_BONDED,
                ModAdvancementTriggers.DRAGON_RIDDEN);
        for (SimpleCriterionTrigger<?> trigger : triggers) {
            // Each trigger gets four listeners. Lowercase and camel-case Night Fury spellings must
            // both match, the gronckle one must never fire, and null matches any dragon.
            for (String type : new String[] {"nightfury", "NightFury", "gronckle", null}) {
                listen(trigger, player, type, fired);
            }
        }
        try {
            DragonBase fury = tamedNightFury(host, player, 35, 50);
            assertEquals(List.of("dragon_tamed:nightfury", "dragon_tamed:NightFury", "dragon_tamed:any"), fired);
            fired.clear();
            fury.setAffection(player.m_20148_(), 890);
            handFeedSalmon(host, player, fury);
            assertEquals(List.of("dragon_bonded:nightfury", "dragon_bonded:NightFury", "dragon_bonded:any"), fired);
            fired.clear();

            // Saddled by the owner, then mounted with an empty hand.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42450_));
            host.interact(player, fury, InteractionHand.MAIN_HAND);
            assertTrue(fury.m_6254_());
            host.interact(player, fury, InteractionHand.MAIN_HAND);
            assertSame(fury, player.m_20202_());
            assertEquals(List.of("dragon_ridden:nightfury", "dragon_ridden:NightFury", "dragon_ridden:any"), fired);
            player.m_8127_();
            fury.m_146870_();
        } finally {
            // The triggers are shared static objects, so their listeners are removed even on
            // failure, or they would keep adding to this list during later tests.
            for (SimpleCriterionTrigger<?> trigger : triggers) {
                trigger.removePlayerListeners(player);
            }
            host.logOut(player);
        }
    }
}
