/*
 * Runs a dragon roost as a four-state machine driven once per server tick by tick, which
 * dispatches on state. INITIALIZING scans the nearby built footprint once, then spawns a resident
 * at the block and claims the roost, or drops to VACANT if that spawn fails. OCCUPIED looks up
 * occupantUUID when m_46467_() is a multiple of 200 and vacates when the occupant is missing,
 * fails m_6084_(), or reports m_21824_(). VACANT and DEGRADING count refillCooldown down and then
 * call attemptRefill, which either reserves the roost for a far airborne migrant or spawns and
 * claims a resident, both picked by weight from RoostConfig for the archetype. Every field is
 * written to and read from a CompoundTag under matching keys, so the cycle resumes after a reload.
 */
package net.lannefen.bookofdragons.block.entity;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.block.ModBlocks;
import net.lannefen.bookofdragons.block.custom.PlaceableDragonScaleBlock;
import net.lannefen.bookofdragons.config.RoostConfig;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class RoostControllerBlockEntity extends BlockEntity {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each constant carries an explicit id, and that id, not the ordinal, is what gets saved under
     * "RoostState".
     */
    public enum RoostState {
        INITIALIZING(0),
        OCCUPIED(1),
        VACANT(2),
        DEGRADING(3);

        private final int id;
        RoostState(int id) { this.id = id; }
        public int getId() { return id; }
        public static RoostState fromId(int id) {
            // Linear search over the four values; an unknown id restores INITIALIZING, so the next
            // tick spawns and claims a fresh resident.
            for (RoostState s : values()) if (s.id == id) return s;
            return INITIALIZING;
        }
    }

    // DATA
    private String archetype = "cliff";
    private RoostState state = RoostState.INITIALIZING;
    /**
     * Holds the claimed resident while OCCUPIED, or the reserved migrant while VACANT or
     * DEGRADING; any non-null value makes attemptRefill return at once.
     */
    private UUID occupantUUID = null;
    /**
     * Value of m_46467_() at the last claimRoost; releaseRoost uses it to add elapsed occupied
     * time.
     */
    private long occupiedSinceTick = 0;
    /**
     * Value of m_46467_() at the last transitionToVacant; tickVacant measures the degradation
     * delay from it.
     */
    private long vacantSinceTick = 0;
    private long totalOccupiedTicks = 0;
    private long totalVacantTicks = 0;
    /**
     * Ticks left before the next attemptRefill; it counts down only in ticks that reach the
     * cooldown step of tickVacant or tickDegrading.
     */
    private int refillCooldown = 0;
    private int missingOccupantTicks = 0;
    /**
     * Inclusive corners of the footprint found by scanStructureBounds; both stay null until that
     * scan runs, and saving writes them only when both are set.
     */
    private BlockPos boundsMin = null;
    private BlockPos boundsMax = null;
    /**
     * Set after the first scan so INITIALIZING never scans again, including after a reload.
     */
    private boolean boundsScanDone = false;

    // CONSTANTS
    private static final int OCCUPANT_CHECK_INTERVAL = 200;
    /**
     * Used as the wait after each vacancy and after most failed or declined refills, and as the
     * cooldown a successful migrant spawn sets.
     */
    private static final int REFILL_COOLDOWN_TICKS = 24000;
    /**
     * Equals 7 × REFILL_COOLDOWN_TICKS; a roost vacant for longer than this moves from VACANT to
     * DEGRADING.
     */
    private static final int DEGRADATION_THRESHOLD = 168000; // 7 days

    /**
     * Radius passed to m_45914_ around the block centre; the result alone picks the migrant branch
     * or the soft-spawn branch of attemptRefill.
     */
    private static final int PLAYER_NEARBY_RADIUS = 128;
    /**
     * Migrant distance is MIN + nextInt(MAX − MIN), so with 64 and 128 it ranges 64 to 127 blocks,
     * MAX itself never reached.
     */
    private static final int WILD_SPAWN_DISTANCE_MIN = 64;
    private static final int WILD_SPAWN_DISTANCE_MAX = 128;

    // CHANCE FOR "EVENT" SPAWN (MIGRATION)
    private static final double WILD_MIGRANT_CHANCE = 0.05; // 5% random chance

    public RoostControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ROOST_CONTROLLER_ENTITY.get(), pos, state);
    }

    public RoostState getState() { return state; }
    public void setArchetype(String archetype) { this.archetype = archetype; m_6596_(); }

    /**
     * Casts level to ServerLevel without a check, so this must only be registered as a server-side
     * ticker.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, RoostControllerBlockEntity entity) {
        entity.tick((ServerLevel) level);
    }

    private void tick(ServerLevel level) {
        switch (state) {
            case INITIALIZING -> tickInitializing(level);
            case OCCUPIED -> tickOccupied(level);
            case VACANT -> tickVacant(level);
            case DEGRADING -> tickDegrading(level);
        }
    }

    /**
     * Takes the roost out of INITIALIZING in the same tick: claimRoost sets OCCUPIED,
     * transitionToVacant sets VACANT.
     */
    private void tickInitializing(ServerLevel level) {
        if (!boundsScanDone) {
            scanStructureBounds(level);
            boundsScanDone = true;
        }

        // Always SOFT spawn the initial dragon (Resident)
        DragonBase dragon = spawnDragonAtRoost(level);
        if (dragon != null) {
            claimRoost(dragon, level);
        } else {
            LOGGER.warn("Failed to spawn initial dragon at roost {}", f_58858_);
            // A failed first spawn waits the full 24000-tick cooldown before attemptRefill tries
            // again.
            transitionToVacant(level);
        }
    }

    private void tickOccupied(ServerLevel level) {
        // Counts every occupied tick, including the 199 of each 200 that skip the occupant check
        // below.
        totalOccupiedTicks++;

        if (level.m_46467_() % OCCUPANT_CHECK_INTERVAL != 0) return;

        if (occupantUUID == null) {
            transitionToVacant(level);
            return;
        }

        // A null lookup result and an entity failing m_6084_() are treated alike: the roost
        // forgets the occupant and starts its vacancy clock.
        Entity occupant = level.m_8791_(occupantUUID);
        if (occupant == null || !occupant.m_6084_()) {
            LOGGER.info("Roost at {} vacating: occupant {} is gone/dead", f_58858_, occupantUUID);
            occupantUUID = null;
            missingOccupantTicks = 0;
            transitionToVacant(level);
            return;
        }

        // An occupant that is still present but answers true to m_21824_() also frees the roost,
        // and the entity itself is left untouched.
        if (occupant instanceof DragonBase dragon && dragon.m_21824_()) {
            LOGGER.info("Roost at {} vacating: occupant {} was tamed", f_58858_, occupantUUID);
            occupantUUID = null;
            missingOccupantTicks = 0;
            transitionToVacant(level);
            return;
        }
    }

    private void tickVacant(ServerLevel level) {
        totalVacantTicks++;

        // Example: vacantSinceTick 1,000 and m_46467_() 170,000 give 169,000, above 168,000, so
        // the state becomes DEGRADING and this tick does nothing else.
        long ticksVacant = level.m_46467_() - vacantSinceTick;
        if (ticksVacant > DEGRADATION_THRESHOLD && state != RoostState.DEGRADING) {
            state = RoostState.DEGRADING;
            m_6596_();
            return;
        }

        // While a migrant reservation exists, the cooldown and refill steps are skipped; this
        // method never sets OCCUPIED, only claimRoost does.
        if (occupantUUID != null) {
            if (level.m_46467_() % OCCUPANT_CHECK_INTERVAL == 0) {
                Entity occupant = level.m_8791_(occupantUUID);
                // The reservation is dropped only once the migrant can no longer be found or fails
                // m_6084_(); after that the cooldown countdown resumes next tick.
                boolean occupantGone = occupant == null || !occupant.m_6084_();
                if (occupantGone) {
                    LOGGER.info("Roost at {} clearing stale migrant reservation {}", f_58858_, occupantUUID);
                    occupantUUID = null;
                    missingOccupantTicks = 0;
                    m_6596_();
                }
            }
            return;
        }

        if (refillCooldown > 0) {
            refillCooldown--;
            // Marks the entity changed only when the countdown reaches zero instead of on every
            // decrement.
            if (refillCooldown == 0) {
                m_6596_();
            }
            return;
        }

        attemptRefill(level);
    }

    /**
     * Keeps counting vacant ticks; no branch here leaves DEGRADING, so only claimRoost or
     * transitionToVacant can change the state again.
     */
    private void tickDegrading(ServerLevel level) {
        totalVacantTicks++;

        // Debug log once every 1200 ticks of m_46467_().
        if (level.m_46467_() % 1200 == 0) {
            LOGGER.debug("Roost at {} is currently in DEGRADING state ({} ticks vacant)", f_58858_, totalVacantTicks);
        }

        // Unlike tickVacant, a held reservation does not return early here: the cooldown keeps
        // counting, and attemptRefill then returns at its own guard.
        if (occupantUUID != null && level.m_46467_() % OCCUPANT_CHECK_INTERVAL == 0) {
            Entity occupant = level.m_8791_(occupantUUID);
            if (occupant == null || !occupant.m_6084_()) {
                LOGGER.info("Roost at {} clearing stale migrant reservation {}", f_58858_, occupantUUID);
                occupantUUID = null;
                missingOccupantTicks = 0;
                m_6596_();
            }
        }

        // Counts down without marking the entity changed, so the cooldown saved between changes
        // may be larger than the live value.
        if (refillCooldown > 0) {
            refillCooldown--;
            return;
        }

        attemptRefill(level);
    }

    // --- REFILL LOGIC (Migrants vs Residents) ---

    private void attemptRefill(ServerLevel level) {
        // Guard: no refill while occupied or while a migrant reservation is pending.
        if (state == RoostState.OCCUPIED || occupantUUID != null) return;

        // The player check picks the branch, so a wild migrant can only appear while someone is
        // within 128 blocks, and a soft spawn at the block only while nobody is.
        boolean playerNearby = isPlayerNearby(level);
        LOGGER.debug("Attempting refill for roost at {}. Archetype: {}, Player nearby: {}", f_58858_, archetype, playerNearby);

        if (playerNearby) {
            // --- PLAYER IS NEARBY: CHECK FOR WILD MIGRANT SPAWN ---
            if (level.f_46441_.m_188500_() < WILD_MIGRANT_CHANCE) {
                // WILD MIGRANT (Roost Seeker)
                if (spawnWildMigrant(level)) {
                    LOGGER.info("Successfully initiated migration for roost at {}", f_58858_);
                    // refillCooldown is set inside spawnWildMigrant
                } else {
                    LOGGER.warn("Failed to spawn wild migrant for roost at {}", f_58858_);
                    // Failure means no spawn position in ten tries, empty or zero-weight config, a
                    // non-dragon entity, or the level refusing the entity; the retry comes after
                    // 200 ticks.
                    refillCooldown = 200; // Retry soon
                }
            } else {
                // No migrant? Wait longer.
                refillCooldown = REFILL_COOLDOWN_TICKS;
            }
        } else {
            // --- NO PLAYER NEARBY: SOFT SPAWN ---
            DragonBase dragon = spawnDragonAtRoost(level);
            if (dragon != null) {
                claimRoost(dragon, level);
                LOGGER.info("Successfully soft-respawned dragon for roost at {}", f_58858_);
            } else {
                LOGGER.warn("Failed to soft-spawn dragon for roost at {}. Check archetype/config.", f_58858_);
                refillCooldown = REFILL_COOLDOWN_TICKS;
            }
        }
        // Marks the entity changed on every branch, since each one may have altered refillCooldown
        // or state.
        m_6596_();
    }

    /**
     * Measures from the block centre, hence the +0.5 on each axis.
     */
    private boolean isPlayerNearby(ServerLevel level) {
        return level.m_45914_(
                f_58858_.m_123341_() + 0.5,
                f_58858_.m_123342_() + 0.5,
                f_58858_.m_123343_() + 0.5,
                PLAYER_NEARBY_RADIUS
        );
    }

    @Nullable
    private DragonBase spawnDragonAtRoost(ServerLevel level) {
        // Empty config for the archetype aborts the spawn, and attemptRefill then falls back to a
        // cooldown.
        List<RoostConfig.DragonEntry> entries = RoostConfig.getWeightedDragons(archetype);
        if (entries.isEmpty()) {
            LOGGER.warn("No dragon entries found for archetype: {}", archetype);
            return null;
        }

        // Null when every weight sums to zero or less.
        RoostConfig.DragonEntry chosenEntry = selectWeightedDragon(entries, level.f_46441_);
        if (chosenEntry == null) return null;

        DragonType chosenType = DragonType.fromString(chosenEntry.dragon);
        LOGGER.info("Attempting to soft-spawn {} for archetype {} at {}", chosenType.name(), archetype, f_58858_);

        // The instanceof test below also covers a null result from m_20615_.
        Entity entity = chosenType.getEntityType().m_20615_(level);
        if (entity instanceof DragonBase dragon) {
            // Placed at the block's x and z centre and its own y, with a random yaw from 0 up to
            // 360 degrees and pitch 0.
            dragon.m_7678_(
                    f_58858_.m_123341_() + 0.5,
                    f_58858_.m_123342_(),
                    f_58858_.m_123343_() + 0.5,
                    level.f_46441_.m_188501_() * 360,
                    0
            );

            // Custom NBT is merged over a fresh save of the entity, then loaded back, so listed
            // keys override and the rest survive; a parse failure is logged and the spawn goes on
            // without it.
            if (chosenEntry.nbt != null && !chosenEntry.nbt.isEmpty()) {
                try {
                    CompoundTag customTag = TagParser.m_129359_(chosenEntry.nbt);
                    CompoundTag fullTag = dragon.m_20240_(new CompoundTag());
                    fullTag.m_128391_(customTag);
                    dragon.m_20258_(fullTag);
                    LOGGER.debug("Applied custom NBT to spawned dragon: {}", chosenEntry.nbt);
                } catch (Exception e) {
                    LOGGER.error("Failed to parse custom NBT for dragon {}: {}", chosenEntry.dragon, chosenEntry.nbt, e);
                }
            }

            // Runs m_6518_ with SPAWNER after the NBT merge and before the entity is added.
            dragon.m_6518_(level, level.m_6436_(dragon.m_20183_()), MobSpawnType.SPAWNER, null, null);
            dragon.setRoostPosition(f_58858_);

            // Scales are placed and the dragon returned only when m_7967_ accepts it; otherwise
            // the method falls through to null.
            if (level.m_7967_(dragon)) {
                spawnScales(level, dragon);
                LOGGER.info("Successfully soft-spawned {} at {}", chosenType.name(), f_58858_);
                return dragon;
            } else {
                LOGGER.error("World rejected soft-spawning of {} at {}", chosenType.name(), f_58858_);
            }
        } else {
            LOGGER.error("Failed to create dragon entity for type {}", chosenEntry.dragon);
        }
        return null;
    }

    /**
     * Returns true only after the level accepts the migrant; that success sets the reservation and
     * cooldown but leaves state unchanged until claimRoost runs.
     */
    private boolean spawnWildMigrant(ServerLevel level) {
        // 1. Select Dragon
        List<RoostConfig.DragonEntry> entries = RoostConfig.getWeightedDragons(archetype);
        if (entries.isEmpty()) {
            LOGGER.warn("No dragon entries found for archetype: {}", archetype);
            return false;
        }
        RoostConfig.DragonEntry chosenEntry = selectWeightedDragon(entries, level.f_46441_);
        if (chosenEntry == null) return false;
        DragonType chosenType = DragonType.fromString(chosenEntry.dragon);

        // 2. Find Spawn Position (WILD/FAR)
        BlockPos spawnPos = findDistantSpawnPosition(level);
        if (spawnPos == null) {
            LOGGER.warn("Could not find suitable spawn position for migrant {}", chosenEntry.dragon);
            return false;
        }

        LOGGER.info("Attempting to spawn migrant {} at {} for roost at {}", chosenType.name(), spawnPos, f_58858_);

        // 3. Spawn Entity
        Entity entity = chosenType.getEntityType().m_20615_(level);
        if (entity instanceof DragonBase dragon) {
            dragon.m_7678_(
                    spawnPos.m_123341_() + 0.5,
                    spawnPos.m_123342_(),
                    spawnPos.m_123343_() + 0.5,
                    level.f_46441_.m_188501_() * 360,
                    0
            );

            if (chosenEntry.nbt != null && !chosenEntry.nbt.isEmpty()) {
                try {
                    CompoundTag customTag = TagParser.m_129359_(chosenEntry.nbt);
                    CompoundTag fullTag = dragon.m_20240_(new CompoundTag());
                    fullTag.m_128391_(customTag);
                    dragon.m_20258_(fullTag);
                    LOGGER.debug("Applied custom NBT to migrant dragon: {}", chosenEntry.nbt);
                } catch (Exception e) {
                    LOGGER.error("Failed to parse custom NBT for migrant {}: {}", chosenEntry.dragon, chosenEntry.nbt, e);
                }
            }

            // Same NBT merge as the soft spawn, but m_6518_ runs with EVENT instead of SPAWNER.
            dragon.m_6518_(level, level.m_6436_(dragon.m_20183_()), MobSpawnType.EVENT, null, null);

            // 4. MIGRANT LOGIC BRANCH
            // Keep the migrant from despawning
            dragon.m_21530_();
            dragon.setRoostPosition(f_58858_);
            // Roost position and airborne transport mode are set before the entity enters the
            // level.
            dragon.setTransportMode(TransportMode.AIRBORNE);

            // Rotate towards roost
            Vec3 roostVec = Vec3.m_82512_(f_58858_);
            Vec3 spawnVec = dragon.m_20182_();
            Vec3 dir = roostVec.m_82546_(spawnVec).m_82541_();
            float yaw = (float) Math.toDegrees(Math.atan2(-dir.f_82479_, dir.f_82481_));
            dragon.m_146922_(yaw);
            dragon.m_5616_(yaw);

            if (level.m_7967_(dragon)) {
                // Reserving by UUID makes tickVacant and tickDegrading hold off refills until this
                // migrant is gone or a claim occurs.
                this.occupantUUID = dragon.m_20148_();
                this.refillCooldown = REFILL_COOLDOWN_TICKS;
                m_6596_();

                LOGGER.info("Successfully spawned migrant {} at {} targeting roost at {}", chosenType.name(), spawnPos, f_58858_);
                return true;
            } else {
                LOGGER.error("World rejected migrant {} at {}", chosenType.name(), spawnPos);
                return false;
            }
        } else {
            LOGGER.error("Failed to create dragon entity for migrant type {}", chosenEntry.dragon);
            return false;
        }
    }

    /**
     * Cumulative pick; example weights [3, 1] give total 4 and a roll from 0 to 3, where 0 to 2
     * choose the first entry and 3 the second; zero-weight entries are never chosen.
     */
    private RoostConfig.DragonEntry selectWeightedDragon(List<RoostConfig.DragonEntry> entries, RandomSource random) {
        int totalWeight = entries.stream().mapToInt(e -> e.weight).sum();
        if (totalWeight <= 0) return null;
        int roll = random.m_188503_(totalWeight);
        int cumulative = 0;
        for (RoostConfig.DragonEntry entry : entries) {
            cumulative += entry.weight;
            if (roll < cumulative) return entry;
        }
        return null;
    }

    @Nullable
    private BlockPos findDistantSpawnPosition(ServerLevel level) {
        // Up to ten random positions; null if none qualifies.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = level.f_46441_.m_188500_() * 2 * Math.PI;
            int distance = WILD_SPAWN_DISTANCE_MIN + level.f_46441_.m_188503_(WILD_SPAWN_DISTANCE_MAX - WILD_SPAWN_DISTANCE_MIN);
            // Offsets are truncated toward zero by the int cast, so the actual distance can be
            // slightly below the rolled value.
            int x = f_58858_.m_123341_() + (int) (Math.cos(angle) * distance);
            int z = f_58858_.m_123343_() + (int) (Math.sin(angle) * distance);

            BlockPos tempPos = new BlockPos(x, 0, z);
            // A column failing m_46749_ is skipped before the heightmap is read.
            if (!level.m_46749_(tempPos)) continue;

            int groundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
            // Height is 80 to 119 above the MOTION_BLOCKING surface; example ground 64 gives 144
            // to 183, and a result not below m_151558_() forces another try.
            int spawnY = groundY + 80 + level.f_46441_.m_188503_(40);

            if (spawnY < level.m_151558_()) {
                return new BlockPos(x, spawnY, z);
            }
        }
        return null;
    }

    /**
     * Public entry for taking the roost: it overwrites any migrant reservation, clears the
     * cooldown and starts the occupied clock from m_46467_().
     */
    public void claimRoost(DragonBase dragon, ServerLevel level) {
        this.occupantUUID = dragon.m_20148_();
        this.state = RoostState.OCCUPIED;
        this.occupiedSinceTick = level.m_46467_();
        this.refillCooldown = 0;
        dragon.setRoostPosition(f_58858_);
        spawnScales(level, dragon);
        m_6596_();
        LOGGER.info("Dragon {} claimed roost at {}", dragon.m_20148_(), f_58858_);
    }

    /**
     * Example: occupiedSinceTick 5,000 and m_46467_() 29,000 add 24,000; a zero start time adds
     * nothing.
     */
    public void releaseRoost(ServerLevel level) {
        if (occupiedSinceTick > 0) {
            totalOccupiedTicks += level.m_46467_() - occupiedSinceTick;
        }
        occupantUUID = null;
        transitionToVacant(level);
    }

    /**
     * Also used to leave DEGRADING, and it restarts the degradation clock and the full refill
     * cooldown every time it runs.
     */
    private void transitionToVacant(ServerLevel level) {
        this.state = RoostState.VACANT;
        this.vacantSinceTick = level.m_46467_();
        this.refillCooldown = REFILL_COOLDOWN_TICKS;
        m_6596_();
        LOGGER.info("Roost at {} is now VACANT", f_58858_);
    }

    /**
     * Breadth-first flood over the six neighbours from f_58858_, kept within distance 32 by
     * m_123333_; cells failing m_60795_() or isNaturalBlock are skipped and not expanded, so the
     * box covers only the connected non-natural blocks.
     */
    private void scanStructureBounds(ServerLevel level) {
        int radius = 32;
        BlockPos min = f_58858_;
        BlockPos max = f_58858_;
        // Positions may be queued more than once; the visited check drops repeats when they are
        // polled.
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();
        queue.add(f_58858_);

        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            if (visited.contains(current) || current.m_123333_(f_58858_) > radius) continue;
            visited.add(current);

            BlockState state = level.m_8055_(current);
            if (state.m_60795_() || isNaturalBlock(state)) continue;

            // Min and max start at f_58858_, so the box always includes the controller's own
            // position.
            min = new BlockPos(Math.min(min.m_123341_(), current.m_123341_()), Math.min(min.m_123342_(), current.m_123342_()), Math.min(min.m_123343_(), current.m_123343_()));
            max = new BlockPos(Math.max(max.m_123341_(), current.m_123341_()), Math.max(max.m_123342_(), current.m_123342_()), Math.max(max.m_123343_(), current.m_123343_()));

            for (Direction dir : Direction.values()) {
                queue.add(current.m_121945_(dir));
            }
        }
        this.boundsMin = min;
        this.boundsMax = max;

        LOGGER.info("Roost at {} scanned. Footprint: {} to {} (Size: {}x{}x{})",
                f_58858_, min, max,
                max.m_123341_() - min.m_123341_() + 1,
                max.m_123342_() - min.m_123342_() + 1,
                max.m_123343_() - min.m_123343_() + 1);
    }

    /**
     * A match against any listed tag or block counts as terrain, ending the flood fill at that
     * cell.
     */
    private boolean isNaturalBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_144274_) || state.m_204336_(BlockTags.f_13061_) ||
                state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49994_) ||
                state.m_204336_(BlockTags.f_13035_) || state.m_204336_(BlockTags.f_13106_) ||
                state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_);
    }

    private void spawnScales(ServerLevel level, DragonBase dragon) {
        DragonType type = dragon.getDragonType();
        net.minecraft.world.level.block.Block scaleBlock = getScaleBlockForDragon(type);
        if (scaleBlock == null) {
            LOGGER.warn("No scale block found for dragon type: {}", type);
            return;
        }

        // Tries 10 to 20 clusters, each at x and z offsets from −15 to 15 around the block.
        int clusterCount = 10 + level.f_46441_.m_188503_(11);
        int successCount = 0;

        for (int i = 0; i < clusterCount; i++) {
            int offsetX = level.f_46441_.m_188503_(31) - 15;
            int offsetZ = level.f_46441_.m_188503_(31) - 15;
            BlockPos targetPos = f_58858_.m_7918_(offsetX, 0, offsetZ);
            BlockPos surfacePos = findSurfaceBlock(level, targetPos);

            if (surfacePos != null) {
                // Each placed cluster gets an AMOUNT of 1 to 4 and a random horizontal FACING;
                // columns with no surface are skipped and not counted in successCount.
                int amount = 1 + level.f_46441_.m_188503_(4);
                Direction facing = Direction.Plane.HORIZONTAL.m_235690_(level.f_46441_);
                BlockState scaleState = scaleBlock.m_49966_()
                        .m_61124_(PlaceableDragonScaleBlock.AMOUNT, amount)
                        .m_61124_(PlaceableDragonScaleBlock.FACING, facing);
                level.m_7731_(surfacePos, scaleState, 3);
                successCount++;
            }
        }
        LOGGER.info("Roost at {} decorated with {}/{} scale clusters for {}", f_58858_, successCount, clusterCount, type);
    }

    /**
     * Checks 13 heights from the block's y+6 down to y−6 in the target column and returns the
     * highest position that passes m_60795_() with a block below passing m_60783_ for its UP face,
     * or null.
     */
    private BlockPos findSurfaceBlock(ServerLevel level, BlockPos pos) {
        for (int yOffset = 6; yOffset >= -6; yOffset--) {
            BlockPos checkPos = pos.m_175288_(f_58858_.m_123342_() + yOffset);
            BlockState surfaceState = level.m_8055_(checkPos);
            BlockPos belowPos = checkPos.m_7495_();
            BlockState belowState = level.m_8055_(belowPos);

            if (surfaceState.m_60795_() && belowState.m_60783_(level, belowPos, Direction.UP)) {
                return checkPos;
            }
        }
        return null;
    }

    /**
     * Types without a listed scale block map to null, which makes spawnScales log and place
     * nothing.
     */
    private net.minecraft.world.level.block.Block getScaleBlockForDragon(DragonType type) {
        return switch (type) {
            case NIGHTFURY -> ModBlocks.PLACEABLE_NIGHTFURY_SCALES.get();
            case DEADLY_NADDER -> ModBlocks.PLACEABLE_NADDER_SCALES.get();
            case MONSTROUS_NIGHTMARE -> ModBlocks.PLACEABLE_NIGHTMARE_SCALES.get();
            case GRONCKLE -> ModBlocks.PLACEABLE_GRONCKLE_SCALES.get();
            case HIDEOUS_ZIPPLEBACK -> ModBlocks.PLACEABLE_ZIPPLEBACK_SCALES.get();
            case SKRILL -> ModBlocks.PLACEABLE_SKRILL_SCALES.get();
            case WHISPERING_DEATH -> ModBlocks.PLACEABLE_WHISPERINGDEATH_SCALES.get();
            default -> null;
        };
    }

    /**
     * Bounds are written only when both corners exist; OccupantUUID is omitted when null.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("Archetype", archetype);
        tag.m_128405_("RoostState", state.getId());
        if (occupantUUID != null) tag.m_128362_("OccupantUUID", occupantUUID);
        tag.m_128356_("OccupiedSince", occupiedSinceTick);
        tag.m_128356_("VacantSince", vacantSinceTick);
        tag.m_128356_("TotalOccupied", totalOccupiedTicks);
        tag.m_128356_("TotalVacant", totalVacantTicks);
        tag.m_128405_("RefillCooldown", refillCooldown);
        tag.m_128405_("MissingOccupantTicks", missingOccupantTicks);
        tag.m_128379_("BoundsScanDone", boundsScanDone);
        if (boundsMin != null && boundsMax != null) {
            tag.m_128405_("BoundsMinX", boundsMin.m_123341_());
            tag.m_128405_("BoundsMinY", boundsMin.m_123342_());
            tag.m_128405_("BoundsMinZ", boundsMin.m_123343_());
            tag.m_128405_("BoundsMaxX", boundsMax.m_123341_());
            tag.m_128405_("BoundsMaxY", boundsMax.m_123342_());
            tag.m_128405_("BoundsMaxZ", boundsMax.m_123343_());
        }
    }

    /**
     * Bounds are restored only when BoundsMinX exists; otherwise the current field values remain,
     * and OccupantUUID is read only when m_128403_ finds it.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        archetype = tag.m_128441_("Archetype") ? tag.m_128461_("Archetype") : "cliff";
        if (archetype.isEmpty()) archetype = "cliff";
        state = RoostState.fromId(tag.m_128451_("RoostState"));
        occupantUUID = tag.m_128403_("OccupantUUID") ? tag.m_128342_("OccupantUUID") : null;
        occupiedSinceTick = tag.m_128454_("OccupiedSince");
        vacantSinceTick = tag.m_128454_("VacantSince");
        totalOccupiedTicks = tag.m_128454_("TotalOccupied");
        totalVacantTicks = tag.m_128454_("TotalVacant");
        refillCooldown = tag.m_128451_("RefillCooldown");
        missingOccupantTicks = tag.m_128451_("MissingOccupantTicks");
        boundsScanDone = tag.m_128471_("BoundsScanDone");
        if (tag.m_128441_("BoundsMinX")) {
            boundsMin = new BlockPos(tag.m_128451_("BoundsMinX"), tag.m_128451_("BoundsMinY"), tag.m_128451_("BoundsMinZ"));
            boundsMax = new BlockPos(tag.m_128451_("BoundsMaxX"), tag.m_128451_("BoundsMaxY"), tag.m_128451_("BoundsMaxZ"));
        }
    }
}
