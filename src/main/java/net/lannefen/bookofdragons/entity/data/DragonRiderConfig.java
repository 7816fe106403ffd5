package net.lannefen.bookofdragons.entity.data;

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

/**
 * Configuration helper for dragon rider positioning.
 * Maps entity classes to their rider configurations using class references.
 * Uses RiderPoseConfig for rider leg/arm positioning per dragon type.
 */
public class DragonRiderConfig {
    
    /**
     * Data class for rider position configuration.
     * Includes rider pose configuration for leg/arm positioning.
     */
    public static class RiderPosition {
        /**
         * Fields are final but the vectors are mutable, so changing an offset or rotation on a
         * returned position changes the shared entry for every dragon of that class.
         */
        public final String boneName;
        public final Vector3f offset;
        public final Vector3f rotation;
        public final float scale;
        public final RiderPoseConfig.RiderPose pose;  // Rider pose configuration
        
        public RiderPosition(String boneName, Vector3f offset, Vector3f rotation, float scale, 
                           RiderPoseConfig.RiderPose pose) {
            this.boneName = boneName;
            this.offset = offset;
            this.rotation = rotation;
            this.scale = scale;
            this.pose = pose;
        }
        
        // Convenience constructors
        public RiderPosition(String boneName, float x, float y, float z) {
            // The short form has no rotation, unit scale and the default pose, so only the bone
            // and offset differ.
            this(boneName, new Vector3f(x, y, z), new Vector3f(0, 0, 0), 1.0f, 
                 RiderPoseConfig.DEFAULT);
        }
        
        public RiderPosition(String boneName) {
            this(boneName, 0, 0, 0);
        }
    }
    
    /**
     * Riding configuration for each dragon type, keyed by entity class.
     * Lazily created on first lookup.
     */
    private static Map<Class<? extends DragonBase>, RiderPosition> RIDER_CONFIGS = null;
    
    private static void initializeConfigs() {
        // Only one caller builds the map here, but the null check and assignment are not
        // synchronized; two threads arriving together could each build a map.
        if (RIDER_CONFIGS != null) return;
        
        // The map is assigned before it is filled, so anything reading it during this method could
        // see it partly filled.
        RIDER_CONFIGS = new HashMap<>();
        
        // Nightfury: "saddle" bone
        RIDER_CONFIGS.put(NightfuryEntity.class, 
            new RiderPosition(
                "saddle", 
                new Vector3f(0, 1.10F, 0), 
                new Vector3f(0, 0, 0), 
                1.0F, 
                RiderPoseConfig.NIGHT_FURY));
        
        // Deadly Nadder: "saddle" bone
        RIDER_CONFIGS.put(DeadlynadderEntity.class, 
            new RiderPosition(
                "saddle", 
                new Vector3f(0, 2.0F, 0.3F), 
                new Vector3f(0, 0, 0), 
                1.0F, 
                RiderPoseConfig.DEADLY_NADDER));
        
        // Monstrous Nightmare: "saddle" bone, rider moved forward
        RIDER_CONFIGS.put(MonstrousnightmareEntity.class, 
            new RiderPosition(
                "saddle", 
                new Vector3f(0, 1.5F, 0.5F), 
                new Vector3f(0, 0, 0), 
                1.0F, 
                RiderPoseConfig.MONSTROUS_NIGHTMARE));
        
        // Gronckle: "saddle" bone
        RIDER_CONFIGS.put(GronckleEntity.class, 
            new RiderPosition(
                "saddle", 
                new Vector3f(0, 1.3F, 0), 
                new Vector3f(0, 0, 0), 
                1.0F, 
                RiderPoseConfig.GRONCKLE));
        
        // Hideous Zippleback: "saddle" bone
        RIDER_CONFIGS.put(HiddeousZipplebackEntity.class, 
            new RiderPosition(
                "saddle", 
                new Vector3f(0, 1.0F, 0.8F), 
                new Vector3f(0, 0, 0), 
                1.0F, 
                RiderPoseConfig.HIDEOUS_ZIPPLEBACK));
        
        // Skrill: "saddle" bone
        RIDER_CONFIGS.put(SkrillEntity.class, 
            new RiderPosition(
                "saddle",
                new Vector3f(0, 0.8F, 0.2F),
                new Vector3f(0, 0, 0), 
                1.0F, 
                RiderPoseConfig.SKRILL));
        
        // Whispering Death: "saddle" bone
        RIDER_CONFIGS.put(WhisperingDeathEntity.class, 
            new RiderPosition(
                "saddle", 
                new Vector3f(0, 0.8F, 0.2F), 
                new Vector3f(0, 0, 0), 
                1.0F, 
                RiderPoseConfig.WHISPERING_DEATH));
    }
    
    /**
     * Gets rider position configuration for a dragon entity.
     * Uses the exact entity's class for lookup.
     * @param dragon The dragon entity
     * @return RiderPosition configuration for the exact entity class
     */
    public static RiderPosition getRiderPosition(DragonBase dragon) {
        initializeConfigs();
        // Use the entity's actual class for exact lookup
        return RIDER_CONFIGS.getOrDefault(dragon.getClass(), new RiderPosition("Saddle"));
    }
}
