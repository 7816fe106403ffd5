/*
 * Drives the mod's world features through GameHost: each test boots a server level, adds blocks,
 * structures or entities, ticks it, and checks entity queries and the saved tags of block entities
 * and players. The roost test cannot wait out real cooldowns and week-long timers, so reload and
 * awaitReservation rewrite single keys of the controller's saved tag (RefillCooldown, VacantSince)
 * and read OccupantUUID back from it to see a reservation. The Skrill, drifter and variant tests
 * depend on chance and loop with upper bounds (6000 bolts, 40 days, ten spawns), reporting the
 * count reached so a failure shows how far it got.
 */
package net.lannefen.bookofdragons.world;

import net.lannefen.bookofdragons.block.ModBlocks;
import net.lannefen.bookofdragons.block.custom.RoostControllerBlock;
import net.lannefen.bookofdragons.block.entity.RoostControllerBlockEntity;
import net.lannefen.bookofdragons.block.entity.RoostControllerBlockEntity.RoostState;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.HooliganDrifterEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.SkrillEntity;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.lannefen.bookofdragons.item.ModItems;
import net.lannefen.bookofdragons.villager.DragonRoostMapTrade;
import net.lannefen.bookofdragons.villager.ModVillagers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

/** The mod's world: roosts from placed templates, Skrill from lightning, the Hooligan drifter and villager. */
class DragonWorldTest {
    static final int Y = GameHost.GROUND_Y;
    /**
     * A box 6000 blocks wide on x and z and 500 high, used to count entities of a type anywhere
     * near the origin rather than around one spot.
     */
    static final AABB ALL = new AABB(-3000, -100, -3000, 3000, 400, 3000);

    /** Writes one value into the controller's saved state and loads it back, as a reload of the chunk does. */
    static void reload(RoostControllerBlockEntity roost, String key, long value) {
        CompoundTag tag = roost.saveWithoutMetadata();
        // The rest of the tag comes from the same save, so loading it back changes only the named
        // key and keeps every other field the controller holds.
        tag.m_128356_(key, value);
        roost.m_142466_(tag);
    }

    /** Refills the roost tick by tick, its cooldown cut each time, until a migrant reserves it; null after 400 ticks. */
    static UUID awaitReservation(GameHost host, RoostControllerBlockEntity roost) {
        // At most 400 iterations of one tick each, so the helper gives up after 400 ticks.
        for (int i = 0; i < 400; i++) {
            // Zeroing the cooldown before each tick lets the roost try a refill on every tick
            // instead of waiting out its real cooldown.
            reload(roost, "RefillCooldown", 0);
            host.tick(1);
            CompoundTag tag = roost.saveWithoutMetadata();
            // A reservation shows only as OccupantUUID in the saved tag; the state stays VACANT or
            // DEGRADING until the migrant arrives, so the state cannot be used to detect it.
            if (tag.m_128403_("OccupantUUID")) {
                return tag.m_128342_("OccupantUUID");
            }
        }
        return null;
    }

    @Test
    void placedRoostTemplateSpawnsItsDragonsAndMovesThroughItsStates() {
        GameHost host = GameHost.boot();
        ServerLevel level = host.level();
        ServerPlayer player = host.addPlayer("Rooster", 30.5, Y, 60.5);
        StructureTemplate template = new StructureTemplate();
        // Builds a 5 by 5 stone floor at y 0: x is i % 5 and z is i / 5, so for example i = 7
        // gives (2, 0, 1).
        for (int i = 0; i < 25; i++) {
            template.blocks().add(new StructureTemplate.StructureBlockInfo(new BlockPos(i % 5, 0, i / 5), Blocks.STONE.m_49966_(), null));
        }
        // One block above the middle of the floor; placed at (40, Y, 40) it lands at (42, Y + 1,
        // 42), where the assertions below expect a roost controller.
        template.blocks().add(new StructureTemplate.StructureBlockInfo(new BlockPos(2, 1, 2), Blocks.f_50041_.m_49966_(), null));
        ResourceLocation wetland = new ResourceLocation("bookofdragons", "roost_wetland");
        host.placeStructure(wetland, template, new BlockPos(40, Y, 40), wetland);

        BlockPos at = new BlockPos(42, Y + 1, 42);
        assertInstanceOf(RoostControllerBlock.class, level.m_8055_(at).m_60734_());
        RoostControllerBlockEntity roost = (RoostControllerBlockEntity) level.m_7702_(at);
        // The archetype stored by the controller is the path of the structure id with its "roost_"
        // prefix gone.
        assertEquals("wetland", roost.saveWithoutMetadata().m_128461_("Archetype"));
        assertEquals(RoostState.INITIALIZING, roost.getState());

        // First tick: the wetland's one species (roost_config.json) is spawned there and claims it; scales are scattered.
        host.tick(1);
        assertEquals(RoostState.OCCUPIED, roost.getState());
        // Counts only dragons near the controller whose roost position is this controller, so
        // dragons from elsewhere do not count.
        List<DragonBase> residents = level.m_6443_(DragonBase.class, new AABB(at).m_82400_(1), d -> at.equals(d.getRoostPosition()));
        assertEquals(1, residents.size());
        DragonBase resident = residents.get(0);
        assertEquals(DragonType.HIDEOUS_ZIPPLEBACK, resident.getDragonType());
        int piles = 0;
        // Scans a 31 by 31 by 13 cube around the controller: x offset i % 31 - 15, y offset i /
        // 961 - 6, z offset i / 31 % 31 - 15; for example i = 993 gives (-14, -5, -14).
        for (int i = 0; i < 31 * 31 * 13; i++) {
            BlockState state = level.m_8055_(at.m_7918_(i % 31 - 15, i / (31 * 31) - 6, i / 31 % 31 - 15));
            piles += state.m_60734_() == ModBlocks.PLACEABLE_ZIPPLEBACK_SCALES.get() ? 1 : 0;
        }
        assertTrue(piles >= 10, "piles " + piles);

        // Tamed: the roost frees itself and the dragon keeps no roost.
        player.m_21008_(MAIN_HAND, new ItemStack(ModItems.DEBUG_TAME_STICK.get()));
        // Taming with the debug stick is what frees the roost; the two assertions after it need no
        // tick.
        host.interact(player, resident, MAIN_HAND);
        assertEquals(RoostState.VACANT, roost.getState());
        assertNull(resident.getRoostPosition());
        resident.m_146870_();

        // Vacant with a player near: a refill now and then sends a migrant from afar, which reserves the roost.
        UUID reserved = awaitReservation(host, roost);
        assertNotNull(reserved);
        // Reserving keeps the roost VACANT; only the migrant's arrival makes it OCCUPIED.
        assertEquals(RoostState.VACANT, roost.getState());
        // The reserving dragon is fetched by the UUID read from the tag.
        DragonBase migrant = (DragonBase) level.m_8791_(reserved);
        assertEquals(DragonType.HIDEOUS_ZIPPLEBACK, migrant.getDragonType());
        assertEquals(at, migrant.getRoostPosition());
        assertEquals(TransportMode.AIRBORNE, migrant.getTransportMode());
        // Horizontal distance only, on x and z; a migrant 100 blocks east of the controller gives
        // 100, inside the expected range of 60 up to but not including 130.
        double away = Math.hypot(migrant.m_20185_() - at.m_123341_(), migrant.m_20189_() - at.m_123343_());
        assertTrue(away >= 60 && away < 130, "migrant at " + away);

        // Once it comes within 16 blocks of its roost, it claims it.
        migrant.m_6021_(at.m_123341_() + 10.5, Y + 8, at.m_123343_() + 0.5);
        host.tick(20);
        assertEquals(RoostState.OCCUPIED, roost.getState());
        assertEquals(reserved, roost.saveWithoutMetadata().m_128342_("OccupantUUID"));

        // Killed: vacant again; left vacant a week, the roost degrades.
        migrant.m_6469_(migrant.m_269291_().m_269341_(), 100000f);
        assertEquals(RoostState.VACANT, roost.getState());
        // 220 ticks are far short of the degrade threshold, so the state must still be VACANT.
        host.tick(220);
        assertEquals(RoostState.VACANT, roost.getState());
        // 168000 ticks are 7 days of 24000; setting VacantSince 168001 ticks back puts the roost
        // one tick past a week, so the next tick turns it DEGRADING.
        reload(roost, "VacantSince", level.m_46467_() - 168001);
        host.tick(1);
        assertEquals(RoostState.DEGRADING, roost.getState());

        // Degrading, a migrant that dies before it claims the roost frees its reservation.
        reserved = awaitReservation(host, roost);
        assertNotNull(reserved);
        level.m_8791_(reserved).m_146870_();
        // After 200 ticks with the reserving migrant gone, the reservation key must be cleared
        // while the state stays DEGRADING.
        host.tick(200);
        assertEquals(RoostState.DEGRADING, roost.getState());
        assertFalse(roost.saveWithoutMetadata().m_128403_("OccupantUUID"));
    }

    @Test
    void lightningInAThunderstormMaySpawnASkrill() {
        GameHost host = GameHost.boot();
        ServerLevel level = host.level();
        // Skrill already in the level are counted first so that only one spawned by a bolt raises
        // the count.
        int before = level.m_45976_(SkrillEntity.class, ALL).size();
        level.setThundering(true);
        SkrillEntity skrill = null;
        int bolts = 0;
        // Up to 6000 bolts at one fixed spot; no tick runs between adding a bolt and counting, so
        // the Skrill must appear while the bolt is being added.
        while (skrill == null && bolts < 6000) {
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            bolt.m_6034_(-55.5, Y, -55.5);
            level.m_7967_(bolt);
            bolt.m_146870_();
            bolts++;
            List<SkrillEntity> all = level.m_45976_(SkrillEntity.class, ALL);
            // When the count grows, the last entry of the query is taken as the new Skrill.
            skrill = all.size() > before ? all.get(all.size() - 1) : null;
        }
        // Thundering is reset even before the assertions so the level is left as it was found.
        level.setThundering(false);
        System.out.println("Skrill after " + bolts + " bolts: " + skrill);
        assertNotNull(skrill);
        // The Skrill must appear exactly at the bolt's x and z, not somewhere near it.
        assertEquals(-55.5, skrill.m_20185_());
        assertEquals(-55.5, skrill.m_20189_());
        assertEquals(2, skrill.getGrowthStage());
        skrill.m_146870_();
    }

    @Test
    void smeltingIronBringsTheHooliganDrifterAndThenOneADayOrSo() {
        GameHost host = GameHost.boot();
        ServerLevel level = host.level();
        ServerPlayer player = host.addPlayer("Smelter", -10.5, Y, 10.5);
        // Drifters left from earlier are removed first so that the single drifter found below can
        // only come from the advancement.
        level.m_45976_(HooliganDrifterEntity.class, ALL).forEach(d -> d.m_146870_());
        assertTrue(host.awardAdvancement(player, new ResourceLocation("minecraft", "story/smelt_iron")));
        CompoundTag data = player.getPersistentData();
        assertTrue(data.m_128471_("bookofdragons_drifter_unlocked"));
        assertEquals("§eA wandering Hooligan trader has arrived nearby!", player.shownMessages().get(player.shownMessages().size() - 1).getString());
        List<HooliganDrifterEntity> drifters = level.m_45976_(HooliganDrifterEntity.class, ALL);
        assertEquals(1, drifters.size());
        HooliganDrifterEntity drifter = drifters.get(0);
        // Within 48.5 blocks on each axis of the player, a square around the player rather than a
        // circle.
        assertTrue(Math.abs(drifter.m_20185_() - player.m_20185_()) <= 48.5 && Math.abs(drifter.m_20189_() - player.m_20189_()) <= 48.5);

        // Its trades: the book, the anvil, three of the common pool, two roost maps.
        List<MerchantOffer> offers = drifter.m_6616_();
        // Seven offers in a fixed order, so the maps sit at indices 5 and 6, which subList(5, 7)
        // selects.
        assertEquals(7, offers.size());
        assertSame(ModItems.BOOK_OF_DRAGONS.get(), offers.get(0).getResult().m_41720_());
        assertSame(ModBlocks.VIKING_ANVIL.get().m_5456_(), offers.get(1).getResult().m_41720_());
        offers.subList(5, 7).forEach(map -> assertTrue(ForgeRegistries.ITEMS.getKey(map.getResult().m_41720_()).m_135815_().endsWith("_roost_map")));

        // A day later, with that drifter still near, none comes; with none near, one comes in a few days.
        level.setGameTime(level.m_46467_() + 24000);
        host.tick(1);
        assertEquals(1, level.m_45976_(HooliganDrifterEntity.class, ALL).size());
        assertEquals(level.m_46467_(), data.m_128454_("bookofdragons_drifter_last_spawn"));
        drifter.m_146870_();
        // Each pass jumps one day and ticks once; 40 days bound the wait, and the message reports
        // how many passed.
        int days = 0;
        while (level.m_45976_(HooliganDrifterEntity.class, ALL).isEmpty() && days < 40) {
            level.setGameTime(level.m_46467_() + 24000);
            host.tick(1);
            days++;
        }
        assertEquals(1, level.m_45976_(HooliganDrifterEntity.class, ALL).size(), "after " + days + " days");
        level.m_45976_(HooliganDrifterEntity.class, ALL).forEach(d -> d.m_146870_());
    }

    @Test
    void hooliganVillagerWorksAtTheVikingAnvilAndSellsRoostMaps() {
        GameHost host = GameHost.boot();
        BlockState anvil = ModBlocks.VIKING_ANVIL.get().m_49966_();
        host.level().m_7731_(new BlockPos(-60, Y, -40), anvil, 3);
        // Collects every POI type whose block states include the placed anvil; exactly one, the
        // Viking POI, may match.
        List<PoiType> pois = ForgeRegistries.POI_TYPES.getValues().stream().filter(p -> p.f_27325_().contains(host.level().m_8055_(new BlockPos(-60, Y, -40)))).toList();
        assertEquals(List.of(ModVillagers.VIKING_POI.get()), pois);
        assertTrue(ModVillagers.HOOLIGAN.get().f_219628_().test(Holder.direct(pois.get(0))));
        assertTrue(ModVillagers.HOOLIGAN.get().f_219629_().test(Holder.direct(pois.get(0))));

        List<String> maps = new java.util.ArrayList<>();
        var trades = host.trades().get(ModVillagers.HOOLIGAN.get());
        // Each of the five levels must hold exactly two listings; map trades are recorded as
        // "level:item" in level order, then listing order.
        for (int lv = 1; lv <= 5; lv++) {
            assertEquals(2, trades.get(lv).size());
            for (VillagerTrades.ItemListing listing : trades.get(lv)) {
                MerchantOffer offer = listing.m_213663_(host.player(), host.level().f_46441_);
                if (listing instanceof DragonRoostMapTrade) {
                    maps.add(lv + ":" + ForgeRegistries.ITEMS.getKey(offer.getResult().m_41720_()).m_135815_());
                }
            }
        }
        // The first level-1 listing is built with a null random, so it must not need one to give
        // the book.
        assertSame(ModItems.BOOK_OF_DRAGONS.get(), trades.get(1).get(0).m_213663_(host.player(), null).getResult().m_41720_());
        // Level 1 has no map, levels 2 to 4 one each and level 5 two.
        assertEquals(List.of("2:cave_roost_map", "3:glade_roost_map", "4:wetland_roost_map", "5:barrens_roost_map", "5:cliff_roost_map"), maps);
    }

    @Test
    void structureSpawnedDragonsGetAWeightedVariant() {
        GameHost host = GameHost.boot();
        Set<Integer> seen = new java.util.HashSet<>();
        // Ten spawns with the STRUCTURE spawn type, 2 blocks apart on x.
        for (int i = 0; i < 10; i++) {
            DragonBase dragon = host.spawn(ModEntities.NIGHTFURY.get(), -60.5 + i * 2, Y, -60.5, MobSpawnType.STRUCTURE);
            assertTrue(Set.of(0, 1, 2, 3).contains(dragon.getVariant()), "variant " + dragon.getVariant());
            seen.add(dragon.getVariant());
            dragon.m_146870_();
        }
        // Passes only if at least two of the ten draws differ, so all ten alike fails the test.
        assertTrue(seen.size() > 1, "variants " + seen);
    }
}
