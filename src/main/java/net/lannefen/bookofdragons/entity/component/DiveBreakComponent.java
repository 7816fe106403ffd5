package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Dive Break component for dragon entities.
 * 
 * This component manages:
 * - Distance-to-ground calculation for landing assistance
 * - Dive break speed multiplier calculation
 */
public class DiveBreakComponent implements IDragonComponent {
    // Dive-break tuning (for smooth landings)
    public static final float DIVE_BREAK_THRESHOLD = 25.0f;
    public static final float DIVE_BREAK_MIN_SPEED_MULT = 0.35f;
    public static final float DIVE_BREAK_CURVE_POWER = 2.0f;
    public static final float DIVE_BREAK_RAYCAST_RANGE = 40.0f;
    
    // Dragon reference for access to entity state
    protected DragonBase dragon;

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }

    @Override
    public void serverTick() {
        // No server tick logic needed for this component
    }

    @Override
    public void save(CompoundTag tag) {
        // No state to save
    }

    @Override
    public void load(CompoundTag tag) {
        // No state to load
    }

    // ========== Dive Break Methods ==========

    /**
     * Calculates the distance to the first solid block along the dragon's travel path.
     * Used for dive-break assistance.
     * 
     * @return Distance to ground in blocks, or -1 if no solid block found within range
     */
    public float calculateGroundDistance() {
        Vec3 motion = dragon.m_20184_();
        double speed = motion.m_82553_();
        // Near-zero motion has no usable direction for normalising, so it reports no ground.
        if (speed < 0.01) return -1f;
        
        Vec3 dir = motion.m_82541_();
        Vec3 pos = dragon.m_20182_();
        
        // Step along the direction of travel until the first solid block is hit.
        float step = 0.5f;
        // 40 / 0.5 gives 80 samples; the last sample is at 39.5 blocks, so ground at exactly 40 is
        // not found.
        int maxSteps = (int)(DIVE_BREAK_RAYCAST_RANGE / step);
        
        for (int i = 0; i < maxSteps; i++) {
            // Sample 0 is the dragon's own position, so being inside a solid block returns
            // distance 0.
            float distance = i * step;
            Vec3 checkPos = pos.m_82549_(dir.m_82490_(distance));
            BlockPos blockPos = new BlockPos((int)Math.floor(checkPos.f_82479_), (int)Math.floor(checkPos.f_82480_), (int)Math.floor(checkPos.f_82481_));
            BlockState state = dragon.m_9236_().m_8055_(blockPos);
            
            // Needs a non-air block with a non-empty collision shape; grass or other passable
            // blocks do not count as ground.
            if (!state.m_60795_() && !state.m_60812_(dragon.m_9236_(), blockPos).m_83281_()) {
                return distance;
            }
        }
        
        return -1f;
    }

    /**
     * Calculates the speed multiplier for dive-break assistance.
     * Smoothly reduces speed as the dragon approaches the ground.
     * 
     * @param distanceToGround Distance to ground in blocks
     * @return Speed multiplier between DIVE_BREAK_MIN_SPEED_MULT and 1.0
     */
    public float getDiveBreakSpeedMultiplier(float distanceToGround) {
        // A -1 "no ground" result from calculateGroundDistance falls through and gives t below
        // zero and a multiplier above the minimum, so callers should filter it first.
        if (distanceToGround >= DIVE_BREAK_THRESHOLD) return 1.0f;
        
        float t = distanceToGround / DIVE_BREAK_THRESHOLD;
        // Quadratic easing keeps speed high until close, e.g. 12.5 blocks gives t = 0.5, eased
        // 0.25, multiplier 0.35 + 0.25 × 0.65 = 0.5125.
        float eased = (float) Math.pow(t, DIVE_BREAK_CURVE_POWER);
        return Mth.m_14179_(eased, DIVE_BREAK_MIN_SPEED_MULT, 1.0f);
    }
}
