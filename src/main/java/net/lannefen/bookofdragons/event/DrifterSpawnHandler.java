/*
 * Schedules Hooligan drifter spawns per player and keeps all state in the player's persistent NBT:
 * an unlocked flag, a last-spawn game time and a percent chance. Earning the advancement in
 * ADVANCEMENT_ID sets the flag and tries one spawn at once. After that, the level tick handler
 * gives each unlocked player in that level one roll per DEFAULT_SPAWN_DELAY ticks and raises the
 * chance after misses. Both paths place the entity through spawnDrifterNearPlayer, which searches
 * up to ten random surface columns.
 */
package net.lannefen.bookofdragons.event;

import java.util.Random;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.custom.HooliganDrifterEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DrifterSpawnHandler {

    /**
     * The check compares against the id's full string form, so this needs both namespace and path.
     */
    private static final String ADVANCEMENT_ID = "minecraft:story/smelt_iron";
    /**
     * All three keys live in each player's own data, so every player runs an independent schedule.
     */
    private static final String NBT_KEY_DRIFTER_UNLOCKED = "bookofdragons_drifter_unlocked";
    private static final String NBT_KEY_LAST_SPAWN = "bookofdragons_drifter_last_spawn";
    private static final String NBT_KEY_SPAWN_CHANCE = "bookofdragons_drifter_chance";

    /**
     * Every roll stamps the last-spawn time, win or lose, so this is the minimum gap between
     * rolls.
     */
    private static final int DEFAULT_SPAWN_DELAY = 24000; // 1 Minecraft day

    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        ResourceLocation advancementId = event.getAdvancement().m_138327_();
        if (!advancementId.toString().equals(ADVANCEMENT_ID)) return;

        CompoundTag playerData = serverPlayer.getPersistentData();
        // An already unlocked player never repeats the immediate spawn.
        if (playerData.m_128471_(NBT_KEY_DRIFTER_UNLOCKED)) return;

        playerData.m_128379_(NBT_KEY_DRIFTER_UNLOCKED, true);
        // The chance is written before the spawn attempt so the tick handler has a value even if
        // this spawn fails.
        playerData.m_128405_(NBT_KEY_SPAWN_CHANCE, 25);

        // First time: try to spawn immediately
        boolean spawned = spawnDrifterNearPlayer(serverLevel, serverPlayer);
        // On failure the last-spawn time stays unset and reads as 0, so in any world older than
        // 24000 ticks the tick handler rolls on the next tick.
        if (spawned) {
            serverPlayer.m_213846_(Component.m_237113_("§eA wandering Hooligan trader has arrived nearby!"));
            playerData.m_128356_(NBT_KEY_LAST_SPAWN, serverLevel.m_46467_());
            playerData.m_128405_(NBT_KEY_SPAWN_CHANCE, 25); // Reset chance after successful spawn
        }
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Handling only the END phase makes the loop run once per tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel serverLevel)) return;
        // Players in any other level are skipped at the check below, so they never roll.
        if (serverLevel.m_46472_() != Level.f_46428_) return;

        for (ServerPlayer player : serverLevel.m_7654_().m_6846_().m_11314_()) {
            if (player.m_9236_() != serverLevel) continue;
            if (player.m_5833_()) continue;

            CompoundTag playerData = player.getPersistentData();
            if (!playerData.m_128471_(NBT_KEY_DRIFTER_UNLOCKED)) continue;

            long gameTime = serverLevel.m_46467_();
            long lastCheck = playerData.m_128454_(NBT_KEY_LAST_SPAWN);

            // Example: last spawn at 10000 and time 30000 gives 20000, below 24000, so skip; at
            // 34000 the roll happens.
            if (gameTime - lastCheck < DEFAULT_SPAWN_DELAY) continue;

            int chance = playerData.m_128451_(NBT_KEY_SPAWN_CHANCE);
            // Only 25, 50 and 75 are ever written, so 0 here means the key is absent.
            if (chance == 0) chance = 25; // Default 25% if not set

            // This is a fresh unseeded generator, separate from the level's own random source.
            Random random = new Random();
            boolean success = false;

            // nextInt(100) gives 0..99, so a chance of 25 succeeds on values 0..24, i.e. 25%.
            if (random.nextInt(100) < chance) {
                // Check if near existing drifter (avoid duplicates)
                if (serverLevel.m_45976_(HooliganDrifterEntity.class,
                        player.m_20191_().m_82400_(100.0)).size() == 0) {
                    
                    success = spawnDrifterNearPlayer(serverLevel, player);
                }
            }

            if (success) {
                playerData.m_128356_(NBT_KEY_LAST_SPAWN, gameTime);
                playerData.m_128405_(NBT_KEY_SPAWN_CHANCE, 25); // Reset chance after success
            } else {
                // Failed or skipped, increment chance
                if (random.nextInt(100) >= chance) {
                    int newChance = chance == 25 ? 50 : 75;
                    playerData.m_128405_(NBT_KEY_SPAWN_CHANCE, newChance);
                }
                // Update last spawn time to avoid rapid retries
                playerData.m_128356_(NBT_KEY_LAST_SPAWN, gameTime);
            }
        }
    }

    private static boolean spawnDrifterNearPlayer(ServerLevel level, ServerPlayer player) {
        BlockPos playerPos = player.m_20183_();
        // Offsets come from nextInt(96) - 48, so each axis moves between -48 and +47 blocks from
        // the player.
        int radius = 48;
        BlockPos spawnPos = null;

        for (int i = 0; i < 10; i++) {
            int x = playerPos.m_123341_() + (level.f_46441_.m_188503_(radius * 2) - radius);
            int z = playerPos.m_123343_() + (level.f_46441_.m_188503_(radius * 2) - radius);
            // y is the top of the column from the WORLD_SURFACE heightmap, so the candidate sits
            // on whatever is highest there.
            int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
            BlockPos pos = new BlockPos(x, y, z);

            // Placement rules are checked for ON_GROUND with the drifter's own entity type.
            boolean isValid = NaturalSpawner.m_47051_(SpawnPlacements.Type.ON_GROUND, level, pos,
                    ModEntities.HOOLIGAN_DRIFTER.get());

            // Require a solid block below
            if (isValid && level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())) {
                spawnPos = pos;
                break;
            }
        }

        // Ten rejected columns end the search, and both callers treat this as a failed spawn.
        if (spawnPos == null) {
            return false;
        }

        HooliganDrifterEntity drifter = ModEntities.HOOLIGAN_DRIFTER.get().m_20615_(level);
        if (drifter != null) {
            // Adding 0.5 centres the drifter on the chosen block.
            drifter.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0, 0);
            // The spawn is marked as an EVENT spawn rather than a natural one.
            drifter.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.EVENT, null, null);
            
            // Despawn after 48000 ticks
            drifter.m_35891_(48000);
            // Initial wander target
            drifter.m_35883_(playerPos);
            // 16 block radius
            drifter.m_21446_(playerPos, 16);
            
            // Fixed main-hand item that is never dropped
            drifter.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
            drifter.m_21409_(EquipmentSlot.MAINHAND, 0.0f);

            level.m_7967_(drifter);
            level.m_5594_(null, spawnPos, SoundEvents.f_215702_.get(0).m_203334_(), SoundSource.NEUTRAL, 5.0f, 1.0f);
            return true;
        }
        // A null entity from the type factory also counts as a failed spawn.
        return false;
    }
}
