package net.lannefen.bookofdragons.entity.component;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.stats.BondLevel;
import net.lannefen.bookofdragons.event.DragonDiscoveryEventHandler;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Tracks each player's affection from 0 to 1000 and turns a first crossing of 200 into a timed
 * taming ritual. setAffection clamps, intercepts that crossing on the server for a dragon with no
 * UUID from m_21805_, caps at 200 while a ritual is pending, recalculates stats and fires a
 * discovery event on reaching 900. serverTick counts the ritual timer down and fails the ritual at
 * zero, copies the closest player's affection into a debug data slot every 20 ticks, and gives a
 * tame dragon's rider passive affection every 120 ticks. The ritual flags live on the dragon; this
 * component saves and restores them.
 */
public class TamingComponent implements IDragonComponent {

    protected DragonBase dragon;

    // Affection System Constants
    public static final int MAX_AFFECTION = 1000;
    /**
     * Each threshold is the lower bound of a phase: getAffectionPhase gives 1 below 200, 2 for 200
     * to 399, 3 for 400 to 599, 4 for 600 to 899 and 5 from 900 up, and getBondLevel uses the same
     * cut points.
     */
    public static final int PHASE_2_TOLERANT = 200;
    public static final int PHASE_3_CURIOUS = 400;
    public static final int PHASE_4_FRIENDLY = 600;
    public static final int PHASE_5_BONDED = 900;
    private static final int AFFECTION_GAIN_INTERVAL_MOUNTED = 120;

    // Player-specific affection mapping
    private final Map<UUID, Integer> affectionMap = new ConcurrentHashMap<>();

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }

    @Override
    public void serverTick() {
        // Taming ritual timer
        if (dragon.isAwaitingTamingRitual() && dragon.getTamingRitualTimer() > 0) {
            dragon.setTamingRitualTimer(dragon.getTamingRitualTimer() - 1);
            if (dragon.getTamingRitualTimer() <= 0) {
                failTamingRitual();
            }
        }

        // Real-time Affection Sync for Debugging (closest player)
        if (dragon.f_19797_ % 20 == 0) {
            Player closest = dragon.m_9236_().m_45930_(dragon, 32.0);
            if (closest != null) {
                int affection = getAffection(closest.m_20148_());
                dragon.m_20088_().m_135381_(DragonBase.getDebugAffectionData(), affection);
            } else {
                // Zero is written when no player is found, so the slot does not keep a stale
                // value.
                dragon.m_20088_().m_135381_(DragonBase.getDebugAffectionData(), 0);
            }
        }

        // Affection passive increase while being ridden
        if (dragon.m_20160_()) {
            Entity passenger = dragon.m_6688_();
            if (passenger instanceof Player player) {
                // Only gain affection if tame
                if (dragon.m_21824_()) {
                    // Passive gain needs a Player controlling a tame dragon on a tick count that
                    // is a multiple of 120; it goes through addAffection, so the 200 cap of a
                    // pending ritual still applies.
                    if (dragon.f_19797_ % AFFECTION_GAIN_INTERVAL_MOUNTED == 0) {
                        // 1~11 passive affection
                        int base = 1 + dragon.m_217043_().m_188503_(11);
                        addAffection(player.m_20148_(), base);
                    }
                }
            }
        }
    }

    @Override
    public void save(CompoundTag tag) {
        CompoundTag affectionTag = new CompoundTag();
        for (Map.Entry<UUID, Integer> entry : affectionMap.entrySet()) {
            // Keys are UUID strings so load can parse them back with UUID.fromString.
            affectionTag.m_128405_(entry.getKey().toString(), entry.getValue());
        }
        tag.m_128365_("AffectionMap", affectionTag);
        // Taming Ritual States
        tag.m_128379_("AwaitingTamingRitual", dragon.isAwaitingTamingRitual());
        tag.m_128405_("TamingRitualTimer", dragon.getTamingRitualTimer());
        tag.m_128379_("TamingRitualCompleted", dragon.isTamingRitualCompleted());
    }

    @Override
    public void load(CompoundTag tag) {
        if (tag.m_128441_("AffectionMap")) {
            CompoundTag affectionTag = tag.m_128469_("AffectionMap");
            for (String key : affectionTag.m_128431_()) {
                // A key that is not a valid UUID string makes UUID.fromString throw
                // IllegalArgumentException.
                affectionMap.put(UUID.fromString(key), affectionTag.m_128451_(key));
            }
        }
        // Taming Ritual States
        if (tag.m_128441_("TamingRitualCompleted")) {
            dragon.setAwaitingTamingRitual(tag.m_128471_("AwaitingTamingRitual"));
            dragon.setTamingRitualTimer(tag.m_128451_("TamingRitualTimer"));
            dragon.setTamingRitualCompleted(tag.m_128471_("TamingRitualCompleted"));
        }
    }

    // -----------------------------------------------------------------------------------------
    // Affection Logic
    // -----------------------------------------------------------------------------------------

    public int getAffection(UUID playerUUID) {
        return affectionMap.getOrDefault(playerUUID, 0);
    }

    public void setAffection(UUID playerUUID, int amount) {
        // Example: addAffection with 260 on a prev of 150 gives next 410; that crosses 200, so on
        // the server with no ritual and no UUID from m_21805_ the map stores 200, the ritual
        // starts and the method returns before stats or discovery run.
        int next = Mth.m_14045_(amount, 0, MAX_AFFECTION);
        int prev = affectionMap.getOrDefault(playerUUID, 0);

        // Intercept at 200 if ritual is not already started or completed
        boolean crossed200 = prev < PHASE_2_TOLERANT && next >= PHASE_2_TOLERANT;
        if (crossed200 && !dragon.isAwaitingTamingRitual() && !dragon.isTamingRitualCompleted() && dragon.m_21805_() == null && !dragon.m_9236_().m_5776_()) {
            affectionMap.put(playerUUID, PHASE_2_TOLERANT);
            startTamingRitual(playerUUID);
            return;
        }

        // If ritual is active, cap affection at 200 until resolved
        if (dragon.isAwaitingTamingRitual() && next > PHASE_2_TOLERANT) {
            next = PHASE_2_TOLERANT;
        }

        affectionMap.put(playerUUID, next);

        // Recalculate stats after every affection change
        dragon.recalculateStats();

        // Notify the discovery handler when affection crosses PHASE_5_BONDED (900)
        if (!dragon.m_9236_().m_5776_() && next >= PHASE_5_BONDED && prev < PHASE_5_BONDED) {
            Player player = dragon.m_9236_().m_46003_(playerUUID);

            if (player != null) {
                DragonDiscoveryEventHandler.onAffectionChanged(player, dragon, next);
            }
        }
    }

    public void addAffection(UUID playerUUID, int amount) {
        // Negative amounts lower affection, and setAffection clamps the result at 0.
        setAffection(playerUUID, getAffection(playerUUID) + amount);
    }

    public int getAffectionPhase(UUID playerUUID) {
        int val = getAffection(playerUUID);
        if (val < PHASE_2_TOLERANT) return 1;
        if (val < PHASE_3_CURIOUS) return 2;
        if (val < PHASE_4_FRIENDLY) return 3;
        if (val < PHASE_5_BONDED) return 4;
        return 5;
    }

    public BondLevel getBondLevel() {
        UUID ownerUUID = dragon.m_21805_();
        // Without a UUID from m_21805_ the bond is WILD whatever any player's affection is.
        if (ownerUUID == null) return BondLevel.WILD;

        int val = getAffection(ownerUUID);
        if (val < PHASE_2_TOLERANT) return BondLevel.WILD;
        if (val < PHASE_3_CURIOUS) return BondLevel.TOLERANT;
        if (val < PHASE_4_FRIENDLY) return BondLevel.CURIOUS;
        if (val < PHASE_5_BONDED) return BondLevel.FRIENDLY;
        return BondLevel.BONDED;
    }


    // -----------------------------------------------------------------------------------------
    // Taming Ritual
    // -----------------------------------------------------------------------------------------

    public void startTamingRitual(UUID playerUUID) {
        dragon.setAwaitingTamingRitual(true);
        dragon.setTamingRitualTimer(400); // 20 seconds
        dragon.setCommand(1);

        Player player = dragon.m_9236_().m_46003_(playerUUID);
        // The message and the m_21828_ call are skipped when the player lookup returns null, but
        // the ritual flag, timer and command are still set.
        if (player != null) {
            dragon.m_21828_(player);
            player.m_5661_(Component.m_237110_("dragon.taming.ritual_start", dragon.m_5446_()), true);
        }
    }

    public void failTamingRitual() {
        UUID playerUUID = dragon.m_21805_();
        if (playerUUID != null) {
            int aff = getAffection(playerUUID);
            // Example: 250 drops to 150 and 60 drops to 0; the map is written directly, so no
            // stats recalculation or discovery event follows.
            affectionMap.put(playerUUID, Math.max(0, aff - 100));
            Player player = dragon.m_9236_().m_46003_(playerUUID);
            if (player != null) {
                player.m_5661_(Component.m_237110_("dragon.taming.ritual_fail", dragon.m_5446_()), true);
            }
        }
        dragon.setAwaitingTamingRitual(false);
        dragon.setTamingRitualTimer(0);
        dragon.m_21816_(null);
        dragon.setCommand(0);
    }
}
