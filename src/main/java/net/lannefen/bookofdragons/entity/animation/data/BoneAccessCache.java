package net.lannefen.bookofdragons.entity.animation.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Cache for frequently accessed bone data.
 * Stores rotations, smoothing state, and peak states to avoid repeated calculations.
 */
public class BoneAccessCache {
    /**
     * Cache for smoothed rotation state per bone.
     * Stores current rotations for smooth interpolation.
     */
    private final Map<String, Vec3> smoothedRotations;

    /**
     * Cache for target rotation state per bone.
     * Stores target rotations before smoothing.
     */
    private final Map<String, Vec3> targetRotations;

    /**
     * Cache for wing peak states.
     * Tracks each wing's up/down motion and peak angle.
     */
    private final Map<String, WingPeakState> wingPeakStates;

    /**
     * Cache for historical transform data.
     * Uses circular buffer to store transform history per chain.
     */
    private final Map<String, CircularTransformBuffer> historicalData;

    /**
     * Distance to the ground (in blocks) for the current entity; defaults to 999.
    */
    private float distanceToGround = 999.0f;
    /**
     * Defaults of 999 mean "far from ground" until a real distance is set; clear restores them.
     */
    private float prevDistanceToGround = 999.0f;
    // smoothed near-ground scale in [0..1]
    private float smoothedProximityScale = 0.0f;

    /**
     * Creates a new bone access cache.
     */
    public BoneAccessCache() {
        this.smoothedRotations = new HashMap<>();
        this.targetRotations = new HashMap<>();
        this.wingPeakStates = new HashMap<>();
        this.historicalData = new HashMap<>();
    }

    /**
     * Gets the smoothed rotation for a bone.
     * 
     * @param boneKey The bone name key
     * @return The smoothed rotation, or zero if not cached
     */
    public Vec3 getSmoothedRotation(String boneKey) {
        return smoothedRotations.getOrDefault(boneKey, Vec3.f_82478_);
    }

    /**
     * Sets the smoothed rotation for a bone.
     * 
     * @param boneKey The bone name key
     * @param rotation The rotation to cache
     */
    public void setSmoothedRotation(String boneKey, Vec3 rotation) {
        smoothedRotations.put(boneKey, rotation);
    }

    /**
     * Gets the target rotation for a bone.
     * 
     * @param boneKey The bone name key
     * @return The target rotation, or zero if not cached
     */
    public Vec3 getTargetRotation(String boneKey) {
        return targetRotations.getOrDefault(boneKey, Vec3.f_82478_);
    }

    /**
     * Sets the target rotation for a bone.
     * 
     * @param boneKey The bone name key
     * @param rotation The target rotation to cache
     */
    public void setTargetRotation(String boneKey, Vec3 rotation) {
        targetRotations.put(boneKey, rotation);
    }

    /**
     * Ensures that a chain has been initialized in the cache.
     * If not, creates default entries for all segments.
     * 
     * @param chainPrefix The prefix for the chain (e.g., "head_chain_0_")
     * @param segmentCount The number of segments in the chain
     */
    public void ensureChainExists(String chainPrefix, int segmentCount) {
        for (int i = 0; i < segmentCount; i++) {
            String key = chainPrefix + "segment_" + i;
            // putIfAbsent keeps existing rotations, so calling this every frame does not reset
            // smoothing for segments already present.
            smoothedRotations.putIfAbsent(key, Vec3.f_82478_);
            targetRotations.putIfAbsent(key, Vec3.f_82478_);
        }
    }

    /**
     * Gets the peak state for a wing.
     * 
     * @param wingKey The wing bone name
     * @return The wing's peak state, or a new default state if not cached
     */
    public WingPeakState getWingPeakState(String wingKey) {
        // The new state is stored on first access, so callers can mutate the returned object in
        // place without calling setWingPeakState.
        return wingPeakStates.computeIfAbsent(wingKey, k -> new WingPeakState());
    }

    /**
     * Sets the peak state for a wing.
     * 
     * @param wingKey The wing bone name
     * @param state The peak state to cache
     */
    public void setWingPeakState(String wingKey, WingPeakState state) {
        wingPeakStates.put(wingKey, state);
    }

    /**
     * Gets or creates a circular transform buffer for a chain.
     * 
     * @param chainKey The chain prefix key
     * @param bufferSize The buffer size (for new buffers)
     * @return The circular transform buffer
     */
    public CircularTransformBuffer getHistoricalData(String chainKey, int bufferSize) {
        // bufferSize only applies when the buffer is first created; a later call with a different
        // size returns the existing buffer unchanged.
        return historicalData.computeIfAbsent(chainKey, k -> new CircularTransformBuffer(bufferSize));
    }

    /**
     * Clears all cached data.
     */
    public void clear() {
        smoothedRotations.clear();
        targetRotations.clear();
        wingPeakStates.clear();
        historicalData.clear();
        distanceToGround = 999.0f;
        prevDistanceToGround = 999.0f;
        smoothedProximityScale = 0.0f;
    }

    // --- distance-to-ground helpers ---
    public float getDistanceToGround() {
        return distanceToGround;
    }

    public float getPrevDistanceToGround() {
        return prevDistanceToGround;
    }

    public void setDistanceToGround(float d) {
        // The previous distance is shifted before overwriting, so prev holds the value from the
        // prior call, not a separate per-tick snapshot.
        this.prevDistanceToGround = this.distanceToGround;
        this.distanceToGround = d;
    }

    public float getSmoothedProximityScale() {
        return smoothedProximityScale;
    }

    public void setSmoothedProximityScale(float v) {
        this.smoothedProximityScale = v;
    }

    /**
     * State tracker for wing peak calculation.
     * Tracks up/down state and current peak rotation angle.
     */
    public static class WingPeakState {
        /**
         * Whether the wing is currently moving upward.
         */
        public boolean movingUp = false;

        /**
         * Current peak rotation angle for the wing cycle.
         */
        public float peakRotation = 0.0f;
        
        /**
         * Cooldown in ticks where the wing pauses after hitting a peak.
         */
        public int cooldownTicks = 0;
    }

    /**
     * Circular buffer for storing historical transform data.
     */
    public static class CircularTransformBuffer {
        /**
         * Array of rotation snapshots.
         */
        private final Vec3[] rotationHistory;

        /**
         * Current write position in the buffer.
         */
        private int writePointer;

        /**
         * Total capacity of the buffer.
         */
        private final int capacity;

        /**
         * Creates a new circular buffer with the given capacity.
         * 
         * @param capacity The number of historical samples to store
         */
        public CircularTransformBuffer(int capacity) {
            this.capacity = capacity;
            // A capacity of zero makes push divide by zero in the modulo; capacity must be
            // positive.
            this.rotationHistory = new Vec3[capacity];
            this.writePointer = 0;

            // Initialize with zero rotations
            for (int i = 0; i < capacity; i++) {
                this.rotationHistory[i] = Vec3.f_82478_;
            }
        }

        /**
         * Pushes a new rotation to the buffer.
         * Overwrites the oldest entry if the buffer is full.
         * 
         * @param rotation The rotation to store
         */
        public void push(Vec3 rotation) {
            rotationHistory[writePointer] = rotation;
            // Example with capacity 4: after writing index 3 the pointer wraps to 0, which then
            // holds the oldest sample.
            writePointer = (writePointer + 1) % capacity;
        }

        /**
         * Gets a historical rotation by ticks ago.
         * 
         * @param ticksAgo How many ticks in the past (0 = most recent, capacity-1 = oldest)
         * @return The rotation at that time, or zero if out of bounds
         */
        public Vec3 get(int ticksAgo) {
            if (ticksAgo < 0 || ticksAgo >= capacity) {
                // Entries never written read as zero because the constructor fills every slot with
                // the zero vector.
                return Vec3.f_82478_;
            }

            // Calculate the actual array index
            // writePointer points to the next write position (oldest data)
            // So writePointer - 1 is the most recent entry (0 ticks ago)
            int readIndex = (writePointer - 1 - ticksAgo + capacity) % capacity;
            return rotationHistory[readIndex];
        }

        /**
         * Gets the current write pointer position.
         * Used for calculating historical indices.
         * 
         * @return The current write pointer
         */
        public int getWritePointer() {
            return writePointer;
        }

        /**
         * Gets the buffer capacity.
         * 
         * @return The number of samples the buffer can hold
         */
        public int getCapacity() {
            return capacity;
        }
    }
}
