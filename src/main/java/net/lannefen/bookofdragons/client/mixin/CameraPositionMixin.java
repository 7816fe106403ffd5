package net.lannefen.bookofdragons.client.mixin;

import net.lannefen.bookofdragons.client.util.CameraLeanData;
import net.lannefen.bookofdragons.config.ModClientConfig;
import net.lannefen.bookofdragons.entity.animation.extraction.CameraBoneExtractor;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.flight.rotation.DragonCameraState;
import net.minecraft.client.Camera;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for Camera to:
 * 1. Sync roll angle to DragonCameraState BEFORE camera setup runs
 * 2. Position camera at the saddle bone while riding a dragon
 */
@Mixin(Camera.class)
public abstract class CameraPositionMixin {

    @Shadow
    private Vector3f f_90555_; // up vector

    @Shadow
    private Vector3f f_90554_; // forward vector

    @Shadow
    private Vector3f f_90556_; // left vector

    @Shadow
    public abstract void m_90584_(double x, double y, double z);

    @Shadow
    public abstract void m_90581_(Vec3 pos);

    @Shadow
    public abstract double m_90566_(double distance);

    /**
     * Sync roll to DragonCameraState at the START of camera setup.
     */
    @Inject(
            method = {"setup", "m_90575_"},
            at = @At("HEAD")
    )
    private void preSetupSyncRoll(BlockGetter level, Entity entity, boolean detached,
                                  boolean isMirrored, float partialTick, CallbackInfo ci) {
        // Runs at HEAD so the roll state is in place before vanilla setup computes the rotation,
        // and it is reset every frame when not riding a flying dragon.
        if (entity != null && entity.m_20202_() instanceof DragonFlyingRideableBase dragon) {
            DragonFlightRotationComponent rotComp =
                    dragon.componentRegistry.get(DragonFlightRotationComponent.class);
            if (rotComp != null && rotComp.isRolling()) {
                // Stable flight with full pitch/yaw/roll tracking
                float[] angles = rotComp.getStableCameraAngles();
                DragonCameraState.setStableAngles(angles[0], angles[1], angles[2]);
            } else {
                // Fallback: apply the dragon's smoothed roll
                float rollDegrees = dragon.getSmoothedRoll() * (180.0F / (float) Math.PI);
                DragonCameraState.setCurrentRoll(-rollDegrees);
            }
        } else {
            // Clearing here stops a roll from a previous ride from carrying over once the player
            // dismounts.
            DragonCameraState.clearRoll();
        }
    }

    /**
     * Reposition camera at the "Saddle" bone while riding.
     * This runs AFTER vanilla setup positioned the camera, overriding its position.
     */
    @Inject(
            method = {"setup", "m_90575_"},
            at = @At("TAIL")
    )
    private void postSetupSaddlePosition(BlockGetter level, Entity entity, boolean detached,
                                          boolean isMirrored, float partialTick, CallbackInfo ci) {

        // Runs at TAIL, so the position set here replaces the one vanilla setup just computed.
        if (entity == null) return;
        if (!(entity.m_20202_() instanceof DragonBase dragon)) return;

        Vec3 eyeOffset = CameraBoneExtractor.get(dragon.m_19879_());

        if (eyeOffset == null) return;

        // Offsets of 20 blocks or more on any axis are ignored and the vanilla camera position is
        // kept; NaN also fails these checks.
        if (!(Math.abs(eyeOffset.f_82480_) < 20.0 &&
                Math.abs(eyeOffset.f_82479_) < 20.0 &&
                Math.abs(eyeOffset.f_82481_) < 20.0)) {
            return;
        }

        // Position Logic
        double interpX = Mth.m_14139_(partialTick, dragon.f_19854_, dragon.m_20185_());
        double interpY = Mth.m_14139_(partialTick, dragon.f_19855_, dragon.m_20186_());
        double interpZ = Mth.m_14139_(partialTick, dragon.f_19856_, dragon.m_20189_());

        Vector3f up = f_90555_;
        float eyeHeight = entity.m_20192_();

        // Eye height is applied along the camera's up vector rather than world Y, so it follows
        // the view when rolled.
        Vec3 cameraPos = new Vec3(
                interpX + eyeOffset.f_82479_ + (up.x() * eyeHeight),
                interpY + eyeOffset.f_82480_ + (up.y() * eyeHeight),
                interpZ + eyeOffset.f_82481_ + (up.z() * eyeHeight)
        );

        // APPLY LEAN POSITIONAL OFFSETS
        double lx = CameraLeanData.getLeanX();
        double ly = CameraLeanData.getLeanY();
        double lz = CameraLeanData.getLeanZ();
        
        // Offsets of 0.001 or less on every axis are skipped.
        if (Math.abs(lx) > 0.001 || Math.abs(ly) > 0.001 || Math.abs(lz) > 0.001) {
            Vector3f forward = f_90554_;
            Vector3f left = f_90556_;
            
            // Lean offsets are along the camera's forward, up and left axes
            double dx = lz * forward.x() + ly * up.x() + lx * left.x();
            double dy = lz * forward.y() + ly * up.y() + lx * left.y();
            double dz = lz * forward.z() + ly * up.z() + lx * left.z();
            
            cameraPos = cameraPos.m_82520_(dx, dy, dz);
        }
        m_90581_(cameraPos);

        // Third person offset
        if (detached) {
            double targetDistance = ModClientConfig.getThirdPersonDistance();

            // Scale camera distance based on weight class
            targetDistance *= dragon.getDragonType().getWeightClass().getCameraDistanceMultiplier();

            // Check if dragon is in 3D flight mode
            DragonFlightRotationComponent rotComp =
                    dragon instanceof DragonFlyingRideableBase flyingDragon
                            ? flyingDragon.componentRegistry.get(DragonFlightRotationComponent.class)
                            : null;
            boolean is3DFlight = rotComp != null && rotComp.isRolling();

            // Determine offset direction based on mirror flag
            Vector3f forwardVector = new Vector3f(f_90554_);
            // The forward vector is only inverted in 3D flight; otherwise the mirrored view keeps
            // the unflipped direction.
            if (isMirrored && is3DFlight) {
                forwardVector.mul(-1.0F);  // Invert direction when mirrored
            }

            // Clip the distance against obstacles
            double actualDistance = m_90566_(targetDistance);

            // Moving against forward places the camera behind the saddle point.
            Vec3 reversePos = cameraPos.m_82520_(
                    -forwardVector.x() * actualDistance,
                    -forwardVector.y() * actualDistance,
                    -forwardVector.z() * actualDistance
            );
            m_90581_(reversePos);
        }
    }
}
