/*
 * Server-side Forge bus handlers. When a lightning bolt joins a server level and a level check
 * passes, it has a small chance to spawn an adult Skrill at the strike. An explosion caused by an
 * OmniBreathEntity is stopped from affecting its shooter and entities the shooter's check matches.
 * A player who logs in is sent the attack data, species stats and raw genetics JSON layers. Only
 * the lightning handler touches the shared set of processed bolt ids.
 */
package net.lannefen.bookofdragons.event;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.component.ranged.data.DragonAttackManager;
import net.lannefen.bookofdragons.entity.custom.dragon.SkrillEntity;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatRegistry;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsJsonLoader;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.SyncGeneticsPacket;
import net.lannefen.bookofdragons.network.message.SyncSpeciesStatsPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Explosion;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ServerForgeEvents {

    /**
     * Compared against a roll in [0, 1): about 1 in 400 processed bolts spawns a Skrill.
     */
    private static final double SKRILL_LIGHTNING_SPAWN_CHANCE = 0.0025;

    // Track which lightning bolts we've already processed to prevent duplicate spawns
    private static final Set<UUID> processedLightning = new HashSet<>();

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();

        if (!(entity instanceof LightningBolt lightning)) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (!serverLevel.m_46470_()) return;

        // Throttle: only process each lightning bolt once by its UUID
        UUID lightningId = lightning.m_20148_();
        // A UUID already in the set returns early, so repeated join events for one bolt roll the
        // chance only once.
        if (processedLightning.contains(lightningId)) return;
        processedLightning.add(lightningId);

        // Clean up old entries periodically
        if (processedLightning.size() > 100) {
            // Bounds the set's growth: the 101st distinct id triggers a full clear.
            processedLightning.clear();
        }

        // For example a roll of 0.001 spawns a Skrill, while 0.003 does not.
        if (serverLevel.f_46441_.m_188500_() < SKRILL_LIGHTNING_SPAWN_CHANCE) {
            // Creation can yield null, and then nothing spawns for this bolt.
            SkrillEntity skrill = ModEntities.SKRILL.get().m_20615_(serverLevel);
            if (skrill != null) {
                // Placed at the bolt's coordinates with a random yaw from 0 to 360 degrees and
                // zero pitch.
                skrill.m_7678_(
                        lightning.m_20185_(),
                        lightning.m_20186_(),
                        lightning.m_20189_(),
                        serverLevel.f_46441_.m_188501_() * 360.0F,
                        0.0F
                );
                // Finalized as an EVENT spawn with no group data or tag, which also fires the
                // finalize-spawn event for this mob.
                skrill.m_6518_(serverLevel, serverLevel.m_6436_(skrill.m_20183_()),
                        MobSpawnType.EVENT, null, null);
                // Set after finalizing, so whatever stage finalizing chose is overwritten with 2.
                skrill.setGrowthStage(2);
                // Added to the level last, after position, finalizing and growth stage are all
                // set.
                serverLevel.m_7967_(skrill);
            }
        }
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        Explosion explosion = event.getExplosion();
        // Explosions from any other source return here and keep their full list of affected
        // entities.
        if (!(explosion.m_253049_() instanceof OmniBreathEntity breath)) return;

        Entity shooter = breath.m_19749_();
        if (shooter == null) return;

        // Entities removed from this list before detonation take no damage or knockback from this
        // blast.
        event.getAffectedEntities().removeIf(entity ->
                entity.m_7306_(shooter) || shooter.m_20363_(entity)
        );
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players get the three syncs, each a separate packet sent just to this
        // player, in this order.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            DragonAttackManager.getInstance().syncToClient(serverPlayer);
            // Sync species stats to the client
            ControlNetwork.sendToPlayer(
                    new SyncSpeciesStatsPacket(SpeciesStatRegistry.getAllProfiles()), serverPlayer);
            // Sync genetics JSON layers to the client
            ControlNetwork.sendToPlayer(
                    new SyncGeneticsPacket(SpeciesGeneticsJsonLoader.RAW_JSON_LAYERS), serverPlayer);
        }
    }
}
