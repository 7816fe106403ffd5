/*
 * Exercises the mod's hand-held items the way a player would, through the host's interact,
 * useItem, useItemOn and releaseUsing calls. Results are read from the last action-bar key, item
 * NBT, forced-chunk tickets and dragon state. Dragons are tamed with the debug tame stick, so each
 * test starts from an owned dragon without the ritual. Repeated uses of one item are separated by
 * waits of 21 or 101 ticks, and the message the next use shows depends on those waits.
 */
package net.lannefen.bookofdragons.item;

import net.lannefen.bookofdragons.block.custom.PlaceableDragonScaleBlock;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.ability.DiggingAbility;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.util.List;
import java.util.Map;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

/** The mod's items used by a player through the host: whistle, rattlestaff, scales, roost maps, debug sticks. */
class DragonItemsTest {
    static final int Y = GameHost.GROUND_Y;
    static final String I = "item.bookofdragons.", W = I + "dragon_whistle.", R = I + "rattlestaff.";

    static String said(ServerPlayer player) {
        // Returns the key of the newest action-bar message when it is translatable, or its plain
        // text otherwise, which is how the debug sticks' literal lines are read. It throws if no
        // message has been shown.
        List<Component> all = player.actionBarMessages();
        Component c = all.get(all.size() - 1);
        return c.m_214077_() instanceof TranslatableContents t ? t.m_237508_() : c.getString();
    }

    static void hold(ServerPlayer player, RegistryObject<Item> item) {
        player.m_21008_(MAIN_HAND, new ItemStack(item.get()));
    }

    /** A dragon tamed by the player with the debug tame stick, as a player does it. */
    static DragonBase tamedDragon(GameHost host, ServerPlayer owner, EntityType<? extends DragonBase> type, double x, double z) {
        DragonBase dragon = host.spawn(type, x, Y, z);
        // Tames by clicking with the stick, so the owner's main hand holds the stick afterwards.
        hold(owner, ModItems.DEBUG_TAME_STICK);
        host.interact(owner, dragon, MAIN_HAND);
        return dragon;
    }

    static void look(GameHost host, ServerPlayer player, float yaw, float pitch) {
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        // One tick passes so later uses act on the new view.
        host.tick(1);
    }

    static void sneak(GameHost host, ServerPlayer player, boolean down) {
        player.m_20260_(down);
        host.tick(1);
    }

    @Test
    void whistleBindsCallsTeleportsAndUnbinds() {
        GameHost host = GameHost.boot();
        ServerPlayer owner = host.addPlayer("Whistler", -50.5, Y, -20.5);
        ServerPlayer other = host.addPlayer("Stranger", -46.5, Y, -20.5);
        // The dragon is 3 blocks along x and 2 along z from the owner, close enough for the plain
        // summon below.
        DragonBase dragon = tamedDragon(host, owner, ModEntities.NIGHTFURY.get(), -47.5, -18.5);

        // Refused: a whistle of another player on this dragon.
        hold(other, ModItems.DRAGON_WHISTLE);
        host.interact(other, dragon, MAIN_HAND);
        assertEquals(W + "not_owner", said(other));
        hold(owner, ModItems.DRAGON_WHISTLE);

        assertEquals(InteractionResult.SUCCESS, host.interact(owner, dragon, MAIN_HAND));
        assertEquals(W + "bound", said(owner));
        ItemStack whistle = owner.m_21205_();
        // Binding stores the dragon's UUID string in the whistle and forces the dragon's chunk.
        // The ticket is owned by the bound position, and its chunk x is the block x shifted by 4:
        // -48 >> 4 = -3.
        assertEquals(dragon.m_20148_().toString(), whistle.m_41783_().m_128461_("BoundDragonUUID"));
        BlockPos bound = dragon.m_20183_();
        assertTrue(ForgeChunkManager.getTickets(host.level()).stream().anyMatch(t -> t.owner().equals(bound) && t.chunkX() == bound.m_123341_() >> 4));
        host.interact(owner, dragon, MAIN_HAND);
        assertEquals(W + "already_bound", said(owner));

        // Within follow range: called to follow, not moved.
        assertEquals(InteractionResult.CONSUME, host.useItem(owner, MAIN_HAND));
        assertEquals(W + "summoning", said(owner));
        assertEquals(2, dragon.getCommand());

        // Far away: teleported behind the player, 20 blocks over the ground, airborne; the forced chunk follows.
        host.tick(101);
        // At x -8.5 the dragon is 42 blocks away. Yaw 0 faces +z, so "behind" is toward -z. The
        // offset is the dragon's attribute minus 2, never below 10: an attribute of 16 gives 14
        // and z -34.5.
        dragon.m_6021_(-8.5, Y, -20.5);
        look(host, owner, 0f, 0f);
        host.useItem(owner, MAIN_HAND);
        double back = Math.max(dragon.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_) - 2, 10);
        assertEquals(-50.5, dragon.m_20185_(), 1e-6);
        assertEquals(-20.5 - back, dragon.m_20189_(), 1e-6);
        assertEquals(Y + 20, dragon.m_20186_(), 1e-6);
        assertEquals(TransportMode.AIRBORNE, dragon.getTransportMode());
        BlockPos arrived = dragon.m_20183_();
        // The whistle records where the dragon arrived, and the chunk ticket moves from the bound
        // position to the arrival.
        assertEquals(arrived.m_123343_(), whistle.m_41783_().m_128451_("DragonPosZ"));
        assertTrue(ForgeChunkManager.getTickets(host.level()).stream().anyMatch(t -> t.owner().equals(arrived)));
        assertTrue(ForgeChunkManager.getTickets(host.level()).stream().noneMatch(t -> t.owner().equals(bound)));

        // Under a roof: not outside.
        host.tick(101);
        // Stone three blocks above the owner's feet puts them under a roof; it is cleared again so
        // the later uses are not refused.
        BlockPos roof = owner.m_20183_().m_7918_(0, 3, 0);
        host.level().m_7731_(roof, Blocks.STONE.m_49966_(), 3);
        host.useItem(owner, MAIN_HAND);
        assertEquals(W + "not_outside", said(owner));
        host.level().m_7731_(roof, Blocks.f_50016_.m_49966_(), 3);

        // The dragon is gone: not found.
        dragon.m_146870_();
        // One tick after removal, the lookup by the stored UUID no longer finds the dragon.
        host.tick(1);
        host.useItem(owner, MAIN_HAND);
        assertEquals(W + "dragon_not_found", said(owner));

        // Sneak-use unbinds and releases the chunk.
        owner.m_20260_(true);
        // The use happens while sneaking, so it unbinds: the UUID leaves the tag and the arrival
        // ticket is released.
        host.tick(101);
        host.useItem(owner, MAIN_HAND);
        owner.m_20260_(false);
        assertEquals(W + "unbound", said(owner));
        assertFalse(whistle.m_41783_().m_128441_("BoundDragonUUID"));
        assertFalse(ForgeChunkManager.getTickets(host.level()).stream().anyMatch(t -> t.owner().equals(arrived)));
    }

    @Test
    void whistleBringsTheDragonBackFromAnotherDimension() {
        GameHost host = GameHost.boot();
        ServerPlayer owner = host.addPlayer("Wanderer", -60.5, Y, 20.5);
        DragonBase dragon = tamedDragon(host, owner, ModEntities.NIGHTFURY.get(), -57.5, 22.5);
        hold(owner, ModItems.DRAGON_WHISTLE);
        host.interact(owner, dragon, MAIN_HAND);
        // A nether level is created and registered so the dragon can be sent there, and it is
        // first moved 42 blocks off to x -18.5.
        ServerLevel nether = new ServerLevel(host.server(), Level.NETHER);
        host.server().addLevel(Level.NETHER, nether);
        dragon.m_6021_(-18.5, Y, 20.5);
        dragon.m_5489_(nether);
        host.tick(1);
        look(host, owner, 0f, 0f);
        host.useItem(owner, MAIN_HAND);
        assertEquals(W + "summoning", said(owner));
        // The dragon is fetched again by UUID from the overworld, because an entity moved between
        // dimensions can come back as a new object.
        DragonBase back = (DragonBase) host.level().m_8791_(dragon.m_20148_());
        assertEquals(-60.5, back.m_20185_(), 1e-6);
        assertEquals(Y + 20, back.m_20186_(), 1e-6);
        assertEquals(TransportMode.AIRBORNE, back.getTransportMode());
        assertEquals(2, back.getCommand());
        back.m_146870_();
        host.logOut(owner);
    }

    /** Holds the staff for the ticks and lets go. */
    static void rattle(GameHost host, ServerPlayer player, int ticks) {
        // The ticks between use and release set tap or hold: 2 ticks give the tap results below,
        // 12 the hold results.
        host.useItem(player, MAIN_HAND);
        host.tick(ticks);
        host.releaseUsing(player);
    }

    @Test
    void rattlestaffOrdersOwnedDragonsAndBindsWithSneak() {
        GameHost host = GameHost.boot();
        ServerPlayer player = host.addPlayer("Rattler", -30.5, Y, 30.5);
        ServerPlayer target = host.addPlayer("Target", -30.5, Y, 36.5);
        DragonBase a = tamedDragon(host, player, ModEntities.GRONCKLE.get(), -26.5, 30.5);
        DragonBase b = tamedDragon(host, player, ModEntities.DEADLYNADDER.get(), -34.5, 30.5);
        hold(player, ModItems.RATTLE_STAFF);
        hold(target, ModItems.RATTLE_STAFF);
        target.m_150110_().f_35934_ = true;

        // The target owns no dragons, so its rattle finds none nearby.
        rattle(host, target, 2);
        assertEquals(R + "no_dragons_near", said(target));

        look(host, player, 0f, 0f);
        // Looking level along +z, the player faces the target 6 blocks away, and a hold sets the
        // target on both owned dragons.
        rattle(host, player, 12);
        assertEquals(R + "attack", said(player));
        assertEquals(List.of(target, target), List.of(a.m_5448_(), b.m_5448_()));
        host.tick(21);
        rattle(host, player, 2);
        assertEquals(R + "stand_down", said(player));
        assertTrue(a.m_5448_() == null && b.m_5448_() == null);

        // At the ground: move to the block above the one looked at, then follow (tap) or sit (hold).
        target.m_6021_(-30.5, Y, 60.5);
        look(host, player, 0f, 45f);
        host.tick(21);
        rattle(host, player, 2);
        assertEquals(R + "move_to", said(player));
        assertEquals(new Vec3(-30.5, Y, 32.5), a.getAIMovement().getCurrentWaypoint());
        // While moving, the command is 0; once the move finishes, a tap leaves 2 (follow) and a
        // hold leaves 1 (sit).
        assertEquals(0, a.getCommand());
        host.tick(200);
        assertEquals(2, a.getCommand());
        host.tick(21);
        rattle(host, player, 12);
        assertEquals(R + "move_and_sit", said(player));
        host.tick(200);
        assertEquals(1, a.getCommand());

        // At the sky: every owned dragon follows (tap) or sits (hold).
        look(host, player, 0f, -30f);
        rattle(host, player, 12);
        assertEquals(R + "command_all", said(player));
        assertEquals(List.of(1, 1), List.of(a.getCommand(), b.getCommand()));

        // Sneak-use on a dragon binds it: then only the bound one obeys; again unbinds.
        sneak(host, player, true);
        assertEquals(InteractionResult.SUCCESS, host.interact(player, a, MAIN_HAND));
        assertEquals(R + "bound", said(player));
        player.m_20260_(false);
        host.tick(21);
        // With a bound, a tap reaches only a, so a follows with 2 and b keeps sitting with 1.
        rattle(host, player, 2);
        assertEquals(List.of(2, 1), List.of(a.getCommand(), b.getCommand()));
        sneak(host, player, true);
        host.interact(player, a, MAIN_HAND);
        player.m_20260_(false);
        assertEquals(R + "unbound", said(player));
    }

    @Test
    void scalesPlaceAPileThatGrowsToFour() {
        GameHost host = GameHost.boot();
        ServerPlayer player = host.addPlayer("Scaler", -60.5, Y, 55.5);
        List<RegistryObject<Item>> scales = List.of(ModItems.NIGHTFURY_SCALES, ModItems.DEADLYNADDER_SCALES, ModItems.MONSTROUSNIGHTMARE_SCALES,
                ModItems.GRONCKLE_SCALES, ModItems.ZIPPLEBACK_SCALES, ModItems.SKRILL_SCALES, ModItems.WHISPERINGDEATH_SCALES);
        // Each scale item gets its own ground block along x. From a stack of 6, one placement and
        // three more clicks use 4 and leave 2; a fifth click on a pile of 4 neither grows it nor
        // takes a scale.
        for (int i = 0; i < scales.size(); i++) {
            BlockPos ground = new BlockPos(-60 + i, Y - 1, 58);
            player.m_21008_(MAIN_HAND, new ItemStack(scales.get(i).get(), 6));
            host.useItemOn(player, MAIN_HAND, ground, Direction.UP);
            BlockPos pile = ground.m_7494_();
            assertInstanceOf(PlaceableDragonScaleBlock.class, host.level().m_8055_(pile).m_60734_(), scales.get(i).getId().toString());
            for (int amount = 2; amount <= 4; amount++) {
                host.useItemOn(player, MAIN_HAND, pile, Direction.UP);
                assertEquals(amount, host.level().m_8055_(pile).m_61143_(PlaceableDragonScaleBlock.AMOUNT));
            }
            assertEquals(2, player.m_21205_().m_41613_());
            host.useItemOn(player, MAIN_HAND, pile, Direction.UP);
            assertEquals(4, host.level().m_8055_(pile).m_61143_(PlaceableDragonScaleBlock.AMOUNT));
            assertEquals(2, player.m_21205_().m_41613_());
        }
    }

    @Test
    void roostMapsPointToTheNearestRoostOfTheirTagOrSayTheyFailed() {
        GameHost host = GameHost.boot();
        ServerPlayer player = host.addPlayer("Mapper", 10.5, Y, -60.5);
        Map<RegistryObject<Item>, BlockPos> starts = Map.of(ModItems.CLIFF_ROOST_MAP, new BlockPos(900, 90, 100),
                ModItems.CAVE_ROOST_MAP, new BlockPos(-700, 40, 300), ModItems.GLADE_ROOST_MAP, new BlockPos(500, 70, -900),
                ModItems.BARRENS_ROOST_MAP, new BlockPos(-1200, 64, -1200));
        for (Map.Entry<RegistryObject<Item>, BlockPos> start : starts.entrySet()) {
            // The archetype is the item id's path without "_roost_map", so a path like
            // cliff_roost_map would give the structure id roost_cliff.
            String archetype = start.getKey().getId().m_135815_().replace("_roost_map", "");
            StructureTemplate template = new StructureTemplate();
            template.blocks().add(new StructureTemplate.StructureBlockInfo(BlockPos.f_121853_, Blocks.STONE.m_49966_(), null));
            ResourceLocation id = new ResourceLocation("bookofdragons", "roost_" + archetype);
            host.placeStructure(id, template, start.getValue(), id);
            // A farther one of the same kind is not the one pointed to.
            host.placeStructure(id, template, start.getValue().m_7918_(start.getValue().m_123341_(), 0, 0), id);
        }
        for (Map.Entry<RegistryObject<Item>, BlockPos> start : starts.entrySet()) {
            hold(player, start.getKey());
            assertEquals(InteractionResult.SUCCESS, host.useItem(player, MAIN_HAND));
            ItemStack map = player.m_21205_();
            assertSame(MapItem.FILLED_MAP, map.m_41720_(), start.getKey().getId().toString());
                // The marker is the first compound, NBT type 10, in the map's Decorations list;
                // its x and z must be the nearer roost's position.
                var marker = map.m_41783_().m_128437_("Decorations", 10).m_128728_(0);
            assertEquals(start.getValue().m_123341_(), marker.m_128459_("x"));
            assertEquals(start.getValue().m_123343_(), marker.m_128459_("z"));
        }
        // No strike roost stands anywhere: told so, and the map stays.
        hold(player, ModItems.STRIKE_ROOST_MAP);
        assertEquals(InteractionResult.FAIL, host.useItem(player, MAIN_HAND));
        assertEquals(I + "roost_map.fail", said(player));
        assertSame(ModItems.STRIKE_ROOST_MAP.get(), player.m_21205_().m_41720_());
    }

    @Test
    void debugSticksTameInspectSteerAndDig() {
        GameHost host = GameHost.boot();
        ServerPlayer player = host.addPlayer("Debugger", 30.5, Y, -30.5);
        DragonBase dragon = host.spawn(ModEntities.MONSTROUSNIGHTMARE.get(), 34.5, Y, -30.5);
        hold(player, ModItems.DEBUG_TAME_STICK);
        // The tame stick tames, saddles and sets follow (2) in one click; a second click reports
        // the existing owner as literal text.
        assertEquals(InteractionResult.SUCCESS, host.interact(player, dragon, MAIN_HAND));
        assertTrue(dragon.m_21824_());
        assertTrue(dragon.m_6254_());
        assertEquals(2, dragon.getCommand());
        host.interact(player, dragon, MAIN_HAND);
        assertTrue(said(player).startsWith("§6[DEBUG] Already tamed by: "), said(player));

        // The three other sticks are registered and kept out of the creative tabs.
        List<Item> sticks = List.of(ModItems.DEBUG_DIGGING_STICK.get(), ModItems.DEBUG_MOOD_STICK.get(), ModItems.DEBUG_PATHFINDING_STICK.get());
        assertTrue(host.creativeTabContents().values().stream().flatMap(List::stream).noneMatch(s -> sticks.contains(s.m_41720_())));

        hold(player, ModItems.DEBUG_MOOD_STICK);
        // The message count is taken first, so only the lines this click printed are read.
        int shown = player.shownMessages().size();
        host.interact(player, dragon, MAIN_HAND);
        List<String> lines = player.shownMessages().subList(shown, player.shownMessages().size()).stream().map(Component::getString).toList();
        assertEquals("§6=== Dragon Mood Debug ===", lines.get(0));
        assertTrue(lines.get(lines.size() - 1).endsWith("§e| Tamed: §ftrue"));
        sneak(host, player, true);
        int food = dragon.getNeedsSystem().getFoodLevel();
        host.interact(player, dragon, MAIN_HAND);
        // Sneak-clicking with the mood stick flips the food level: above 50 it drops to 20,
        // otherwise it fills to 100.
        assertEquals(food > 50 ? 20 : 100, dragon.getNeedsSystem().getFoodLevel());
        sneak(host, player, false);

        hold(player, ModItems.DEBUG_PATHFINDING_STICK);
        host.interact(player, dragon, MAIN_HAND);
        // The pathfinding stick binds by UUID. With command 0 set, clicking block (50, Y-1, -40)
        // sets the waypoint to the centre of the block above it, (50.5, Y, -39.5).
        assertEquals(dragon.m_20148_(), player.m_21205_().m_41783_().m_128342_("BoundDragonUUID"));
        dragon.setCommand(0);
        host.useItemOn(player, MAIN_HAND, new BlockPos(50, Y - 1, -40), Direction.UP);
        assertEquals(new Vec3(50.5, Y, -39.5), dragon.getAIMovement().getCurrentWaypoint());
        assertTrue(said(player).startsWith("§6[DEBUG] Waypoint SET: §f(50.5, 64.0, -39.5)"), said(player));
        sneak(host, player, true);
        // A sneaking click queues a second waypoint instead of replacing the first, and a use in
        // the air clears the current one.
        host.useItemOn(player, MAIN_HAND, new BlockPos(55, Y - 1, -45), Direction.UP);
        assertEquals(1, dragon.getAIMovement().getQueueSize());
        host.useItem(player, MAIN_HAND);
        assertNull(dragon.getAIMovement().getCurrentWaypoint());
        sneak(host, player, false);

        DragonBase digger = host.spawn(ModEntities.WHISPERING_DEATH.get(), 26.5, Y, -30.5);
        // Two ticks pass before the stick is used on the new worm, and the loop below waits at
        // most 200 ticks for the underground phase.
        host.tick(2);
        hold(player, ModItems.DEBUG_DIGGING_STICK);
        DiggingAbility digging = (DiggingAbility) digger.getSecondaryAbility();
        host.interact(player, digger, MAIN_HAND);
        assertNotEquals(DiggingAbility.DiggingPhase.IDLE, digging.getPhase());
        for (int i = 0; i < 200 && digging.getPhase() != DiggingAbility.DiggingPhase.UNDERGROUND; i++) {
            host.tick(1);
        }
        assertEquals(DiggingAbility.DiggingPhase.UNDERGROUND, digging.getPhase());
        // A second click while underground starts the emergence and reports it at the current
        // position.
        host.interact(player, digger, MAIN_HAND);
        assertTrue(said(player).startsWith("§6[Step 2] §aEmerging at §fcurrent position"));
    }
}
