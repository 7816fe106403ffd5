/*
 * Client-only static registry that holds, per entity id, the latest rider matrix, optional dragon
 * position and store and render times, plus a per-frame claim set, extraction counters and one
 * debug snapshot. A caller claims an entity with tryLockForFrame, writes with store, and readers
 * use get, getDragonPosition and the timestamps. remove drops one id and clearAll empties the
 * per-entity maps. Counters are plain statics, separate from the concurrent maps.
 */
package net.lannefen.bookofdragons.client.render;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public final class RiderMatrixDataflow {

    /**
     * store puts a new Matrix4f built from the caller's matrix, so later changes to the caller's
     * matrix do not reach this map.
     */
    private static final Map<Integer, Matrix4f> matrices = new ConcurrentHashMap<>();
    private static final Map<Integer, Vec3> dragonPositions = new ConcurrentHashMap<>();
    /**
     * Wall-clock milliseconds of the last store; renderTimestamps holds the time of the last
     * notifyRendered.
     */
    private static final Map<Integer, Long> matrixTimestamps = new ConcurrentHashMap<>();
    private static final Map<Integer, Long> renderTimestamps = new ConcurrentHashMap<>();
    
    /**
     * Ids claimed since the current frame window began.
     */
    private static final Set<Integer> frameExtractedDragons = ConcurrentHashMap.newKeySet();

    private static long lastExtractionTime = 0;
    private static int totalExtractions = 0;
    private static int rejectedExtractions = 0;
    private static int shadowPassRejections = 0;
    private static int frameExtractions = 0;
    /**
     * Millisecond of the most recent store; frameExtractions counts stores within that same
     * millisecond.
     */
    private static long currentFrameTime = 0;

    /**
     * Debug snapshot fields, replaced together by setLastDebugData.
     */
    private static Vec3 lastCameraPos = Vec3.f_82478_;
    private static Vec3 lastMatrixPos = Vec3.f_82478_;
    private static Vec3 lastReconstructedPos = Vec3.f_82478_;
    private static Vec3 lastDragonPos = Vec3.f_82478_;
    private static double lastDistance = 0;
    private static boolean lastWasValid = false;
    private static int lastDragonId = -1;

    private RiderMatrixDataflow() {
    }

    private static long lastFrameNanoTime = 0;
    /**
     * 1,000,000 ns, a one-millisecond window shared by all entities.
     */
    private static final long FRAME_TIME_THRESHOLD_NS = 1_000_000;

    // Returns true only for the first call per entity within the current frame window.
    public static boolean tryLockForFrame(int entityId) {
        long currentNanoTime = System.nanoTime();
        // The window runs from the last clear, not from each call: a call 0.4 ms after a clear
        // keeps earlier claims, one 1.2 ms after clears them all.
        if (currentNanoTime - lastFrameNanoTime > FRAME_TIME_THRESHOLD_NS) {
            frameExtractedDragons.clear();
            lastFrameNanoTime = currentNanoTime;
        }
        // Set.add returns false when the id was already claimed in this window.
        return frameExtractedDragons.add(entityId);
    }

    public static boolean wasExtractedThisFrame(int entityId) {
        return frameExtractedDragons.contains(entityId);
    }

    public static void store(int entityId, Matrix4f matrix) {
        // Without a position, any previously stored position for this id stays.
        store(entityId, matrix, null);
    }

    public static void store(int entityId, Matrix4f matrix, Vec3 dragonPos) {
        matrices.put(entityId, new Matrix4f(matrix));
        if (dragonPos != null) {
            dragonPositions.put(entityId, dragonPos);
        }
        matrixTimestamps.put(entityId, System.currentTimeMillis());
        
        // A second clock read, which can differ from the timestamp stored above by a millisecond.
        long now = System.currentTimeMillis();
        // Three stores in millisecond 500 leave frameExtractions at 3; a store in millisecond 501
        // resets it and counts 1.
        if (now != currentFrameTime) {
            frameExtractions = 0;
            currentFrameTime = now;
        }
        lastExtractionTime = now;
        totalExtractions++;
        frameExtractions++;
    }

    @Nullable
    public static Matrix4f get(int entityId) {
        return matrices.get(entityId);
    }

    @Nullable
    public static Vec3 getDragonPosition(int entityId) {
        return dragonPositions.get(entityId);
    }

    public static long getTimestamp(int entityId) {
        // 0 for an id never stored.
        return matrixTimestamps.getOrDefault(entityId, 0L);
    }

    public static void notifyRendered(int entityId) {
        renderTimestamps.put(entityId, System.currentTimeMillis());
    }

    public static long getLastRenderTime(int entityId) {
        return renderTimestamps.getOrDefault(entityId, 0L);
    }

    /**
     * The frame claim set is left as is; it empties on the next window change.
     */
    public static void remove(int entityId) {
        matrices.remove(entityId);
        dragonPositions.remove(entityId);
        matrixTimestamps.remove(entityId);
        renderTimestamps.remove(entityId);
    }

    /**
     * Counters and the debug snapshot are untouched; resetStats clears the counters.
     */
    public static void clearAll() {
        matrices.clear();
        dragonPositions.clear();
        matrixTimestamps.clear();
        renderTimestamps.clear();
        frameExtractedDragons.clear();
    }

    public static void incrementRejected() {
        rejectedExtractions++;
    }

    public static void incrementShadowPassRejection() {
        shadowPassRejections++;
    }

    public static int getStoredCount() {
        return matrices.size();
    }

    public static long getLastExtractionTime() {
        return lastExtractionTime;
    }

    public static int getTotalExtractions() {
        return totalExtractions;
    }

    public static int getRejectedExtractions() {
        return rejectedExtractions;
    }

    public static int getShadowPassRejections() {
        return shadowPassRejections;
    }

    public static int getFrameExtractions() {
        return frameExtractions;
    }

    /**
     * Stored matrices, positions and debug fields are kept.
     */
    public static void resetStats() {
        totalExtractions = 0;
        rejectedExtractions = 0;
        shadowPassRejections = 0;
        frameExtractions = 0;
        lastExtractionTime = 0;
        currentFrameTime = 0;
    }

    public static Map<Integer, Matrix4f> getAllMatrices() {
        // A new map, but its values are the same Matrix4f objects held here.
        return new ConcurrentHashMap<>(matrices);
    }

    /**
     * Each call overwrites the previous snapshot, so only the latest dragon's data is readable.
     */
    public static void setLastDebugData(int dragonId, Vec3 cameraPos, Vec3 matrixPos, Vec3 reconstructedPos, Vec3 dragonPos, double distance, boolean wasValid) {
        lastDragonId = dragonId;
        lastCameraPos = cameraPos;
        lastMatrixPos = matrixPos;
        lastReconstructedPos = reconstructedPos;
        lastDragonPos = dragonPos;
        lastDistance = distance;
        lastWasValid = wasValid;
    }

    public static int getLastDragonId() { return lastDragonId; }
    public static Vec3 getLastCameraPos() { return lastCameraPos; }
    public static Vec3 getLastMatrixPos() { return lastMatrixPos; }
    public static Vec3 getLastReconstructedPos() { return lastReconstructedPos; }
    public static Vec3 getLastDragonPos() { return lastDragonPos; }
    public static double getLastDistance() { return lastDistance; }
    public static boolean getLastWasValid() { return lastWasValid; }

}
