/*
 * Boots a GameHost per test, spawns dragons on its flat ground at GROUND_Y, advances it tick by
 * tick and checks the dragon's state after each step: spawn setup, per-tick countdowns, AI
 * movement, growth stages and a save-and-reload round trip. The shared helpers spawn each dragon
 * at the centre of a block, poll a condition once per tick with a tick budget, and tame a dragon
 * to a player. Each test places its dragons at its own coordinates, calls m_146870_ on each dragon
 * when done and ends with a tick. Tests that change global state (the variant map, the default
 * locale, the day time) restore it in a finally block.
 */
package net.lannefen.bookofdragons.entity;

import net.lannefen.bookofdragons.entity.ability.DragonAbility;
import net.lannefen.bookofdragons.entity.ai.movement.AIMovementComponent;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonDispatcher;
import net.lannefen.bookofdragons.entity.component.CombatComponent;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.data.DragonVariantConfig;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.lannefen.bookofdragons.genetics.GeneticsNBT;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/** A dragon's life through the host: spawn setup, ticking, AI goals, growth, save and load. */
class DragonLifeTest {
    /**
     * Every spawn, waypoint and player in these tests sits at this height.
     */
    static final int Y = GameHost.GROUND_Y;

    /**
     * Seven species in a fixed order; the spawn test steps x by 8 per entry, giving x = -56, -48,
     * ..., -8, and the save test starts at -28 and ends at 20, so no two dragons share a spot.
     */
    static List<EntityType<? extends DragonBase>> species() {
        return List.of(ModEntities.NIGHTFURY.get(), ModEntities.DEADLYNADDER.get(), ModEntities.MONSTROUSNIGHTMARE.get(),
                ModEntities.GRONCKLE.get(), ModEntities.HIDDEOUS_ZIPPLEBACK.get(), ModEntities.SKRILL.get(),
                ModEntities.WHISPERING_DEATH.get());
    }

    /**
     * Adds 0.5 to centre the dragon on the block, e.g. (-56, -56) becomes (-55.5, Y, -55.5); the
     * NATURAL spawn type is the path whose variant, stage, genotype and stats the first test
     * checks.
     */
    static <T extends DragonBase> T spawn(GameHost host, EntityType<T> type, double x, double z) {
        return host.spawn(type, x + 0.5, Y, z + 0.5, MobSpawnType.NATURAL);
    }

    /** Ticks until the condition holds, at most max ticks; returns the ticks taken or -1. */
    static int tickUntil(GameHost host, int max, BooleanSupplier done) {
        // Counting from 1 makes the returned value the number of ticks already run; the condition
        // is only checked after a tick, so one already true at the start still returns 1.
        for (int i = 1; i <= max; i++) {
            host.tick(1);
            if (done.getAsBoolean()) {
                return i;
            }
        }
        // Callers assert took > 0, so running out of the budget fails the test with their message.
        return -1;
    }

    /**
     * Both the m_21828_ call and the completed ritual are set; the follow, mount and save tests
     * then treat the dragon as tamed by this player.
     */
    static void tame(DragonBase dragon, ServerPlayer player) {
        dragon.m_21828_(player);
        dragon.setTamingRitualCompleted(true);
    }

    // 1. Spawn setup

    @Test
    void spawnGivesEachSpeciesVariantStageGenotypeStatsAndPersonality() {
        // A host of its own per test, so ticks and entities from other tests do not leak in.
        GameHost host = GameHost.boot();
        int x = -56;
        for (EntityType<? extends DragonBase> type : species()) {
            DragonBase dragon = spawn(host, type, x, -56);
            x += 8;
            // Lower-cased with the default locale; the Turkish-locale test checks the stored
            // species key against such a name.
            String id = dragon.getDragonType().name().toLowerCase();
            System.out.println("[spawn] " + id + " variant=" + dragon.getVariant() + "/" + dragon.getVariantCount()
                    + " stage=" + dragon.getGrowthStage() + " hp=" + dragon.m_21233_() + " stamina=" + dragon.getStaminaSystem().getMaxStamina()
                    + " personality=" + dragon.getPersonality() + " spawnScale=" + dragon.getSpawnScaleTicks());
            // Four variant keys per species, so the drawn variant must lie in 0..3; a natural
            // spawn must also land on growth stage 2.
            assertEquals(4, dragon.getVariantCount(), id + " variant keys");
            assertTrue(dragon.getVariant() >= 0 && dragon.getVariant() < 4, id);
            assertEquals(2, dragon.getGrowthStage(), id);
            assertTrue(dragon.hasGenotype() && dragon.getPaletteDraws() != null, id);
            assertEquals(id, GeneticsNBT.getSpeciesId(dragon.getData(DragonBase.getGenotypeData())), id);
            // Stats: the sheet from the species data is on the entity's attributes.
            assertNotEquals(20.0F, dragon.m_21233_(), id);
            // Tolerance 1.0E-4 on float health: max health comes from the stat sheet and current
            // health starts at that maximum.
            assertEquals(dragon.getStatSheet().maxHealth, dragon.m_21233_(), 1.0E-4, id);
            assertEquals(dragon.m_21233_(), dragon.m_21223_(), 1.0E-4, id);
            assertEquals(dragon.getStatSheet().getMaxStamina(), dragon.getStaminaSystem().getMaxStamina(), 1.0E-4, id);
            assertNotNull(dragon.getPersonality(), id);
            // The client copy is only taken after a tick, and must then agree with the server
            // dragon on variant, stage 2 and genotype.
            host.tick(1);
            DragonBase copy = (DragonBase) host.clientCopy(dragon);
            assertEquals(dragon.getVariant(), copy.getVariant(), id);
            assertEquals(2, copy.getGrowthStage(), id);
            assertEquals(dragon.getGenotype(), copy.getGenotype(), id);
            dragon.m_146870_();
        }
        host.tick(1);
    }

    @Test
    void nightmareAndZipplebackDrawVariantsBeyondTheFirst() throws Exception {
        GameHost host = GameHost.boot();
        // Only these two species are sampled; each gets 24 spawns at x from -56 to -33 along z =
        // -48.
        for (EntityType<? extends DragonBase> type : List.of(ModEntities.MONSTROUSNIGHTMARE.get(), ModEntities.HIDDEOUS_ZIPPLEBACK.get())) {
            Set<Integer> drawn = new HashSet<>();
            for (int i = 0; i < 24; i++) {
                DragonBase dragon = spawn(host, type, -56 + i, -48);
                drawn.add(dragon.getVariant());
                dragon.m_146870_();
            }
            System.out.println("[variants] " + type + " drew " + drawn);
            // Passes only if more than one variant appeared and at least one above index 0.
            assertTrue(drawn.size() > 1 && drawn.stream().anyMatch(v -> v > 0), type + " drew " + drawn);
        }
        host.tick(1);

        // The hard-coded fallback (no config file, no jar copy) uses the keys finalizeSpawn reads.
        Field mapField = DragonVariantConfig.class.getDeclaredField("dragonVariants");
        // The variant map is a private static field, read through reflection.
        mapField.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Object> variants = (Map<String, Object>) mapField.get(null);
        // A copy of the loaded map, put back in the finally block so later tests see the
        // configured variants again.
        Map<String, Object> saved = new java.util.HashMap<>(variants);
        try {
            // Cleared first so the count below comes only from what loadDefaults puts in.
            variants.clear();
            var loadDefaults = DragonVariantConfig.class.getDeclaredMethod("loadDefaults");
            loadDefaults.setAccessible(true);
            loadDefaults.invoke(null);
            // Checks every DragonType value, not only the seven species spawned above.
            for (DragonType type : DragonType.values()) {
                assertEquals(4, DragonVariantConfig.getVariantCount(type.name().toLowerCase()), type.name());
            }
        } finally {
            variants.clear();
            variants.putAll(saved);
        }
    }

    @Test
    void speciesKeysStayTheSameUnderATurkishLocale() {
        GameHost host = GameHost.boot();
        // Restored in the finally block; the default locale is global to the JVM.
        Locale saved = Locale.getDefault();
        // Turkish lower-cases I to a dotless ı; the species keys must stay "nightfury" all the same.
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            DragonBase dragon = spawn(host, ModEntities.NIGHTFURY.get(), -56, -40);
            assertEquals("nightfury", GeneticsNBT.getSpeciesId(dragon.getData(DragonBase.getGenotypeData())));
            host.tick(1);
            DragonBase copy = (DragonBase) host.clientCopy(dragon);
            // The fly call is made on the client copy, and renderEntity runs before the air stance
            // controller is read, which must then hold a resolved animation.
            copy.getDispatcher().fly();
            host.renderEntity(dragon);
            var airStance = copy.getAnimatorOrNull().getAnimationControllerContainer().getOrNull(DragonDispatcher.CONTROLLER_AIR_STANCE);
            assertNotNull(airStance.currentAnimation().animation(), "the dispatched fly clip resolves");
            dragon.m_146870_();
        } finally {
            Locale.setDefault(saved);
        }
        host.tick(1);
    }

    // 2. Ticking

    @Test
    void eachComponentTicksOncePerServerTickAndTheClientTickRuns() throws Exception {
        // Counters are set after the first tick, then 1 + 6 = 7 more ticks run; each counter must
        // have moved by exactly 7, so a component ticked twice per server tick would fail.
        GameHost host = GameHost.boot();
        DragonBase dragon = spawn(host, ModEntities.MONSTROUSNIGHTMARE.get(), -40, -30);
        host.tick(1);
        // Stage 0 with progress 0 makes the growth count read directly as the ticks run: 0 + 7 =
        // 7.
        dragon.setGrowthStage(0);
        dragon.setGrowthProgress(0);
        dragon.setAwaitingTamingRitual(true);
        dragon.setTamingRitualTimer(400);
        CombatComponent combat = dragon.componentRegistry.get(CombatComponent.class);
        combat.damageDelayTicks = 10;
        DragonAbility ability = dragon.getSecondaryAbility();
        ability.setRemainingCooldown(100);
        // freeLookExitTimer is private, so it is read through reflection.
        Field exitTimer = DragonFlightRotationComponent.class.getDeclaredField("freeLookExitTimer");
        exitTimer.setAccessible(true);
        DragonFlightRotationComponent rotation = dragon.componentRegistry.get(DragonFlightRotationComponent.class);
        // The Monstrous Nightmare is cast to the rideable flying base to reach setFreeLooking.
        var rideable = (net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase) dragon;
        rideable.setFreeLooking(true);
        host.tick(1);
        rideable.setFreeLooking(false);

        host.tick(6);
        System.out.println("[tick] after 7 ticks: growth=" + dragon.getGrowthProgress() + " ritual=" + dragon.getTamingRitualTimer()
                + " biteDelay=" + combat.damageDelayTicks + " abilityCooldown=" + ability.getRemainingCooldown()
                + " freeLookExit=" + exitTimer.getInt(rotation) + " spawnScale=" + dragon.getSpawnScaleTicks());
        assertEquals(7, dragon.getGrowthProgress());
        // 400 - 7 = 393 for the ritual, 10 - 7 = 3 for the bite delay, 100 - 7 = 93 for the
        // ability cooldown, which must also show in the synced data.
        assertEquals(393, dragon.getTamingRitualTimer());
        assertEquals(3, combat.damageDelayTicks);
        assertEquals(93, ability.getRemainingCooldown());
        assertEquals(93, (int) dragon.getData(DragonBase.getSecondaryCooldownData()));
        // Free look ended on the 2nd tick: 25, less one that tick, less one on each of the 5 after.
        assertEquals(19, exitTimer.getInt(rotation));

        // The client copy's tick runs its components' client ticks: an active self-immolation
        // puts out its two smoke and two flame particles once per client tick.
        DragonBase copy = (DragonBase) host.clientCopy(dragon);
        copy.getSecondaryAbility().onActivate(copy, null);
        // The list size before ticking marks where this test's particles start, so earlier
        // particles are not counted.
        int before = host.clientLevel().particles().size();
        host.tick(3);
        long smoke = host.clientLevel().particles().subList(before, host.clientLevel().particles().size()).stream()
                .filter(p -> p.particle() == ParticleTypes.f_123744_).count();
        System.out.println("[tick] client self-immolation smoke over 3 ticks: " + smoke);
        // Two smoke particles per client tick over 3 ticks gives exactly 6.
        assertEquals(6, smoke);
        copy.getSecondaryAbility().onDeactivate(copy);
        dragon.m_146870_();
        host.tick(1);
    }

    // 3. AI goals

    @Test
    void wildDragonWandersAndWaypointsAreReached() {
        GameHost host = GameHost.boot();
        // A wild Gronckle at (-29.5, Y, 40.5) gets up to 2400 ticks to move more than 2 blocks
        // from where it spawned.
        DragonBase wild = spawn(host, ModEntities.GRONCKLE.get(), -30, 40);
        Vec3 start = wild.m_20182_();
        int took = tickUntil(host, 2400, () -> wild.m_20182_().m_82554_(start) > 2.0);
        System.out.println("[wander] moved 2 blocks after " + took + " ticks, to " + wild.m_20182_());
        assertTrue(took > 0, "the wild dragon never wandered");
        wild.m_146870_();

        // Tamed to an owner who is not in the world and set to follow: no goal of its own moves
        // it (a wild one's wander goal would replace the waypoint with its own).
        DragonBase walker = spawn(host, ModEntities.NIGHTFURY.get(), 20, 40);
        // A random owner id that no player in the world has.
        walker.m_21816_(java.util.UUID.randomUUID());
        walker.setTamingRitualCompleted(true);
        walker.setCommand(DragonBase.COMMAND_FOLLOW);
        // The waypoint lies about 14.4 blocks from the spawn at (20.5, 40.5): 12 along x and 8
        // along z.
        walker.getAIMovement().setWaypoint(new Vec3(32.5, Y, 48.5));
        AIMovementComponent ai = walker.getAIMovement();
        took = tickUntil(host, 1200, ai::hasArrived);
        System.out.println("[waypoint] arrived after " + took + " ticks at " + walker.m_20182_());
        assertTrue(took > 0, "state " + ai.getState() + " at " + walker.m_20182_());
        // Arrival may stop short by 3 blocks plus three quarters of the width plus 0.5; a dragon 2
        // blocks wide may end up to 5.0 blocks away.
        assertTrue(walker.m_20182_().m_82554_(new Vec3(32.5, Y, 48.5)) < 3.0 + walker.m_20205_() * 0.75 + 0.5);
        walker.m_146870_();

        // Flying to a waypoint far above: the nose comes up no faster than the pitch rate allows.
        DragonBase flyer = host.spawn(ModEntities.NIGHTFURY.get(), 20.5, Y + 20, 60.5, MobSpawnType.NATURAL);
        flyer.m_21816_(java.util.UUID.randomUUID());
        flyer.setTamingRitualCompleted(true);
        flyer.setCommand(DragonBase.COMMAND_FOLLOW);
        flyer.setTransportMode(TransportMode.AIRBORNE);
        // The target is 20 blocks along x and 40 blocks above the start at Y + 20.
        flyer.getAIMovement().setWaypoint(new Vec3(40.5, Y + 60, 60.5));
        for (int i = 0; i < 60; i++) {
            host.tick(1);
            // The bound is pitchRate times 75, checked after each of the 60 ticks, so one tick
            // past it fails.
            float maxPitch = flyer.getStatSheet().pitchRate * 75.0F;
            assertTrue(Math.abs(flyer.m_146909_()) <= maxPitch + 1.0E-3, "pitch " + flyer.m_146909_() + " beyond " + maxPitch);
        }
        // Ending above Y + 30 means a climb of more than 10 blocks within the 60 ticks.
        assertTrue(flyer.m_20186_() > Y + 30, "it climbed to " + flyer.m_20186_());
        flyer.m_146870_();
        host.tick(1);
    }

    @Test
    void tamedFollowerFollowsAndSitterStaysThenSleeps() {
        GameHost host = GameHost.boot();
        // The owner stands at (40.5, Y, -20.5), 19 blocks from the follower spawned at (40.5, Y,
        // -39.5).
        ServerPlayer player = host.addPlayer("lifeOwner", 40.5, Y, -20.5);
        DragonBase follower = spawn(host, ModEntities.DEADLYNADDER.get(), 40, -40);
        DragonBase sitter = spawn(host, ModEntities.GRONCKLE.get(), 50, -40);
        tame(follower, player);
        tame(sitter, player);
        follower.setCommand(DragonBase.COMMAND_FOLLOW);
        sitter.setCommand(DragonBase.COMMAND_SIT);
        // The sitter's start position; it must stay within 0.01 of it while sitting and while
        // asleep.
        Vec3 sitPos = sitter.m_20182_();
        double startDist = follower.m_20270_(player);
        int took = tickUntil(host, 1200, () -> follower.m_20270_(player) < 6.0);
        System.out.println("[follow] owner " + String.format("%.1f", startDist) + " blocks away; within 6 after " + took
                + " ticks; sitter at " + sitter.m_20182_() + " " + sitter.getStateContext().getGroundStance());
        assertTrue(took > 0, "follower stayed at " + follower.m_20182_());
        assertEquals(GroundStance.SITTING, sitter.getStateContext().getGroundStance());
        assertTrue(sitter.m_20182_().m_82554_(sitPos) < 0.01, "sitter moved to " + sitter.m_20182_());

        // 6000 ticks of sitting put it to sleep; a hit wakes it.
        host.tick(6000 - Math.max(took, 0) - 10);
        // After took + (6000 - took - 10) = 5990 ticks of sitting it must still sit; it must then
        // fall asleep within the next 40 ticks.
        assertEquals(GroundStance.SITTING, sitter.getStateContext().getGroundStance());
        took = tickUntil(host, 40, () -> sitter.getStateContext().getGroundStance() == GroundStance.SLEEPING);
        assertTrue(took > 0, "still " + sitter.getStateContext().getGroundStance());
        assertTrue(sitter.m_20182_().m_82554_(sitPos) < 0.01, "sleeper moved to " + sitter.m_20182_());
        // The hit must be accepted (true), and two ticks later the sitter must be idle with its
        // command set to wander.
        assertTrue(sitter.m_6469_(sitter.m_269291_().m_269333_(follower), 1.0F));
        host.tick(2);
        assertEquals(GroundStance.IDLE, sitter.getStateContext().getGroundStance());
        assertEquals(DragonBase.COMMAND_WANDER, sitter.getCommand());
        follower.m_146870_();
        sitter.m_146870_();
        host.tick(1);
    }

    @Test
    void wildDragonRestsAtItsRoostByNightAndSleeps() {
        GameHost host = GameHost.boot();
        // The level's day time is saved here and put back in the finally block.
        long dayTime = host.level().m_46468_();
        host.level().setDayTime(14000);
        try {
            DragonBase dragon = spawn(host, ModEntities.SKRILL.get(), 56, 56);
            // The roost is the block next to the spawn at (56.5, Y, 56.5), so reaching it needs
            // almost no travel.
            dragon.setRoostPosition(new BlockPos(57, Y, 56));
            int took = tickUntil(host, 20, () -> dragon.getStateContext().getGroundStance() == GroundStance.SITTING);
            assertTrue(took > 0, "not sitting: " + dragon.getStateContext().getGroundStance());
            int slept = tickUntil(host, 700, () -> dragon.getStateContext().getGroundStance() == GroundStance.SLEEPING);
            System.out.println("[rest] sat after " + took + " ticks, slept " + slept + " ticks later");
            // Sleep must come at least 590 ticks after it sat down, and within the 700-tick
            // budget.
            assertTrue(slept >= 590, "slept after " + slept);
            dragon.m_146870_();
            host.tick(1);
        } finally {
            host.level().setDayTime(dayTime);
        }
    }

    // 4. Growth

    @Test
    void growthMovesThroughStagesAndGatesFlightAndRiding() {
        GameHost host = GameHost.boot();
        ServerPlayer player = host.addPlayer("lifeRider", -20.5, Y, 20.5);
        DragonBase dragon = spawn(host, ModEntities.SKRILL.get(), -20, 30);
        tame(dragon, player);
        dragon.getInventory().m_6836_(0, new ItemStack(Items.f_42450_));
        // The type's base width; stage 0 must be half of it, stage 1 seven tenths, stage 2 the
        // full width.
        float baseWidth = dragon.m_6095_().m_20680_().f_20377_;
        dragon.setGrowthStage(0);
        float hp0 = dragon.m_21233_();
        assertEquals(baseWidth * 0.5F, dragon.m_20205_(), 1.0E-4);
        assertFalse(dragon.canFly());
        // 3 ticks short of 36000, so three ticks reach it: the stage moves to 1 and progress
        // starts again at 0.
        dragon.setGrowthProgress(36000 - 3);
        host.tick(3);
        System.out.println("[growth] stage " + dragon.getGrowthStage() + " width " + dragon.m_20205_() + " of " + baseWidth
                + ", hp " + hp0 + " -> " + dragon.m_21233_());
        assertEquals(1, dragon.getGrowthStage());
        assertEquals(0, dragon.getGrowthProgress());
        assertEquals(baseWidth * 0.7F, dragon.m_20205_(), 1.0E-4);
        assertTrue(dragon.m_21233_() > hp0);
        assertTrue(dragon.canFly());
        assertTrue(dragon.m_6254_());
        // At stage 1 it can fly but the player cannot mount it; both come only at stage 2.
        assertFalse(dragon.canBeMountedBy(player));

        dragon.setGrowthStage(2);
        assertEquals(baseWidth, dragon.m_20205_(), 1.0E-4);
        assertTrue(dragon.canBeMountedBy(player));
        // Five ticks at stage 2 leave the stage at 2 and progress at 0.
        host.tick(5);
        assertEquals(2, dragon.getGrowthStage());
        assertEquals(0, dragon.getGrowthProgress());
        dragon.m_146870_();
        host.tick(1);
    }

    // 5. Save and load

    @Test
    void saveAndLoadKeepsTheDragonsState() {
        GameHost host = GameHost.boot();
        ServerPlayer player = host.addPlayer("lifeKeeper", 0.5, Y, 56.5);
        int x = -28;
        for (EntityType<? extends DragonBase> type : species()) {
            DragonBase dragon = spawn(host, type, x, 56);
            x += 8;
            tame(dragon, player);
            // Affection 450, food 37, stamina 12.5 and 5 items in slot 3 are each distinct values,
            // so a field lost in the round trip shows as a failed assert.
            dragon.setAffection(player.m_20148_(), 450);
            dragon.setCommand(DragonBase.COMMAND_FOLLOW);
            dragon.setGrowthStage(1);
            dragon.setGrowthProgress(1234);
            dragon.getNeedsSystem().setFoodLevel(37);
            dragon.getStaminaSystem().setCurrentStamina(12.5F);
            dragon.getInventory().m_6836_(0, new ItemStack(Items.f_42450_));
            dragon.getInventory().m_6836_(3, new ItemStack(Items.f_42579_, 5));
            // One tick before hp and variant are read, so the values compared after the reload are
            // the ticked ones.
            host.tick(1);
            String id = dragon.getDragonType().name();
            float hp = dragon.m_21233_();
            int variant = dragon.getVariant();

            // saveAndReload must return a new instance, not the same dragon.
            DragonBase loaded = (DragonBase) host.saveAndReload(dragon);
            assertNotSame(dragon, loaded);
            System.out.println("[reload] " + id + " variant=" + loaded.getVariant() + " hp=" + loaded.m_21233_() + " food="
                    + loaded.getNeedsSystem().getFoodLevel() + " command=" + loaded.getCommand() + " growth=" + loaded.getGrowthStage()
                    + "/" + loaded.getGrowthProgress() + " affection=" + loaded.getAffection(player.m_20148_()) + " slot3="
                    + loaded.getInventory().m_8020_(3).m_41613_() + " personality=" + loaded.getPersonality()
                    + " stamina=" + loaded.getStaminaSystem().getCurrentStamina() + " (was " + dragon.getStaminaSystem().getCurrentStamina() + ")");
            assertEquals(dragon.getDragonType(), loaded.getDragonType(), id);
            assertEquals(player.m_20148_(), loaded.m_21805_(), id);
            assertTrue(loaded.m_21824_(), id);
            assertEquals(dragon.getGenotype(), loaded.getGenotype(), id);
            assertEquals(dragon.getPaletteDraws(), loaded.getPaletteDraws(), id);
            assertEquals(variant, loaded.getVariant(), id);
            assertEquals(450, loaded.getAffection(player.m_20148_()), id);
            assertEquals(hp, loaded.m_21233_(), 1.0E-4, id);
            assertEquals(dragon.getStatSheet().maxHealth, loaded.getStatSheet().maxHealth, 1.0E-4, id);
            assertEquals(37, loaded.getNeedsSystem().getFoodLevel(), id);
            // Only the regen pause of the stamina is saved: the loaded dragon starts full.
            assertEquals(dragon.getStaminaSystem().getMaxStamina(), loaded.getStaminaSystem().getMaxStamina(), 1.0E-4, id);
            // The 12.5 stamina set above is not expected back: current stamina must equal the
            // maximum.
            assertEquals(loaded.getStaminaSystem().getMaxStamina(), loaded.getStaminaSystem().getCurrentStamina(), 1.0E-4, id);
            assertEquals(DragonBase.COMMAND_FOLLOW, loaded.getCommand(), id);
            assertEquals(1, loaded.getGrowthStage(), id);
            assertEquals(dragon.getGrowthProgress(), loaded.getGrowthProgress(), id);
            assertTrue(loaded.m_6254_(), id);
            assertEquals(5, loaded.getInventory().m_8020_(3).m_41613_(), id);
            assertSame(Items.f_42579_, loaded.getInventory().m_8020_(3).m_41720_(), id);
            assertEquals(dragon.getPersonality(), loaded.getPersonality(), id);
            host.tick(1);
            // A client copy of the reloaded dragon must show the same variant as the server
            // entity.
            assertEquals(loaded.getVariant(), ((DragonBase) host.clientCopy(loaded)).getVariant(), id);
            loaded.m_146870_();
        }
        host.tick(1);
    }
}
