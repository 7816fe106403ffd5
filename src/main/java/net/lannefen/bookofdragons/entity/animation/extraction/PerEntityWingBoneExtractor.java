/*
 * Records the Y rotations of each entity's left and right wing bones for each time step, derives
 * an angular velocity per step from the previous sample, and reads the world positions of the two
 * wing fingertip bones. extractAndStore writes into WING_DATA_CACHE, after first moving the entry
 * it replaces into PREVIOUS_DATA_CACHE. getWingBoneData returns the entry only while it is less
 * than 10 units old, and otherwise removes it from both maps. extractWorldTipPositions works on a
 * baked model and touches neither cache.
 */
package net.lannefen.bookofdragons.entity.animation.extraction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * Extrator de dados da animação dos ossos das asas.
 * Cada instância de entidade tem seus próprios dados de cache,
 * permitindo que múltiplas entidades usem o mesmo modelo sem conflito.
 */
public class PerEntityWingBoneExtractor {

    public static class WingBoneData {
        public final int entityId;
        public final float leftRotationY;
        public final float rightRotationY;
        public final float leftAngularVelocityY;
        public final float rightAngularVelocityY;
        public final long timestamp;
        public final String debugInfo;

        public WingBoneData(int entityId, float leftRotY, float rightRotY,
                            float leftVelY, float rightVelY, long timestamp, String debugInfo) {
            this.entityId = entityId;
            this.leftRotationY = leftRotY;
            this.rightRotationY = rightRotY;
            this.leftAngularVelocityY = leftVelY;
            this.rightAngularVelocityY = rightVelY;
            this.timestamp = timestamp;
            this.debugInfo = debugInfo;
        }

        public boolean isValid(long currentTime) {
            return (currentTime - this.timestamp) < 10;
        }

        /**
         * Any side string other than exactly "left" yields the right wing's values.
         */
        public WingData getWingData(String side) {
            if (side.equals("left")) {
                return new WingData(leftRotationY, leftAngularVelocityY);
            } else {
                return new WingData(rightRotationY, rightAngularVelocityY);
            }
        }
    }

    public static class WingData {
        public final float rotationY;
        public final float angularVelocityY;

        public WingData(float rotY, float velY) {
            this.rotationY = rotY;
            this.angularVelocityY = velY;
        }
    }

    private static final Map<Integer, WingBoneData> WING_DATA_CACHE = new ConcurrentHashMap<>();
    private static final Map<Integer, WingBoneData> PREVIOUS_DATA_CACHE = new ConcurrentHashMap<>();
    private static long LAST_CLEANUP_TIME = 0;
    private static final long CLEANUP_INTERVAL = 200;
    private static final long MAX_CACHE_AGE = 100;

    public static void extractAndStore(int entityId, String dragonName,
                                       AzBone leftWingBone, AzBone rightWingBone,
                                       long currentTime) {
        // Both wing bones must be present; if either is null, nothing is stored and the previous
        // entry stays.
        if (leftWingBone == null || rightWingBone == null) return;

        float leftRotY = leftWingBone.getRotY();
        float rightRotY = rightWingBone.getRotY();
        float leftVelocityY = 0.0f;
        float rightVelocityY = 0.0f;

        WingBoneData previousData = WING_DATA_CACHE.get(entityId);
        // Velocity is computed only when the stored sample comes from exactly the previous step: a
        // left rotation of 0.30 at 99 and 0.42 at 100 gives 0.12. A first sample, a gap, or a
        // repeat call in the same step leaves velocity at 0.
        if (previousData != null && previousData.timestamp == currentTime - 1) {
            leftVelocityY = leftRotY - previousData.leftRotationY;
            rightVelocityY = rightRotY - previousData.rightRotationY;
        }

        // Built on every call, holding the dragon name and both rotations and velocities to four
        // decimals.
        String debug = String.format("Entity: %s, L_rot=%.4f L_vel=%.4f, R_rot=%.4f R_vel=%.4f",
                dragonName, leftRotY, leftVelocityY, rightRotY, rightVelocityY);

        WingBoneData currentData = new WingBoneData(entityId, leftRotY, rightRotY,
                leftVelocityY, rightVelocityY, currentTime, debug);

        // Armazenar dados atuais como anterior para a próxima leitura
        WingBoneData existingCurrent = WING_DATA_CACHE.get(entityId);
        // Keeps the entry being replaced, which is the same sample just used for the velocity.
        if (existingCurrent != null) {
            PREVIOUS_DATA_CACHE.put(entityId, existingCurrent);
        }

        // Armazenar os novos dados no cache principal
        WING_DATA_CACHE.put(entityId, currentData);
        performCacheCleanupIfNeeded(currentTime);
    }

    @Nullable
    public static WingBoneData getWingBoneData(int entityId, long currentTime) {
        WingBoneData data = WING_DATA_CACHE.get(entityId);

        if (data == null) return null;

        if (!data.isValid(currentTime)) {
            WING_DATA_CACHE.remove(entityId);
            PREVIOUS_DATA_CACHE.remove(entityId);
            return null;
        }

        return data;
    }

    private static void performCacheCleanupIfNeeded(long currentTime) {
        // Runs at most once every 200 units. Both maps lose entries older than 100, judged by each
        // entry's own timestamp.
        if (currentTime - LAST_CLEANUP_TIME < CLEANUP_INTERVAL) return;
        LAST_CLEANUP_TIME = currentTime;

        WING_DATA_CACHE.entrySet().removeIf(entry ->
                (currentTime - entry.getValue().timestamp) > MAX_CACHE_AGE);

        PREVIOUS_DATA_CACHE.entrySet().removeIf(entry ->
                (currentTime - entry.getValue().timestamp) > MAX_CACHE_AGE);
    }

    public static void clearCache() {
        WING_DATA_CACHE.clear();
        PREVIOUS_DATA_CACHE.clear();
    }

    public static int getCacheSize() {
        // Counts only the current-sample map, not the previous-sample one.
        return WING_DATA_CACHE.size();
    }

    public static boolean hasDataFor(int entityId) {
        return WING_DATA_CACHE.containsKey(entityId);
    }

    @Nullable
    public static WingTipData extractWorldTipPositions(DragonBase dragon, AzBakedModel bakedModel, float partialTick) {
        // The tips are found by fixed bone names, so a model lacking either bone gives null.
        AzBone leftTip = bakedModel.getBone("L_wing_fingertip").orElse(null);
        AzBone rightTip = bakedModel.getBone("R_wing_fingertip").orElse(null);
        if (leftTip == null || rightTip == null) return null;

        Vector3d lWorld = leftTip.getWorldPosition();
        Vector3d rWorld = rightTip.getWorldPosition();

        // Copies the double components of each world position into a new Vec3 for the caller.
        return new WingTipData(
                new Vec3(lWorld.x(), lWorld.y(), lWorld.z()),
                new Vec3(rWorld.x(), rWorld.y(), rWorld.z())
        );
    }

    public record WingTipData(Vec3 leftTip, Vec3 rightTip) {}
}
