package net.lannefen.bookofdragons.client.render.vfx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lannefen.bookofdragons.client.particle.VolumetricCubeParticleOptions;
import net.lannefen.bookofdragons.client.waves.DragonWaveManager;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Handles particle spawning for dragon flight interactions with terrain and water.
 * Detects surfaces below the dragon and spawns particles radially when close.
 */
public class DragonFlightParticleHelper {

    private enum SurfaceType {
        GROUND,
        WATER
    }

    // Detection thresholds
    private static final double MAX_GROUND_DISTANCE = 16.0;
    private static final double MAX_WATER_DISTANCE = 8.0;

    // Particle parameters
    private static final int BASE_PARTICLE_COUNT = 12;

    /**
     * Result of surface detection containing information about what surface was found.
     */
    private record SurfaceDetectionResult(
        boolean foundSurface,
        Vec3 hitPos,
        SurfaceType surfaceType,
        double distance,
        double maxDistance
    ) {}

    /**
     * Spawns "Stern Wave" / "V-Wave" particles when the dragon flies fast on the water (Mach speed).
     */
    public static void spawnWaterTrailParticles(DragonFlyingRideableBase dragon) {
        Level level = dragon.m_9236_();
        if (!level.m_5776_()) return;

        // Only spawn when flying
        if (!dragon.isFlying()) return;

        // Horizontal speed drives the wake strength
        Vec3 velocity = dragon.m_20184_();
        // The wake strength uses horizontal speed (m_165924_), so vertical climb or dive alone
        // never raises it.
        double speed = velocity.m_165924_();

        // Check for water surface specifically
        Vec3 dragonPos = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.5, 0.0);
        // Rays start at half the dragon's height, so the water must lie within 8 blocks below its
        // mid-body, not its feet.
        SurfaceDetectionResult waterResult = detectSurfaceBelow(level, dragonPos, MAX_WATER_DISTANCE, SurfaceType.WATER);

        if (!waterResult.foundSurface) return;

        // WAKE INTERACTION:
        // Spawn wave force points based on speed.
        // Faster = bigger wake force.

        if (speed > 0.1) {
            // Moving: smooth continuous force scaled by speed
            DragonWaveManager.getInstance().addWaveForce(
                waterResult.hitPos().f_82479_,
                waterResult.hitPos().f_82480_, // Use exact surface height
                waterResult.hitPos().f_82481_,
                (float) speed * 0.5f
            );
        } else {
            // Hovering / Rotating:
            // Periodic small pulses to illustrate "turbulence" / "whirlpool"
            if (dragon.f_19797_ % 5 == 0) { // ~4 times a second
                DragonWaveManager.getInstance().addWaveForce(
                    waterResult.hitPos().f_82479_,
                    waterResult.hitPos().f_82480_,
                    waterResult.hitPos().f_82481_,
                    0.2f // Extremely gentle vortex push
                );
            }
        }

        // ONLY spawn "Stern Wave" particles if we are flying extremely fast
        // Logic: >= 0.85 throttle
        boolean isFastEnough = false;
        // A ridden dragon is judged by throttle; a riderless one by comparing horizontal speed to
        // 85% of its flying speed attribute.
        if (dragon.m_20160_()) {
            isFastEnough = dragon.getThrottleLevel() >= 0.85f;
        } else {
            // Autonomous check against the current flying speed attribute
            float baseSpeed = (float) dragon.m_21133_(Attributes.f_22280_);
            isFastEnough = speed >= baseSpeed * 0.85f;
        }

        if (isFastEnough) {
            spawnWaterTrail(level, waterResult.hitPos(), dragon, velocity);
            // Both calls normalize velocity, so they only run once speed has passed a threshold; a
            // zero vector reaches them only if the attribute is zero.
            spawnSonicBarrierWaves(level, waterResult.hitPos(), dragon, velocity, speed);
        }
    }

    /**
     * Spawns wing-wash/prop-wash particles when wings flap.
     */
    public static void spawnWingWashParticles(DragonFlyingRideableBase dragon, String side) {
        Level level = dragon.m_9236_();
        if (!level.m_5776_()) return;

        // Only spawn when flying
        if (!dragon.isFlying()) return;

        // Detect surface below dragon (check water first, then ground)
        Vec3 dragonPos = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.5, 0.0);

        // Water is tested first with the shorter 8-block reach; ground is tried only when no water
        // is found, so shallow water over land gives splashes, not dust.
        SurfaceDetectionResult waterResult = detectSurfaceBelow(level, dragonPos, MAX_WATER_DISTANCE, SurfaceType.WATER);
        if (waterResult.foundSurface) {
            spawnSurfaceParticles(level, waterResult, dragon, side);
            // Only water flaps push the wave field; ground flaps spawn particles alone.
            spawnWingFlapCircularWave(dragon, waterResult.hitPos());
            return; // Prioritize water
        }

        // Check ground if no water found
        SurfaceDetectionResult groundResult = detectSurfaceBelow(level, dragonPos, MAX_GROUND_DISTANCE, SurfaceType.GROUND);
        if (groundResult.foundSurface) {
            spawnSurfaceParticles(level, groundResult, dragon, side);
        }
    }

    /**
     * Spawns a circular wave pulse when the dragon flaps its wings over water.
     * This represents wing downwash hitting the water surface.
     */
    private static void spawnWingFlapCircularWave(DragonFlyingRideableBase dragon, Vec3 waterPos) {
        // Scale wave based on dragon size.
        float dragonScale = 1.0f + dragon.getGrowthStage() * 0.5f;

        // Wing Flap Wave Strength
        float waveForce = 2.0f * dragonScale;

        DragonWaveManager.getInstance().addWaveForce(
            waterPos.f_82479_,
            waterPos.f_82480_,
            waterPos.f_82481_,
            waveForce
        );
    }

    /**
     * Detects surface blocks below the dragon within a maximum distance.
     * Checks according to SurfaceType to avoid false positives on land.
     */
    private static SurfaceDetectionResult detectSurfaceBelow(
        Level level,
        Vec3 startPos,
        double maxDistance,
        SurfaceType surfaceType
    ) {
        Vec3 endPos = startPos.m_82520_(0.0, -maxDistance, 0.0);

        // When checking for water, use SOURCE_ONLY to find water source blocks
        // When checking for ground, use NONE to ignore fluids
        ClipContext.Fluid fluidMode = surfaceType == SurfaceType.WATER
            ? ClipContext.Fluid.SOURCE_ONLY
            : ClipContext.Fluid.NONE;

        // COLLIDER shapes mean blocks without collision, such as grass, are passed through.
        ClipContext context = new ClipContext(
            startPos,
            endPos,
            ClipContext.Block.COLLIDER,
            fluidMode,
            null // Entity context not needed for static surface check
        );

        BlockHitResult hitResult = level.m_45547_(context);

        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos hitPos = hitResult.m_82425_();
            BlockState blockState = level.m_8055_(hitPos);

            // Verify the hit block matches the requested surface type
            boolean isValidSurface = false;

            // With SOURCE_ONLY, flowing water is not hit by the ray, and a solid block hit first
            // fails this check, so ground under a flow reports no water.
            if (surfaceType == SurfaceType.WATER) {
                // If checking for water, we MUST hit water.
                isValidSurface = blockState.m_60819_().m_205070_(FluidTags.f_13131_);
            } else {
                // If checking for ground, fluids are already ignored (NONE);
                // accept any non-air solid block.
                isValidSurface =
                    !blockState.m_60795_()
                        && blockState.m_60804_(level, hitPos);
            }

            if (isValidSurface) {
                // Distance is measured to the exact hit point, so it lies in 0..maxDistance and
                // drives the falloff below.
                double distance = startPos.m_82554_(hitResult.m_82450_());
                return new SurfaceDetectionResult(true, hitResult.m_82450_(), surfaceType, distance, maxDistance);
            }
        }

        // A miss carries a null hit position; callers must check foundSurface before using it.
        return new SurfaceDetectionResult(false, null, surfaceType, 0.0, maxDistance);
    }

    /**
     * Spawns particles in a radial pattern at the detected surface.
     * Distance scales particle count (closer = more).
     */
    private static void spawnSurfaceParticles(
        Level level,
        SurfaceDetectionResult result,
        DragonFlyingRideableBase dragon,
        String side
    ) {
        // Calculate distance scaling factor (closer = more particles, farther = less)
        // Use squared function for faster falloff
        double distance = result.distance();
        // Example: 4 blocks away with a 16-block reach gives intensity 0.75, squared 0.5625, so 12
        // becomes 6 particles.
        float intensity = (float) (1.0 - (distance / result.maxDistance()));
        intensity = intensity * intensity; // Square for faster falloff

        // Scale particle count by intensity
        int particleCount = (int) (BASE_PARTICLE_COUNT * intensity);
        // Past about 71% of the reach the squared intensity drops below 1/12 and the count
        // truncates to zero.
        if (particleCount <= 0) return; // Don't spawn if too far

        // Scale particle count by dragon growth stage (larger dragons = more particles)
        // Each growth stage adds 30% more particles
        float stageMultiplier = 1.0f + (dragon.getGrowthStage() * 0.3f);
        particleCount = (int) (particleCount * stageMultiplier);

        // Spawn particles based on surface type
        if (result.surfaceType() == SurfaceType.WATER) {
            spawnWaterParticles(level, result.hitPos(), particleCount, dragon);
        } else {
            spawnGroundParticles(level, result.hitPos(), particleCount, dragon);
        }
    }

    /**
     * Spawns ground dust particles in a radial pattern.
     */
    private static void spawnGroundParticles(
        Level level,
        Vec3 surfacePos,
        int count,
        DragonFlyingRideableBase dragon
    ) {
        spawnRadialParticles(level, surfacePos, count, dragon, ParticleTypes.f_123759_, 0.2, 0.15, 0.0);
    }

    /**
     * Spawns water splash particles in a radial pattern.
     */
    private static void spawnWaterParticles(
        Level level,
        Vec3 surfacePos,
        int count,
        DragonFlyingRideableBase dragon
    ) {
        // Truncation applies after the stage multiplier, so a count of 1 still yields 1 over
        // water.
        int waterCount = (int) (count * 1.5); // 50% more particles over water
        spawnRadialParticles(level, surfacePos, waterCount, dragon, ParticleTypes.f_123769_, 0.35, 0.25, 0.2);
    }

    /**
     * Spawns spray particles across the dragon's width when flying fast on the water.
     */
    private static void spawnWaterTrail(Level level, Vec3 waterPos, DragonFlyingRideableBase dragon, Vec3 velocity) {
        float width = dragon.m_20205_();

        Vec3 forward = velocity.m_82541_();
        // Rotating the normalized velocity 90 degrees in the XZ plane; it is horizontal but
        // unnormalized when velocity has a vertical part.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_); // Perpendicular right vector

        // 1. Evenly spaced drops across 80% of the dragon's width, pushed slightly backwards
        int particlesAcrossWidth = 7;

        for (int i = 0; i < particlesAcrossWidth; i++) {
            // t runs from -0.5 to 0.5 in seven steps, so drops span 80% of the width centered on
            // the hit point.
            double t = (double) i / (particlesAcrossWidth - 1) - 0.5;
            double offsetDistance = t * width * 0.8;
            Vec3 offset = right.m_82490_(offsetDistance);

            double x = waterPos.f_82479_ + offset.f_82479_;
            double y = waterPos.f_82480_ + 0.1;
            double z = waterPos.f_82481_ + offset.f_82481_;

            double velX = -forward.f_82479_ * 0.1 + (dragon.m_217043_().m_188500_() - 0.5) * 0.1;
            double velY = 0.15 + dragon.m_217043_().m_188500_() * 0.1;
            double velZ = -forward.f_82481_ * 0.1 + (dragon.m_217043_().m_188500_() - 0.5) * 0.1;

            // Both branches spawn the same particle.
            if (i % 2 == 0) {
                level.m_7106_(ParticleTypes.f_123769_, x, y, z, velX, velY, velZ);
            } else {
                level.m_7106_(ParticleTypes.f_123769_, x, y, z, velX, velY, velZ);
            }
        }

        // 2. Randomly placed extra spray across the width
        for (int i = 0; i < 5; i++) {
            // Random spread across the dragon's wing width generically, not on one wing
            double offsetRatio = (dragon.m_217043_().m_188500_() - 0.5) * width * 0.8;
            Vec3 offset = right.m_82490_(offsetRatio);

            double x = waterPos.f_82479_ + offset.f_82479_;
            double y = waterPos.f_82480_ + 0.1;
            double z = waterPos.f_82481_ + offset.f_82481_;

            // Subtle random spread, keeps them near the surface
            double velX = (dragon.m_217043_().m_188500_() - 0.5) * 0.2;
            double velY = 0.2 + (dragon.m_217043_().m_188500_() * 0.15);
            double velZ = (dragon.m_217043_().m_188500_() - 0.5) * 0.2;

            level.m_7106_(ParticleTypes.f_123769_, x, y, z, velX, velY, velZ);
        }
    }

    // --- SPEED SCALE RECORDING ---
    /**
     * Maps dragon ID -> speed scale factor (0.1 - 1.0).
     * Updated every time spawnSonicBarrierWaves is called.
     * Threadsafe via ConcurrentHashMap.
     */
    public static final Map<Integer, Float> DRAGON_SPEED_SCALES =
        new ConcurrentHashMap<>();

    /**
     * Spawns "Soft Spume" V-shaped waves when flying FAST.
     * Scale: normalized speed, clamped to 0.1 - 1.0
     */
    private static void spawnSonicBarrierWaves(Level level, Vec3 waterPos, DragonFlyingRideableBase dragon, Vec3 velocity, double speed) {
        // Calculate Base Flying Speed for Scaling
        float baseSpeed = (float) dragon.m_21133_(Attributes.f_22280_);

        // 50% of base speed acts as 0%
        float startSpeed = baseSpeed * 0.50f;

        // 100% of base speed acts as MAX Effects
        float maxSpeed = baseSpeed * 1.0f;

        // Example: base 1.0, speed 0.9 gives (0.9-0.5)/0.5 = 0.8; anything at or below half base
        // clamps to 0.1.
        float rawScale = (float) ((speed - startSpeed) / (maxSpeed - startSpeed));
        // Callers only get here at 85% of base or above when riderless, so the clamp floor matters
        // mainly for ridden dragons.
        float speedScale = Mth.m_14036_(rawScale, 0.1f, 1.0f); // Min 0.1 for visibility threshold

        // --- RECORD FOR RENDERERS ---
        DRAGON_SPEED_SCALES.put(dragon.m_19879_(), speedScale);

        // 1. GENTLE WAVES: 30 degrees base, widening with speed
        double baseAngle = Math.toRadians(30.0 + (speed * 10.0));
        // The angle reaches the 50-degree cap at a speed of 2.0.
        baseAngle = Math.min(baseAngle, Math.toRadians(50.0)); // Cap at 50 degrees

        Vec3 forward = velocity.m_82541_();
        Vec3 right = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        float width = dragon.m_20205_();

        // Reduced velocity to prevent "shooting out of water" visual
        double waveVelocity = speed * Math.tan(baseAngle) * 0.4; // Slower, softer propagation

        // Spawn 2 "leading" V-waves
        for (int side = -1; side <= 1; side += 2) {
            // 2. DENSE PARTICLES: Form a dense "V" curve
            Vec3 sideOffset = right.m_82490_(width * 0.5 * side);

            // Number of particles depends on speedScale
            // Start at 2 (low), max 6
            int particlesToSpawn = 2 + (int)(4.0 * speedScale);

            // speedScale 0.1 gives 2 particles per side, 1.0 gives 6.
            for (int i = 0; i < particlesToSpawn; i++) {
                // 3. TAIL CLOSING: Spawn from the dragon's tail (backward offset)
                // Randomly distribute along body length
                double backwardStrength = dragon.m_217043_().m_188500_() * dragon.m_20184_().m_82553_() * 1.5;
                // Uses full 3D speed, unlike the horizontal speed used elsewhere, so diving
                // lengthens the tail spread.
                Vec3 tailOffset = forward.m_82490_(-backwardStrength);

                // Random jitter so particles don't stack along a single lane
                double jitterX = (dragon.m_217043_().m_188500_() - 0.5) * width * 0.6 * speedScale;
                double jitterZ = (dragon.m_217043_().m_188500_() - 0.5) * width * 0.6 * speedScale;

                // Spawn behind and to the side so the wake runs back toward the dragon's tail,
                // slightly below the water surface.
                double x = waterPos.f_82479_ + sideOffset.f_82479_ + tailOffset.f_82479_ + jitterX;
                // Spawns up to 0.4 blocks under the surface at full speed.
                double y = waterPos.f_82480_ - 0.4 * speedScale + (dragon.m_217043_().m_188500_() - 0.5) * 0.2;
                double z = waterPos.f_82481_ + sideOffset.f_82481_ + tailOffset.f_82481_ + jitterZ;

                // Spread factor 0.5 - 1.5
                double spreadFactor = 0.5 + (dragon.m_217043_().m_188500_() * 1.0);

                double velX = (right.f_82479_ * side * waveVelocity * spreadFactor) + (dragon.m_217043_().m_188500_() - 0.5) * 0.3;
                double velY = 0.05 + (dragon.m_217043_().m_188500_() * 0.15 * speedScale); // Much gentler vertical jump (No popping)
                double velZ = (right.f_82481_ * side * waveVelocity * spreadFactor) + (dragon.m_217043_().m_188500_() - 0.5) * 0.3;

                // Visual Boost for ACTUAL particles: 1.5x speed for more dynamic spray
                double particleSpeedMult = 1.5;
                level.m_7106_(ParticleTypes.f_123769_,
                    x, y, z,
                    velX * particleSpeedMult,
                    velY * particleSpeedMult,
                    velZ * particleSpeedMult
                );

                // Wake impulse particles: 40% chance at low speed, rising to 100% at full speed
                if (dragon.m_217043_().m_188500_() < 0.4 + 0.6 * speedScale) {
                    // Tagged with the dragon's ID so the source can be identified
                    level.m_7106_(
                        new VolumetricCubeParticleOptions(ResourceLocation.m_214293_("bookofdragons", "water_wave"), false, dragon.m_19879_()),
                        x, y, z,
                        velX * 0.8, // Spread force matched
                        -0.02 + (dragon.m_217043_().m_188500_() * 0.04), // Small Y-velocity variation: mostly falling down
                        velZ * 0.8
                    );
                }
            }
        }
    }

    /**
     * Spawns particles in a radial pattern around the surface.
     * Simulates "explosion" or "splash" effect.
     */
    private static void spawnRadialParticles(
        Level level,
        Vec3 surfacePos,
        int count,
        DragonFlyingRideableBase dragon,
        ParticleOptions particleType,
        double velocityScale,
        double randomness,
        double upwardVelocity
    ) {
        float dragonWidth = dragon.m_20205_();
        double spawnRadius = dragonWidth * 0.8; // Spawn within 80% of dragon's width

        for (int i = 0; i < count; i++) {
            // Random angle and distance within the spawn circle
            double angle = dragon.m_217043_().m_188500_() * Math.PI * 2.0;
            double distance = dragon.m_217043_().m_188500_() * spawnRadius;

            double offsetX = Math.cos(angle) * distance;
            double offsetZ = Math.sin(angle) * distance;

            // Position at surface with small vertical offset
            double x = surfacePos.f_82479_ + offsetX;
            double y = surfacePos.f_82480_ + 0.1;
            double z = surfacePos.f_82481_ + offsetZ;

            // Velocity radiates outward from center
            // farther from center = higher velocity
            double velocityX = offsetX * velocityScale;
            double velocityY = upwardVelocity;
            double velocityZ = offsetZ * velocityScale;

            // Add controlled randomness
            velocityX += (dragon.m_217043_().m_188500_() - 0.5) * randomness;
            velocityZ += (dragon.m_217043_().m_188500_() - 0.5) * randomness;

            level.m_7106_(particleType, x, y, z, velocityX, velocityY, velocityZ);
        }
    }
}
