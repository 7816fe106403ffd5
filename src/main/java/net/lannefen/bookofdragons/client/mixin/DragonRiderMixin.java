/*
 * Reshapes how a player riding a DragonBase is drawn, using per-dragon data from
 * RiderMatrixDataflow keyed by the dragon's id. If the dragon itself has not been rendered within
 * 200 ms, the rider's render is cancelled. If no matrix is stored, the matrix is older than 200
 * ms, or its normalized diagonal is not finite, the method returns and vanilla rendering runs
 * unchanged. Otherwise the pose stack's current matrix is replaced by a normalized copy of the
 * stored matrix, shifted by the seat offset and rotated by the dragon's yaw. The debug helpers
 * below draw line cubes at a pose.
 */
package net.lannefen.bookofdragons.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.lannefen.bookofdragons.client.render.RiderMatrixDataflow;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.DragonRiderConfig;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerRenderer.class)
public abstract class DragonRiderMixin {

    @Unique
    private static final boolean bookofdragons$VISUAL_DEBUG = false; 

    /**
     * Injected at the head and cancellable, so the whole rider draw can be skipped; returning
     * without cancelling lets the vanilla render go on, with or without the pose change below.
     */
    @Inject(
            method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void bookofdragons$transformRiderOnDragon(
            AbstractClientPlayer player,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci
    ) {
        if (player.m_20202_() instanceof DragonBase dragon) {
            
            long lastRender = RiderMatrixDataflow.getLastRenderTime(dragon.m_19879_());
            // The rider is hidden when its dragon has not been rendered recently, e.g. a last
            // render 350 ms ago gives 350 > 200, so the rider is not drawn alone where the dragon
            // is not shown.
            if (System.currentTimeMillis() - lastRender > 200) {
                bookofdragons$logDebug("[RiderMixin] DRAGON CULLED (age " + (System.currentTimeMillis() - lastRender) + "ms) - Cancelling rider render");
                ci.cancel(); 
                return; 
            }

            Matrix4f viewMatrix = RiderMatrixDataflow.get(dragon.m_19879_());
            // No matrix stored for this dragon id: return without cancelling, so the normal rider
            // render runs.
            if (viewMatrix == null) {
                bookofdragons$logDebug("[RiderMixin] NO MATRIX for dragon " + dragon.m_19879_() );
                return; 
            }

            // Separate from the render-time check: the matrix itself must be at most 200 ms old,
            // e.g. one stored 250 ms ago sends the rider down the vanilla path.
            long lastUpdate = RiderMatrixDataflow.getTimestamp(dragon.m_19879_());
            long age = System.currentTimeMillis() - lastUpdate;
            if (age > 200) {
                bookofdragons$logDebug("[RiderMixin] STALE MATRIX (age " + age + "ms) for dragon " + dragon.m_19879_() + " - Falling back to vanilla");
                return;
            }

            // Seat offset for this dragon, applied in the stored matrix's frame before the yaw
            // turn.
            DragonRiderConfig.RiderPosition riderConfig = DragonRiderConfig.getRiderPosition(dragon);
            float seatOffsetX = riderConfig.offset.x();
            float seatOffsetY = riderConfig.offset.y();
            float seatOffsetZ = riderConfig.offset.z();

            // Copied so the shared stored matrix is left as it is; normalize3x3 rescales each
            // column of the 3x3 part to unit length, dropping any scale the dragon's matrix
            // carries.
            Matrix4f playerMatrix = new Matrix4f(viewMatrix);
            playerMatrix.normalize3x3(); 

            // Only the diagonal is checked; a zero-length column, for instance, normalizes to NaN
            // and the player falls back to vanilla rendering.
            if (!Float.isFinite(playerMatrix.m00()) || !Float.isFinite(playerMatrix.m11()) || !Float.isFinite(playerMatrix.m22())) {
                bookofdragons$logDebug("[RiderMixin] INVALID MATRIX (NaN/Inf) for dragon " + dragon.m_19879_() + " - Falling back to vanilla");
                return;
            }

            // Overwrites the current pose entry's matrix instead of multiplying into it, so the
            // rider's transform comes only from the stored matrix and the steps below.
            poseStack.m_85850_().m_252922_().set(playerMatrix);
            poseStack.m_252880_(seatOffsetX, seatOffsetY, seatOffsetZ);
            // Yaw blended by partialTick between f_20884_ and f_20883_; the rotation uses yaw
            // minus 180, e.g. a yaw of 90 gives -90.
            float dragonYaw = Mth.m_14179_(partialTick, dragon.f_20884_, dragon.f_20883_);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(dragonYaw - 180.0F));

            bookofdragons$logDebug(String.format(
                "[RiderMixin] Attached | Offset=(%.2f, %.2f, %.2f) | DragonYaw=%.1f",
                seatOffsetX, seatOffsetY, seatOffsetZ, dragonYaw
            ));
        }
    }

    /**
     * Takes the message and does nothing with it; the strings are still built at each call site.
     */
    @Unique
    private static void bookofdragons$logDebug(String message) {
    }

    /**
     * Draws two 0.1-sized cubes: a red one shifted down by pivotOffset between m_85836_ and
     * m_85849_, then a yellow one at the pose's unshifted origin.
     */
    @Unique
    private static void bookofdragons$renderDebugMarkers(PoseStack poseStack, MultiBufferSource buffer, float pivotOffset) {
        // Both cubes share one line consumer from RenderType.m_269399_ with argument 2.0.
        VertexConsumer lineConsumer = buffer.m_6299_(RenderType.m_269399_(2.0));
        float size = 0.1f; 
        poseStack.m_85836_();
        poseStack.m_252880_(0, -pivotOffset, 0);
        bookofdragons$drawDebugCube(poseStack, lineConsumer, size, 1.0f, 0.0f, 0.0f);
        poseStack.m_85849_();
        bookofdragons$drawDebugCube(poseStack, lineConsumer, size, 1.0f, 1.0f, 0.0f);
    }

    /**
     * Emits the 12 edges of an axis-aligned cube centered on the current pose's origin: four at y
     * = -h, four at y = +h and four vertical ones; size 0.1 gives h = 0.05, so corners sit at plus
     * or minus 0.05.
     */
    @Unique
    private static void bookofdragons$drawDebugCube(PoseStack poseStack, VertexConsumer consumer, float size, float r, float g, float b) {
        PoseStack.Pose pose = poseStack.m_85850_();
        float h = size / 2.0f;
        bookofdragons$line(pose, consumer, -h, -h, -h, h, -h, -h, r, g, b); 
        bookofdragons$line(pose, consumer, h, -h, -h, h, -h, h, r, g, b);   
        bookofdragons$line(pose, consumer, h, -h, h, -h, -h, h, r, g, b);   
        bookofdragons$line(pose, consumer, -h, -h, h, -h, -h, -h, r, g, b); 
        bookofdragons$line(pose, consumer, -h, h, -h, h, h, -h, r, g, b);
        bookofdragons$line(pose, consumer, h, h, -h, h, h, h, r, g, b);
        bookofdragons$line(pose, consumer, h, h, h, -h, h, h, r, g, b);
        bookofdragons$line(pose, consumer, -h, h, h, -h, h, -h, r, g, b);
        bookofdragons$line(pose, consumer, -h, -h, -h, -h, h, -h, r, g, b);
        bookofdragons$line(pose, consumer, h, -h, -h, h, h, -h, r, g, b);
        bookofdragons$line(pose, consumer, h, -h, h, h, h, h, r, g, b);
        bookofdragons$line(pose, consumer, -h, -h, h, -h, h, h, r, g, b);
    }

    /**
     * Each segment is two vertices with the same colour at alpha 1.0 and a fixed 0, 1, 0 vector
     * passed together with the pose's m_252943_ matrix.
     */
    @Unique
    private static void bookofdragons$line(PoseStack.Pose pose, VertexConsumer consumer, float x1, float y1, float z1, float x2, float y2, float z2, float r, float g, float b) {
        consumer.m_252986_(pose.m_252922_(), x1, y1, z1).m_85950_(r, g, b, 1.0f).m_252939_(pose.m_252943_(), 0, 1, 0).m_5752_();
        consumer.m_252986_(pose.m_252922_(), x2, y2, z2).m_85950_(r, g, b, 1.0f).m_252939_(pose.m_252943_(), 0, 1, 0).m_5752_();
    }
}
