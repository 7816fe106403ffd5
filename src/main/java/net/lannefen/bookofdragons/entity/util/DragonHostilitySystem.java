package net.lannefen.bookofdragons.entity.util;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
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

public class DragonHostilitySystem {
    
    private final DragonBase dragon;
    /**
     * Concurrent maps because tick() removes and updates entries while iterating keySet(); a plain
     * HashMap would throw during that loop.
     */
    private final Map<UUID, Integer> hostilityLevels = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> decayTicks = new ConcurrentHashMap<>();
    
    public static final int NEUTRAL_LEVEL = 0;
    public static final int THREATEN_THRESHOLD = 3;
    public static final int ATTACK_THRESHOLD = 70;
    public static final int MAX_HOSTILITY = 100;
    
    private static final int DECAY_INTERVAL = 40;
    private static final int DECAY_AMOUNT = 1;
    
    private static final double BASE_DETECTION_RANGE = 16.0;
    private static final double FLYING_RANGE_MULTIPLIER = 10.0;  // 160 blocks when flying
    
    public DragonHostilitySystem(DragonBase dragon) {
        this.dragon = dragon;
        // Random stagger so detection doesn't run on the same tick for every dragon
        this.detectionTickCounter = dragon.m_217043_().m_188503_(20);
    }
    
    public int calculateHostilityRate(Player player) {
        // Creative and spectator players, and the player matching m_6047_, never raise hostility.
        if (player == null || player.m_7500_() || player.m_5833_()) return NEUTRAL_LEVEL;
        if (player.m_6047_()) return NEUTRAL_LEVEL;
        
        // Example: full armour (4), shield (1) and sword (10) give 3+4+1+10 = 18 per detection
        // pass.
        int hostilityRate = 3;
        hostilityRate += countArmorPieces(player);
        if (isShield(player.m_21206_())) hostilityRate += 1;
        if (isWeapon(player.m_21205_())) hostilityRate += 10;
        
        return hostilityRate;
    }
    
    private int countArmorPieces(Player player) {
        int count = 0;
        for (ItemStack armorPiece : player.m_150109_().f_35975_) {
            if (!armorPiece.m_41619_()) count++;
        }
        return count;
    }
    
    private boolean isShield(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof ShieldItem;
    }
    
    private boolean isWeapon(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        return item instanceof SwordItem || 
               item instanceof AxeItem ||
               item instanceof TridentItem ||
               item instanceof BowItem ||
               item instanceof CrossbowItem;
    }
    
    public void buildHostility(Player player) {
        // Tamed dragons don't build hostility
        if (dragon.m_21824_()) {
            return;
        }
        
        if (player == null || player.m_7500_() || player.m_5833_()) return;
        
        int rate = calculateHostilityRate(player);
        addHostility(player, rate);
    }
    
    public void addHostility(Player player, int amount) {
        if (player == null || player.m_7500_() || player.m_5833_()) return;
        
        UUID playerUUID = player.m_20148_();
        int currentLevel = hostilityLevels.getOrDefault(playerUUID, NEUTRAL_LEVEL);
        
        int newLevel = currentLevel + amount;
        // Clamped only at the top; a negative amount can push the level below zero, and such an
        // entry stays until cleared since decay removes only at or below zero.
        newLevel = Math.min(newLevel, MAX_HOSTILITY);
        
        hostilityLevels.put(playerUUID, newLevel);
        // Any hostility gain resets the decay countdown for that player.
        decayTicks.put(playerUUID, 0);
        
        // Particles only on the server side and only when crossing the threatened or attack
        // threshold, or a tens boundary. Example: 25 to 31 crosses into the thirties and spawns 3.
        if (!dragon.m_9236_().f_46443_ && newLevel > 0) {
            int particleCount = Math.max(1, newLevel / 10);
            
            if (newLevel >= THREATEN_THRESHOLD && currentLevel < THREATEN_THRESHOLD) {
                spawnHostilityParticles(particleCount);
            } else if (newLevel >= ATTACK_THRESHOLD && currentLevel < ATTACK_THRESHOLD) {
                spawnHostilityParticles(particleCount);
            } else if (newLevel > currentLevel && newLevel / 10 > currentLevel / 10) {
                spawnHostilityParticles(particleCount);
            }
        }
    }
    
    public void setMaxHostility(Player player) {
        if (player == null || player.m_7500_() || player.m_5833_()) return;
        
        UUID playerUUID = player.m_20148_();
        hostilityLevels.put(playerUUID, MAX_HOSTILITY);
        decayTicks.put(playerUUID, 0);
        
        if (!dragon.m_9236_().f_46443_) {
            spawnHostilityParticles(15);
        }
    }
    
    public void clearHostility(Player player) {
        if (player == null) return;
        UUID playerUUID = player.m_20148_();
        hostilityLevels.remove(playerUUID);
        decayTicks.remove(playerUUID);
    }
    
    public int getHostilityLevel(UUID playerUUID) {
        return hostilityLevels.getOrDefault(playerUUID, NEUTRAL_LEVEL);
    }
    
    public boolean shouldThreaten(Player player) {
        if (player == null) return false;
        return getHostilityLevel(player.m_20148_()) >= THREATEN_THRESHOLD;
    }
    
    public boolean shouldAttack(Player player) {
        if (player == null) return false;
        // Dragons won't attack in peaceful mode
        if (dragon.m_9236_().m_46791_() == Difficulty.PEACEFUL) return false;
        return getHostilityLevel(player.m_20148_()) >= ATTACK_THRESHOLD;
    }
    
    /**
     * Check if dragon should flee from player (peaceful mode + significant hostility).
     * In peaceful mode, even severe hostility triggers fleeing instead of attacking.
     */
    public boolean shouldFlee(Player player) {
        if (player == null) return false;
        // Only flee in peaceful mode
        if (dragon.m_9236_().m_46791_() != Difficulty.PEACEFUL) return false;
        // Flee when hostility would normally trigger attack
        return getHostilityLevel(player.m_20148_()) >= ATTACK_THRESHOLD;
    }
    
    public boolean isHostileTo(Player player) {
        return shouldAttack(player);
    }
    
    /**
     * Check if a player is at cautious level (detected but not yet hostile).
     * Cautious level is hostility > 0 but < THREATEN_THRESHOLD.
     */
    public boolean isCautiousOf(Player player) {
        if (player == null) return false;
        int level = getHostilityLevel(player.m_20148_());
        return level > NEUTRAL_LEVEL && level < THREATEN_THRESHOLD;
    }
    
    public Player getMostThreateningPlayer() {
        UUID mostHostileUUID = null;
        // Starts just below THREATEN_THRESHOLD so players only at cautious level are never
        // returned; ties keep whichever entry the map yields first.
        int highestLevel = THREATEN_THRESHOLD - 1;
        
        for (Map.Entry<UUID, Integer> entry : hostilityLevels.entrySet()) {
            if (entry.getValue() > highestLevel) {
                highestLevel = entry.getValue();
                mostHostileUUID = entry.getKey();
            }
        }
        
        if (mostHostileUUID != null) {
            // Returns null when the player is not in this level, for example after logging out.
            return dragon.m_9236_().m_46003_(mostHostileUUID);
        }
        return null;
    }
    
    // Counts ticks until the next player detection pass
    private int detectionTickCounter = 0;
    
    public void tick() {
        // Detection runs every 20 ticks
        detectionTickCounter++;
        // The constructor seeds the counter with 0..19 so dragons spawned together spread their
        // detection over different ticks.
        if (detectionTickCounter >= 20) {
            detectionTickCounter = 0;
            detectAndBuildHostility();
        }
        
        if (hostilityLevels.isEmpty()) return;
        
        for (UUID playerUUID : hostilityLevels.keySet()) {
            Player player = dragon.m_9236_().m_46003_(playerUUID);
            
            // Decay only runs while the player is absent or beyond 32 blocks (squared distance
            // 1024); being close keeps hostility frozen.
            boolean shouldDecay = player == null || dragon.m_20280_(player) > 32 * 32;
            
            if (shouldDecay) {
                int currentDecayTicks = decayTicks.getOrDefault(playerUUID, 0);
                // One decay step per 40 ticks away. Example: level 50 drops by 10 every 40 ticks,
                // reaching zero after 200 ticks; level 80 drops 1 per step until it falls below
                // 70.
                if (++currentDecayTicks >= DECAY_INTERVAL) {
                    int currentLevel = hostilityLevels.get(playerUUID);
                    // Hostility at or above ATTACK_THRESHOLD decays much more slowly
                    int decayAmount = currentLevel >= ATTACK_THRESHOLD ? 1 : 10;
                    int newLevel = Math.max(currentLevel - decayAmount, NEUTRAL_LEVEL);
                    
                    // Entries are removed rather than left at zero so getMostThreateningPlayer and
                    // isEmpty() see only live hostility.
                    if (newLevel <= NEUTRAL_LEVEL) {
                        hostilityLevels.remove(playerUUID);
                        decayTicks.remove(playerUUID);
                    } else {
                        hostilityLevels.put(playerUUID, newLevel);
                        decayTicks.put(playerUUID, 0);
                    }
                } else {
                    decayTicks.put(playerUUID, currentDecayTicks);
                }
            } else {
                decayTicks.put(playerUUID, 0);
            }
        }
    }
    
    /**
     * Detect and auto-build hostility for nearby players.
     * Called every 20 ticks from tick().
     */
    private void detectAndBuildHostility() {
        // Don't detect for tamed dragons
        if (dragon.m_21824_()) return;
        
        // Get detection range based on flying state
        double range = dragon.isFlying() ? BASE_DETECTION_RANGE * FLYING_RANGE_MULTIPLIER : BASE_DETECTION_RANGE;
        
        // Get nearby players within range
        AABB searchBox = dragon.m_20191_().m_82400_(range);
        // The box is axis aligned, so corners reach beyond range; the squared distance check below
        // trims to a sphere.
        List<Player> nearbyPlayers = dragon.m_9236_().m_6443_(
            Player.class, 
            searchBox, 
            player -> !player.m_7500_() && !player.m_5833_()
        );
        
        // Build hostility for each detected player
        for (Player player : nearbyPlayers) {
            // Check distance with range check first for performance
            if (dragon.m_20280_(player) > range * range) continue;
            
            // Check line of sight
            if (!dragon.m_21574_().m_148306_(player)) continue;
            
            // Exclude high-affection players (200+)
            if (dragon.getAffection(player.m_20148_()) >= 200) continue;
            
            // Build hostility
            this.buildHostility(player);
        }
    }
    
    /**
     * Each particle is sent on its own call with a random offset of up to 0.75 blocks per axis
     * around a point at 80% of the dragon's height.
     */
    private void spawnHostilityParticles(int count) {
        if (dragon.m_9236_().f_46443_) return;
        
        ServerLevel serverLevel = (ServerLevel) dragon.m_9236_();
        double x = dragon.m_20185_();
        double y = dragon.m_20186_() + dragon.m_20206_() * 0.8;
        double z = dragon.m_20189_();
        
        for (int i = 0; i < count; i++) {
            double offsetX = (dragon.m_217043_().m_188500_() - 0.5) * 1.5;
            double offsetY = (dragon.m_217043_().m_188500_() - 0.5) * 1.5;
            double offsetZ = (dragon.m_217043_().m_188500_() - 0.5) * 1.5;
            
            serverLevel.m_8767_(
                ParticleTypes.f_123792_,
                x + offsetX,
                y + offsetY,
                z + offsetZ,
                1,
                0, 0, 0, 0
            );
        }
    }
    
    public int getMaxHostilityLevel() {
        // Returns NEUTRAL_LEVEL when no player is tracked.
        return hostilityLevels.values().stream()
            .mapToInt(Integer::intValue)
            .max()
            .orElse(NEUTRAL_LEVEL);
    }
    
    /**
     * Check if dragon has any cautious hostility with targets.
     * Returns true if at least one tracked player is at cautious level.
     */
    public boolean hasAnyCautiousHostility() {
        return hostilityLevels.values().stream()
            .anyMatch(level -> level > NEUTRAL_LEVEL && level < THREATEN_THRESHOLD);
    }
    
    /**
     * Same as hasAnyCautiousHostility().
     */
    public boolean hasCautiousHostility() {
        return hasAnyCautiousHostility();
    }
    
    /**
     * Update the dragon's cautious state based on sensor detection.
     * 
     * @param detectedPlayers List of players currently detected by sensors
     */
    public void updateCautiousStateFromSensors(List<Player> detectedPlayers) {
        if (dragon.m_21824_()) {
            // Tamed dragons never use cautious mode
            dragon.setCautious(false);
            return;
        }
        
        // Check if any detected player is at cautious level
        boolean shouldBeCautious = detectedPlayers.stream()
            .anyMatch(this::isCautiousOf);
        
        dragon.setCautious(shouldBeCautious);
    }
    
    /**
     * Update cautious state based on sensor detection result.
     * Simpler version that takes boolean directly.
     * 
     * @param hasCautiousTargets True if any detected targets are at cautious level
     */
    public void updateCautiousStateFromSensors(boolean hasCautiousTargets) {
        if (dragon.m_21824_()) {
            // Tamed dragons never use cautious mode
            dragon.setCautious(false);
            return;
        }
        
        // Cautious only while sensors report cautious targets and some tracked hostility is at cautious level
        dragon.setCautious(hasCautiousTargets && hasAnyCautiousHostility());
    }

    /**
     * Check if dragon should be cautious of a specific player.
     */
    public boolean shouldBeCautiousOf(Player player) {
        return isCautiousOf(player);
    }
}
