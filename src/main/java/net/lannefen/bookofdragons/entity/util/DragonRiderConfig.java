/*
 * Maps each listed dragon entity class to where and how a rider is placed: a model bone name, an
 * offset, a rotation, a scale and a pose. The table is filled lazily the first time
 * getRiderPosition runs. Lookups match the dragon's exact runtime class, so any class not put in
 * the table, including a subclass of a listed one, gets the fallback placement.
 */
package net.lannefen.bookofdragons.entity.util;

import java.util.HashMap;
import java.util.Map;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.dragon.DeadlynadderEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.GronckleEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.HiddeousZipplebackEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.MonstrousnightmareEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.NightfuryEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.SkrillEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.WhisperingDeathEntity;

import org.joml.Vector3f;

public class DragonRiderConfig {

    /**
     * Placement data for one dragon type; every table entry here uses bone "lvl1_saddle", zero
     * rotation and scale 1.
     */
    public static class RiderPosition {
        public final String boneName;
        public final Vector3f offset;
        public final Vector3f rotation;
        public final float scale;
        public final RiderPoseConfig.RiderPose pose;

        public RiderPosition(String boneName, Vector3f offset, Vector3f rotation, float scale, RiderPoseConfig.RiderPose pose) {
            this.boneName = boneName;
            this.offset = offset;
            this.rotation = rotation;
            this.scale = scale;
            this.pose = pose;
        }

        /**
         * Shorthand that fills zero rotation, scale 1 and the default pose around the given
         * offset.
         */
        public RiderPosition(String boneName, float x, float y, float z) {
            this(boneName, new Vector3f(x, y, z), new Vector3f(0, 0, 0), 1.0f, RiderPoseConfig.DEFAULT);
        }

        /**
         * For example, new RiderPosition("Saddle") yields bone "Saddle", offset (0, 0, 0), zero
         * rotation, scale 1 and the default pose.
         */
        public RiderPosition(String boneName) {
            this(boneName, 0, 0, 0);
        }
    }

    /**
     * Keyed by concrete class; stays null until the first lookup builds it.
     */
    private static Map<Class<? extends DragonBase>, RiderPosition> RIDER_CONFIGS;

    private static void initializeConfigs() {
        // Every lookup calls this, so the null check keeps the table from being rebuilt on each
        // call.
        if (RIDER_CONFIGS != null) return; // Don't run this code more than once

        RIDER_CONFIGS = new HashMap<>();

        // === NIGHT FURY ===
        RIDER_CONFIGS.put(NightfuryEntity.class, new RiderPosition("lvl1_saddle", new Vector3f(0, 1.1f, 0.0f), new Vector3f(0, 0, 0), 1.0f, RiderPoseConfig.NIGHT_FURY));

        // === DEADLY NADDER ===
        RIDER_CONFIGS.put(DeadlynadderEntity.class, new RiderPosition("lvl1_saddle", new Vector3f(0, 2f, 0.3f), new Vector3f(0, 0, 0), 1.0f, RiderPoseConfig.DEADLY_NADDER));

        // === MONSTROUS NIGHTMARE ===
        RIDER_CONFIGS.put(MonstrousnightmareEntity.class, new RiderPosition("lvl1_saddle", new Vector3f(0, 1.5f, 0.5f), new Vector3f(0, 0, 0), 1.0f, RiderPoseConfig.MONSTROUS_NIGHTMARE));

        // === GRONCKLE ===
        RIDER_CONFIGS.put(GronckleEntity.class, new RiderPosition("lvl1_saddle", new Vector3f(0, 1.3f, 0.0f), new Vector3f(0, 0, 0), 1.0f, RiderPoseConfig.GRONCKLE));

        // === HIDDEOUS ZIPPLEBACK ===
        RIDER_CONFIGS.put(HiddeousZipplebackEntity.class, new RiderPosition("lvl1_saddle", new Vector3f(0, 1f, 0.8f), new Vector3f(0, 0, 0), 1.0f, RiderPoseConfig.HIDEOUS_ZIPPLEBACK));

        // === SKRILL ===
        RIDER_CONFIGS.put(SkrillEntity.class, new RiderPosition("lvl1_saddle", new Vector3f(0, 0.8f, 0.2f), new Vector3f(0, 0, 0), 1.0f, RiderPoseConfig.SKRILL));

        // === WHISPERING DEATH ===
        RIDER_CONFIGS.put(WhisperingDeathEntity.class, new RiderPosition("lvl1_saddle", new Vector3f(0, 0.8f, 0.2f), new Vector3f(0, 0, 0), 1.0f, RiderPoseConfig.WHISPERING_DEATH));
    }

    public static RiderPosition getRiderPosition(DragonBase dragon) {
        initializeConfigs();
        // The fallback object is built on every call, even when a match exists, because Java
        // evaluates the getOrDefault argument first.
        return RIDER_CONFIGS.getOrDefault(dragon.getClass(), new RiderPosition("Saddle"));
    }
}
