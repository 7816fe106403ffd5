/*
 * Tracks how hostile one dragon is towards players, prey animals and monsters, and answers
 * threshold queries from AI goals and the mood logic. tick() runs only when the level's f_46443_
 * flag is false. Every 20 ticks it scans for the closest qualifying player, or else for prey while
 * hunting. Every tick it refreshes visibility flags and decays the levels of entries that are
 * absent or far away, and every 100 ticks it prunes dead entries. Three UUID-keyed level maps
 * share a single decay-counter map, and per-category cached maxima are recomputed after each
 * change so the getters stay cheap.
 */
package net.lannefen.bookofdragons.entity.component.simulation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.AABB;

/**
 * Manages hostility towards detected entities with a multi-threat system.
 * 
 * <p><b>Responsibility:</b> Detection and hostility calculation ONLY.</p>
 * 
 * <p><b>Threat Thresholds:</b></p>
 * <ul>
 *   <li>1-69 (Cautious)</li>
 *   <li>3+ (Threaten)</li>
 *   <li>70-100 (Attack)</li>
 * </ul>
 * 
 * <p><b>Detected Threats:</b></p>
 * <ul>
 *   <li>Players, more so with weapons, shields, armor</li>
 *   <li>Animals (prey) ONLY when hunting need is active</li>
 *   <li>Hostile Monsters (hostility added externally)</li>
 * </ul>
 */
public class DragonHostilitySystem {
    /**
     * Owning dragon; every world lookup, visibility check and random draw goes through it.
     */
    private final DragonBase dragon;
    /**
     * Levels run from 1 to 100 per player UUID, and an entry is removed rather than stored at 0.
     * getTargetHostilityMap files an entity under the player map first, then the animal map, then
     * the monster map.
     */
    private final Map<UUID, Integer> playerHostility = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> animalHostility = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> monsterHostility = new ConcurrentHashMap<>();
    /**
     * Shared by all three maps and keyed by UUID. It counts consecutive ticks in which the entry
     * was eligible to decay, and it is reset to 0 whenever hostility is added, set, decayed a step
     * or the target is back in range.
     */
    private final Map<UUID, Integer> decayTicks = new ConcurrentHashMap<>();

    // Cached max values to avoid O(N) streams each tick
    private int cachedMaxPlayerHostility = 0;
    /**
     * Kept in step with the maps only because every write path calls the matching recalculate
     * method afterwards.
     */
    private int cachedMaxAnimalHostility = 0;
    private int cachedMaxMonsterHostility = 0;

    // Cached visibility flags, refreshed each tick
    private boolean anyPlayerVisible = false;
    /**
     * Rewritten every server tick by updateDetectionFlags, so they reflect the current tick's line
     * of sight rather than the 20-tick scan.
     */
    private boolean anyAnimalVisible = false;
    private boolean anyMonsterVisible = false;

    // === THREAT THRESHOLDS ===
    public static final int NEUTRAL_LEVEL = 0;
    /**
     * The levels nest: 1 to 69 counts as cautious or prowling, 3 and above means threaten (this
     * overlaps the attack range), and 70 and above means attack.
     */
    public static final int ACTIVE_THRESHOLD = 1;
    public static final int THREATEN_THRESHOLD = 3;
    public static final int ATTACK_THRESHOLD = 70;   // Hunt and attack
    public static final int MAX_HOSTILITY = 100;

    // Detection optimization
    private int detectionTickCounter = 0;
    /**
     * tick() runs the scan once the counter reaches this value, so a scan happens once every 20
     * calls.
     */
    private static final int DETECTION_INTERVAL = 20; // Every 1 second

    /**
     * Started at an offset drawn in the constructor, like the detection counter, so that several
     * dragons do not all prune on the same tick.
     */
    private int pruneTickCounter = 0;
    private static final int PRUNE_INTERVAL = 100; // Every 5 seconds

    // Decay optimization
    private static final int DECAY_INTERVAL = 40; // Every 2 seconds
    /**
     * Below ATTACK_THRESHOLD, decayFromMap removes ten times this amount per step, so low grudges
     * fade faster than high ones.
     */
    private static final int DECAY_AMOUNT = 1;

    // Detection ranges
    private static final double BASE_DETECTION_RANGE = 16.0;
    private static final double PREY_DETECTION_RANGE = 32.0;
    /**
     * 16 × 10 gives the 160-block player range used while flying;
     * detectAndBuildHostilityTowardsPlayers writes the same 160.0 as a literal.
     */
    private static final double FLYING_RANGE_MULTIPLIER = 10.0;

    /**
     * Both counters start at a value drawn with their interval as the bound. The first scan and
     * the first prune therefore land somewhere within their first period, not on a fixed tick.
     */
    public DragonHostilitySystem(DragonBase dragon) {
        this.dragon = dragon;
        // Randomize initial tick counters
        this.detectionTickCounter = dragon.m_217043_().m_188503_(DETECTION_INTERVAL);
        this.pruneTickCounter = dragon.m_217043_().m_188503_(PRUNE_INTERVAL);
    }

    public void tick() {
        // Nothing below runs when f_46443_ is set, so the counters, flags and maps only change on
        // the other side.
        if (dragon.m_9236_().f_46443_) return;

        detectionTickCounter++;
        if (detectionTickCounter >= DETECTION_INTERVAL) {
            detectionTickCounter = 0;
            // Hostility only grows here or through the public add/set methods, which means a
            // passive scan builds it at most once per 20 ticks.
            detectAndBuildHostility();
        }

        // Update visibility flags every tick using cached maps
        updateDetectionFlags();

        // Runs after the flag refresh on every tick, so the per-UUID decay counters advance once
        // per tick and not once per scan.
        decayHostility();

        // Periodic cleanup of dead/invalid entries
        pruneTickCounter++;
        if (pruneTickCounter >= PRUNE_INTERVAL) {
            pruneTickCounter = 0;
            pruneDeadEntities();
        }
    }

    // === DETECTION ===
    private void detectAndBuildHostility() {
        // A SITTING or SLEEPING stance skips scanning entirely. Existing levels still decay and
        // stay queryable.
        if (dragon.getStateContext() != null) {
            GroundStance stance = dragon.getStateContext().getGroundStance();
            if (stance == GroundStance.SITTING ||
                    stance == GroundStance.SLEEPING) {
                return;
            }
        }

        // 1. Detect threatening players - Higher priority
        if (!dragon.m_21824_()) {
            // When a player is found the prey scan is skipped for this cycle, so a hungry dragon
            // facing a visible player gains no animal hostility until no qualifying player
            // remains.
            if (detectAndBuildHostilityTowardsPlayers()) {
                return;
            }
        }

        // 2. Hunt Prey (if Hungry and no threats found)
        if (dragon.getNeedsSystem() != null && dragon.getNeedsSystem().isHunting()) {
            if (detectAndBuildHostilityTowardsAnimals()) {
                return;
            }
        }
    }

    /**
     * Picks one player: the nearest who is in range, visible to the dragon, has affection below
     * 200 and is not crouching. That single player gains points, and any others seen in the same
     * scan gain nothing.
     */
    private boolean detectAndBuildHostilityTowardsPlayers() {
        // Only detect the closest visible player nearby
        double range = dragon.isFlying() ? 160.0 : BASE_DETECTION_RANGE;
        // The box query is a cube, so the squared-distance check below trims the corners back to a
        // sphere of the chosen radius.
        AABB searchArea = dragon.m_20191_().m_82400_(range);

        Player closestPlayer = null;
        double closestDistSqr = Double.MAX_VALUE;

        for (Player player : dragon.m_9236_().m_6443_(Player.class, searchArea,
                p -> !p.m_7500_() && !p.m_5833_())) {
            double distSqr = dragon.m_20280_(player);
            if (distSqr > range * range) continue;

            // Hostility only builds towards players the dragon can see
            if (!dragon.m_21574_().m_148306_(player)) continue;

            if (dragon.getAffection(player.m_20148_()) >= 200) continue;
            if (player.m_6047_()) continue; // Ignored when crouching

            if (distSqr < closestDistSqr) {
                closestDistSqr = distSqr;
                closestPlayer = player;
            }
        }

        if (closestPlayer != null) {
            // Example: a player wearing four armor pieces, holding a shield in the m_21206_ slot
            // and a sword in the m_21205_ slot gains 3 + 4 + 1 + 10 = 18 per scan and reaches 70
            // on the fourth scan (72). A player with no gear gains 3 per scan and needs 24 scans
            // (72).
            int rate = 3; // Base

            // Armor/Items add to hostility
            rate += countArmorPieces(closestPlayer);

            if (isShield(closestPlayer.m_21206_())) rate += 1;
            if (isWeapon(closestPlayer.m_21205_())) rate += 10; // Immediate threat

            addHostility(closestPlayer, rate);
            return true; // Found a player, don't bother with prey
        }
        return false;
    }

    /**
     * Looks only at sheep, cows, pigs and chickens that pass m_6084_, are within 32 blocks and are
     * visible. The nearest one gets 3 points per scan, which lifts it into the 1 to 69 prowling
     * band; it reaches 70 only after 24 scans.
     */
    private boolean detectAndBuildHostilityTowardsAnimals() {
        // Prey detection range is larger
        double range = PREY_DETECTION_RANGE;
        AABB searchArea = dragon.m_20191_().m_82400_(range);

        Animal closestAnimal = null;
        double closestDistSqr = Double.MAX_VALUE;

        for (Animal animal : dragon.m_9236_().m_6443_(Animal.class, searchArea,
                a -> isPrey(a) && a.m_6084_())) {
            double distSqr = dragon.m_20280_(animal);
            if (distSqr > range * range) continue;

            if (!dragon.m_21574_().m_148306_(animal)) continue;

            if (distSqr < closestDistSqr) {
                closestDistSqr = distSqr;
                closestAnimal = animal;
            }
        }

        if (closestAnimal != null) {
            addHostility(closestAnimal, 3); // Just flag it
            return true;
        }
        return false;
    }

    // === HOSTILITY MANAGEMENT ===
    public void addHostility(LivingEntity target, int points) {
        // Player targets are refused whenever dragon.m_21824_() is true, so in that state the
        // player map can only shrink.
        if (dragon.m_21824_() && target instanceof Player) return;
        if (target == null) return;
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) return;
        var targetUUID = target.m_20148_();
        Map<UUID, Integer> targetMap = getTargetHostilityMap(target);
        // An entity that is not a Player, Animal or Enemy has no map, and the call does nothing,
        // not even resetting a decay counter.
        if (targetMap == null) return;

        int currentLevel = targetMap.getOrDefault(targetUUID, NEUTRAL_LEVEL);
        // Clamped at MAX_HOSTILITY; for example, 95 + 18 stores 100.
        int newLevel = Math.min(currentLevel + points, MAX_HOSTILITY);
        targetMap.put(targetUUID, newLevel);

        // Adding any points, even to a target that is far away, restarts its 40-tick decay
        // countdown.
        decayTicks.put(targetUUID, 0);

        // Update cached max for this type
        recalculateMaxHostilityForType(target);

        // Particles fire only when this call crosses the threshold. Going from 60 to 73 spawns 10
        // particles, and a further 73 to 76 spawns none.
        if (!dragon.m_9236_().f_46443_ && newLevel >= ATTACK_THRESHOLD && currentLevel < ATTACK_THRESHOLD) {
            spawnHostilityParticles(10);
        }
    }

    private Map<UUID, Integer> getTargetHostilityMap(LivingEntity target) {
        if (target instanceof Player) return playerHostility;
        if (target instanceof Animal) return animalHostility;
        if (target instanceof Enemy) return monsterHostility;
        return null;
    }

    private void recalculateMaxHostilityForType(LivingEntity target) {
        if (target instanceof Player) recalculateMaxPlayerHostility();
        else if (target instanceof Animal) recalculateMaxAnimalHostility();
        else if (target instanceof Enemy) recalculateMaxMonsterHostility();
    }

    /**
     * Unlike addHostility, this has no check on m_7500_ or m_5833_, and it spawns 15 particles on
     * every call, including when the target is already at 100.
     */
    public void setMaxHostility(LivingEntity target) {
        if (dragon.m_21824_() && target instanceof Player) return;

        var targetUUID = target.m_20148_();
        Map<UUID, Integer> targetMap = getTargetHostilityMap(target);
        if (targetMap == null) return;

        targetMap.put(targetUUID, MAX_HOSTILITY);
        decayTicks.put(targetUUID, 0);
        recalculateMaxHostilityForType(target);

        if (!dragon.m_9236_().f_46443_) {
            spawnHostilityParticles(15);
        }
    }

    /**
     * The UUID is removed from all three maps. Its decay counter is dropped only if at least one
     * map actually held it.
     */
    public void clearHostility(UUID targetUUID) {
        if (targetUUID == null) return;
        boolean changed = false;
        if (playerHostility.remove(targetUUID) != null) {
            recalculateMaxPlayerHostility();
            changed = true;
        }
        if (animalHostility.remove(targetUUID) != null) {
            recalculateMaxAnimalHostility();
            changed = true;
        }
        if (monsterHostility.remove(targetUUID) != null) {
            recalculateMaxMonsterHostility();
            changed = true;
        }
        if (changed) {
            decayTicks.remove(targetUUID);
        }
    }

    /**
     * Checks the player map, then the animal map, then the monster map, and returns the first
     * match or 0. Callers cannot tell an absent entry from a neutral one.
     */
    public int getHostilityLevel(UUID targetUUID) {
        Integer playerLevel = playerHostility.get(targetUUID);
        if (playerLevel != null) return playerLevel;
        Integer animalLevel = animalHostility.get(targetUUID);
        return animalLevel != null ? animalLevel : monsterHostility.getOrDefault(targetUUID, 0);
    }

    // === QUERY METHODS (for AI goals) ===

    /** Returns true if player is in Cautious zone (1-69) but not attacking yet */
    public boolean isCautiousOf(Player player) {
        if (player == null) return false;
        int level = getHostilityLevel(player.m_20148_());
        return level >= ACTIVE_THRESHOLD && level < ATTACK_THRESHOLD;
    }

    /** Returns true if threat level warrants a warning threat */
    public boolean shouldThreaten(Player player) {
        if (player == null) return false;
        int level = getHostilityLevel(player.m_20148_());
        return level >= THREATEN_THRESHOLD;
    }

    /** Returns true if player should be attacked directly */
    public boolean shouldAttack(Player player) {
        if (player == null) return false;

        // Peaceful override: Players are always neutral
        if (dragon.m_9236_().m_46791_() == Difficulty.PEACEFUL) return false;

        return getHostilityLevel(player.m_20148_()) >= ATTACK_THRESHOLD;
    }

    /** Returns true if player should be fled from (Peaceful mode check) */
    public boolean shouldFlee(Player player) {
        if (player == null) return false;

        // If Peaceful: Flee if determined hostile.
        if (dragon.m_9236_().m_46791_() != Difficulty.PEACEFUL) return false;

        return getHostilityLevel(player.m_20148_()) >= ATTACK_THRESHOLD;
    }

    /** Same as shouldAttack() */
    public boolean isHostileTo(Player player) {
        return shouldAttack(player);
    }

    /**
     * Starts at THREATEN_THRESHOLD - 1, so only players at 3 or more count. On a tie, the entry
     * met first in map iteration order wins. It returns null when m_46003_ cannot find the UUID.
     */
    public Player getMostThreateningPlayer() {
        UUID mostHostileUUID = null;
        int highestLevel = THREATEN_THRESHOLD - 1;

        for (var entry : playerHostility.entrySet()) {
            if (entry.getValue() > highestLevel) {
                highestLevel = entry.getValue();
                mostHostileUUID = entry.getKey();
            }
        }

        if (mostHostileUUID != null) {
            return dragon.m_9236_().m_46003_(mostHostileUUID);
        }
        return null;
    }

    public Animal getMostThreateningAnimal() {
        UUID mostHostileUUID = null;
        // Starts at 0, so any stored animal counts, unlike the player query. The result is null if
        // the UUID no longer resolves to an Animal.
        int highestLevel = 0;

        for (var entry : animalHostility.entrySet()) {
            if (entry.getValue() > highestLevel) {
                highestLevel = entry.getValue();
                mostHostileUUID = entry.getKey();
            }
        }

        if (mostHostileUUID != null) {
            // The level is cast to ServerLevel for the UUID lookup.
            Entity entity = ((ServerLevel) dragon.m_9236_()).m_8791_(mostHostileUUID);
            if (entity instanceof Animal) {
                return (Animal) entity;
            }
        }
        return null;
    }

    public LivingEntity getMostThreateningMonster() {
        UUID mostHostileUUID = null;
        int highestLevel = 0;

        for (var entry : monsterHostility.entrySet()) {
            if (entry.getValue() > highestLevel) {
                highestLevel = entry.getValue();
                mostHostileUUID = entry.getKey();
            }
        }

        if (mostHostileUUID != null) {
            Entity entity = ((ServerLevel) dragon.m_9236_()).m_8791_(mostHostileUUID);
            // A stored monster that resolves but fails m_6084_ yields null; no other entry is
            // tried in its place.
            if (entity instanceof LivingEntity living && living.m_6084_()) {
                return living;
            }
        }
        return null;
    }

    // === DETECTION FLAGS ===
    private void updateDetectionFlags() {
        if (dragon.m_9236_().f_46443_) return;

        // Players
        anyPlayerVisible = checkVisibilityForMap(playerHostility, true);

        // Animals
        anyAnimalVisible = checkVisibilityForMap(animalHostility, false);

        // Monsters
        anyMonsterVisible = checkVisibilityForMap(monsterHostility, false);
    }

    /**
     * Returns true as soon as one stored entity is alive, within range and in the dragon's sight.
     * Player entries use 16 blocks, or 160 while flying, and animal and monster entries use 32
     * blocks whether or not the dragon flies. An empty map costs no lookups.
     */
    private boolean checkVisibilityForMap(Map<UUID, Integer> map, boolean isPlayer) {
        if (map.isEmpty()) return false;

        double range = isPlayer ? (dragon.isFlying() ? BASE_DETECTION_RANGE * FLYING_RANGE_MULTIPLIER : BASE_DETECTION_RANGE) : PREY_DETECTION_RANGE;
        double rangeSqr = range * range;

        for (var uuid : map.keySet()) {
            Entity entity = isPlayer ?
                dragon.m_9236_().m_46003_(uuid) :
                ((ServerLevel) dragon.m_9236_()).m_8791_(uuid);
            if (entity instanceof LivingEntity le && le.m_6084_() &&
                    dragon.m_20280_(le) <= rangeSqr &&
                    dragon.m_21574_().m_148306_(le)) {
                return true;
            }
        }
        return false;
    }

    /**
     * These only report whether a remembered target is visible; a visible entity with no stored
     * level does not set them.
     */
    public boolean isAnyPlayerVisible() { return anyPlayerVisible; }
    public boolean isAnyAnimalVisible() { return anyAnimalVisible; }
    public boolean isAnyMonsterVisible() { return anyMonsterVisible; }

    // === DECAY ===
    private void decayHostility() {
        // When all three maps are empty the decay pass is skipped, so a calm dragon does no
        // per-tick lookups.
        if (playerHostility.isEmpty() && animalHostility.isEmpty() && monsterHostility.isEmpty()) return;

        decayFromMap(playerHostility, true);
        decayFromMap(animalHostility, false);
        decayFromMap(monsterHostility, false);
    }

    /**
     * An entry decays only while its entity cannot be found or is more than 48 blocks away. Any
     * tick within 48 blocks resets its counter to 0. The maps are ConcurrentHashMaps, so removing
     * entries during the key-set loop does not interrupt iteration.
     */
    private void decayFromMap(Map<UUID, Integer> map, boolean isPlayerMap) {
        for (UUID uuid : map.keySet()) {
            Entity entity = isPlayerMap ?
                dragon.m_9236_().m_46003_(uuid) :
                ((ServerLevel) dragon.m_9236_()).m_8791_(uuid);

            boolean shouldDecay = (entity == null || dragon.m_20280_(entity) > 48.0 * 48.0);
            if (shouldDecay) {
                int currentTicks = decayTicks.getOrDefault(uuid, 0) + 1;
                decayTicks.put(uuid, currentTicks);

                if (currentTicks >= DECAY_INTERVAL) {
                    int currentLevel = map.get(uuid);
                    // Example for a target that stays away: 100 drops by 1 every 40 ticks and
                    // reaches 70 after 30 steps (1200 ticks). From there it goes 69, 59 and so on
                    // down to 9, and the next step clamps to 0 and removes the entry.
                    int decayAmount = (currentLevel >= ATTACK_THRESHOLD)
                        ? DECAY_AMOUNT
                        : DECAY_AMOUNT * 10;
                    int newLevel = Math.max(currentLevel - decayAmount, NEUTRAL_LEVEL);

                    // An entry that reaches 0 is removed along with its counter rather than
                    // stored, which keeps the "absent means 0" rule used by the queries.
                    if (newLevel <= NEUTRAL_LEVEL) {
                        map.remove(uuid);
                        decayTicks.remove(uuid);
                        if (isPlayerMap) {
                            recalculateMaxPlayerHostility();
                        } else if (map == animalHostility) {
                            recalculateMaxAnimalHostility();
                        } else {
                            recalculateMaxMonsterHostility();
                        }
                    } else {
                        map.put(uuid, newLevel);
                        decayTicks.put(uuid, 0);
                        if (isPlayerMap) {
                            recalculateMaxPlayerHostility();
                        } else if (map == animalHostility) {
                            recalculateMaxAnimalHostility();
                        } else {
                            recalculateMaxMonsterHostility();
                        }
                    }
                }
            } else {
                decayTicks.put(uuid, 0);
            }
        }
    }

    /**
     * Prunes dead or invalid entities from hostility maps to prevent memory leaks.
     * Called periodically to clean up stale data.
     */
    private void pruneDeadEntities() {
        pruneMap(playerHostility, true);
        pruneMap(animalHostility, false);
        pruneMap(monsterHostility, false);
    }

    /**
     * Dead or unresolvable UUIDs are collected first and removed afterwards. The cached maximum is
     * recomputed only when something was actually removed.
     */
    private void pruneMap(Map<UUID, Integer> map, boolean isPlayerMap) {
        if (map.isEmpty()) return;

        List<UUID> toRemove = new ArrayList<>();

        for (UUID uuid : map.keySet()) {
            Entity entity = isPlayerMap ?
                dragon.m_9236_().m_46003_(uuid) :
                ((ServerLevel) dragon.m_9236_()).m_8791_(uuid);

            // Unlike decay, which only lowers levels and works on distance, this drops an entry at
            // once when its entity is missing or fails m_6084_, whatever its level.
            if (entity == null || !entity.m_6084_()) {
                toRemove.add(uuid);
            }
        }

        for (UUID uuid : toRemove) {
            map.remove(uuid);
            decayTicks.remove(uuid);
        }

        if (!toRemove.isEmpty()) {
            if (isPlayerMap) {
                recalculateMaxPlayerHostility();
            } else {
                // Determine which animal/monster map was pruned
                if (map == animalHostility) {
                    recalculateMaxAnimalHostility();
                } else {
                    recalculateMaxMonsterHostility();
                }
            }
        }
    }

    private void recalculateMaxPlayerHostility() {
        // An empty map gives 0, which reads as neutral in every threshold check.
        cachedMaxPlayerHostility = playerHostility.values().stream().mapToInt(Integer::intValue).max().orElse(0);
    }

    private void recalculateMaxAnimalHostility() {
        cachedMaxAnimalHostility = animalHostility.values().stream().mapToInt(Integer::intValue).max().orElse(0);
    }

    private void recalculateMaxMonsterHostility() {
        cachedMaxMonsterHostility = monsterHostility.values().stream().mapToInt(Integer::intValue).max().orElse(0);
    }

    // === HELPERS ===
    private void spawnHostilityParticles(int count) {
        if (dragon.m_9236_().f_46443_) return;
        ServerLevel serverLevel = (ServerLevel) dragon.m_9236_();
        double baseX = dragon.m_20185_();
        double baseY = dragon.m_20186_() + dragon.m_20206_() * 0.8;
        double baseZ = dragon.m_20189_();

        for (int i = 0; i < count; i++) {
            double offsetX = (dragon.m_217043_().m_188500_() - 0.5) * 1.5;
            double offsetY = (dragon.m_217043_().m_188500_() - 0.5) * 1.5;
            double offsetZ = (dragon.m_217043_().m_188500_() - 0.5) * 1.5;

            // count=1, speed=0, deltas=0 for precise control
            serverLevel.m_8767_(
                ParticleTypes.f_123792_,
                baseX + offsetX, baseY + offsetY, baseZ + offsetZ,
                1, 0.0, 0.0, 0.0, 0.0
            );
        }
    }

    /**
     * Counts each stack from m_6168_() for which m_41619_() is false, adding 0 to 4 points in a
     * typical case.
     */
    private int countArmorPieces(Player player) {
        int count = 0;
        for (ItemStack stack : player.m_6168_()) {
            if (!stack.m_41619_()) count++;
        }
        return count;
    }

    private boolean isShield(ItemStack stack) {
        return stack.m_41720_() instanceof ShieldItem;
    }

    /**
     * Covers swords, axes, tridents, bows and crossbows, including subclasses. Any of them adds 10
     * to the player scan rate.
     */
    private boolean isWeapon(ItemStack stack) {
        Item item = stack.m_41720_();
        return item instanceof SwordItem
            || item instanceof AxeItem
            || item instanceof TridentItem
            || item instanceof BowItem
            || item instanceof CrossbowItem;
    }

    /**
     * Used as the entity filter in the prey scan; other animals never enter the animal map through
     * scanning, although addHostility accepts any Animal.
     */
    private boolean isPrey(LivingEntity entity) {
        return entity instanceof Sheep
            || entity instanceof Cow
            || entity instanceof Pig
            || entity instanceof Chicken;
    }

    // === GETTERS FOR EXTERNAL SYSTEMS ===
    public int getMaxHostilityLevel() {
        int max = getMaxPlayerHostility();
        max = Math.max(max, getMaxAnimalHostility());
        max = Math.max(max, getMaxMonsterHostility());
        return max;
    }

    public int getMaxPlayerHostility() {
        if (dragon.m_21824_()) return 0;
        return cachedMaxPlayerHostility;
    }

    public int getMaxAnimalHostility() { return cachedMaxAnimalHostility; }
    public int getMaxMonsterHostility() { return cachedMaxMonsterHostility; }

    // =========================================================================
    // ACCESSORS FOR BRAIN SYSTEMS
    // =========================================================================

    /** Returns true if the highest player hostility is in Cautious zone (1-69). */
    public boolean hasAnyCautiousHostility() {
        // Reads the raw cached player maximum without the m_21824_ check that
        // getMaxPlayerHostility applies. It looks only at the single highest level, so one player
        // at 70 or more makes this false even if others sit in the 1 to 69 band.
        return cachedMaxPlayerHostility >= ACTIVE_THRESHOLD && cachedMaxPlayerHostility < ATTACK_THRESHOLD;
    }

    /** Returns true if the highest animal hostility is in the 1-69 range. */
    public boolean hasAnyProwlingHostility() {
        return cachedMaxAnimalHostility >= ACTIVE_THRESHOLD && cachedMaxAnimalHostility < ATTACK_THRESHOLD;
    }

    /** Clears hostility only for players. */
    public void clearHostilityForPlayers() {
        // Resets the cached player maximum to 0 at once, so the player-based checks read neutral
        // right away.
        playerHostility.clear();
        recalculateMaxPlayerHostility();
    }

    // =========================================================================
    // CAUTIOUS STATE MANAGEMENT
    // =========================================================================

    /**
     * Updates the cautious state based on sensor input.
     *
     * <p>This method allows the Movement Goal (tactical) to drive the
     * high-level state (cautious) without knowing internal hostility mechanics.</p>
     *
     * @param hasCautiousTargets true if there are players in cautious zone
     */
    public void updateCautiousStateFromSensors(boolean hasCautiousTargets) {
        // When m_21824_ is true the dragon is never cautious, whatever the sensors report.
        if (dragon.m_21824_()) {
            dragon.setCautious(false);
            return;
        }

        // Cautious only if sensors see cautious targets AND registered hostility is in the cautious zone
        dragon.setCautious(hasCautiousTargets && hasAnyCautiousHostility());
    }

    /**
     * Checks if the dragon should be in cautious state for a specific player.
     * Used by external systems to query hostility without accessing internals.
     *
     * @param player The player to check
     * @return true if the dragon should be cautious of this player
     */
    public boolean shouldBeCautiousOf(Player player) {
        // Delegates to isCautiousOf, so a null player yields false and only the 1 to 69 band
        // counts.
        return isCautiousOf(player);
    }
}
