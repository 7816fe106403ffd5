package net.lannefen.bookofdragons.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.lannefen.bookofdragons.advancement.ModAdvancementTriggers;
import net.lannefen.bookofdragons.discovery.DiscoveryManager;
import net.lannefen.bookofdragons.discovery.EncounterDetectionSystem;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.stats.BondLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.AnimalTameEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side event handler for the discovery system.
 * 
 * Handles:
 * - Player encounter detection
 * - Taming detection
 * - Killing detection
 * - Bond detection (via affection system)
 * - Advancement triggers
 */
@Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DragonDiscoveryEventHandler {

    // Track last check time per player and dragon to rate-limit encounter checks
    private static final Map<UUID, Map<UUID, Long>> encounterCheckTimestamps = new HashMap<>();
    /**
     * The value is in game ticks; at 20 ticks per second this is one second.
     */
    private static final long CHECK_COOLDOWN = 20; // 1 second between checks

    /**
     * Check for player encounters when a dragon ticks.
     * Rate-limited to avoid performance impact.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Only the server side tracks encounters, so client ticks return before any map access.
        if (entity.m_9236_().m_5776_()) return;
        if (!(entity instanceof DragonBase dragon)) return;

        Level level = entity.m_9236_();

        // Check every player in the level
        for (Player player : level.m_6907_()) {
            if (!(player instanceof ServerPlayer serverPlayer)) continue;

            checkEncounterForPlayer(serverPlayer, dragon);
        }
    }

    /**
     * Check if a player should be marked as "encountered" this dragon.
     */
    private static void checkEncounterForPlayer(ServerPlayer player, DragonBase dragon) {
        UUID playerUUID = player.m_20148_();
        UUID dragonUUID = dragon.m_20148_();

        // Rate limiting
        long currentTime = player.m_9236_().m_46467_();
        // Entries are added per dragon and only dropped by cleanupPlayerData, so dead dragon ids
        // stay until the player's data is cleaned.
        Map<UUID, Long> playerChecks = encounterCheckTimestamps.computeIfAbsent(playerUUID, k -> new HashMap<>());
        Long lastCheck = playerChecks.get(dragonUUID);
        
        // If game time goes backwards, the difference is negative and the check is skipped until
        // time passes the stored value again.
        if (lastCheck != null && (currentTime - lastCheck) < CHECK_COOLDOWN) {
            return; // Too soon to check again
        }
        
        // The timestamp is stored before detection, so a failed check still waits out the
        // cooldown.
        playerChecks.put(dragonUUID, currentTime);

        // Check if they should be marked as encountered via EncounterDetectionSystem
        if (EncounterDetectionSystem.shouldMarkEncountered(player, dragon)) {
            DragonType dragonType = EncounterDetectionSystem.getDragonType(dragon);
            DiscoveryManager.markEncountered(player, dragonType);
        }
    }

    /**
     * Handle dragon death events.
     * Mark as killed for the killing player.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (!(entity instanceof DragonBase dragon)) return;

        DamageSource source = event.getSource();
        // Credit goes to the causing entity, so an arrow's shooter counts. Deaths with no player
        // cause mark nothing.
        if (source.m_7639_() instanceof ServerPlayer player) {
            DragonType dragonType = EncounterDetectionSystem.getDragonType(dragon);
            DiscoveryManager.markKilled(player, dragonType);
        }
    }

    /**
     * Handle taming events.
     * Mark as tamed for the taming player.
     */
    @SubscribeEvent
    public static void onAnimalTame(AnimalTameEvent event) {
        if (!(event.getAnimal() instanceof DragonBase dragon)) return;
        
        Player player = event.getTamer();
        if (player.m_9236_().m_5776_()) return;

        onDragonTamed(player, dragon);
    }

    /**
     * Called when a player tames a dragon.
     */
    public static void onDragonTamed(Player player, DragonBase dragon) {
        // The tame event already checks the side, but this method is public and may be called
        // directly, so it checks again.
        if (player.m_9236_().m_5776_()) return;

        DragonType dragonType = EncounterDetectionSystem.getDragonType(dragon);
        DiscoveryManager.markTamed(player, dragonType);

        // Trigger advancement
        if (player instanceof ServerPlayer serverPlayer) {
            ModAdvancementTriggers.DRAGON_TAMED.trigger(serverPlayer, dragon);
        }
    }

    /**
     * Called when dragon affection changes.
     * Check if it reached the bond threshold (BondLevel.BONDED, 900+).
     */
    public static void onAffectionChanged(Player player, DragonBase dragon, int newAffection) {
        if (player.m_9236_().m_5776_()) return;

        // Check if bonded (BondLevel.BONDED affection)
        if (newAffection >= BondLevel.BONDED.getMinAffection()) {
            DragonType dragonType = EncounterDetectionSystem.getDragonType(dragon);
            DiscoveryManager.markBonded(player, dragonType);

            // Trigger advancement
            if (player instanceof ServerPlayer serverPlayer) {
                ModAdvancementTriggers.DRAGON_BONDED.trigger(serverPlayer, dragonType);
            }
        }
    }

    /**
     * Clean up tracking data for a player.
     */
    public static void cleanupPlayerData(UUID playerUUID) {
        // This must be called when a player leaves, or their per-dragon timestamps stay in memory.
        encounterCheckTimestamps.remove(playerUUID);
    }
}
