/*
 * Runs at the start of the player renderer so that a player on a DragonBase is drawn attached to
 * the dragon's rendered pose. RiderMatrixDataflow supplies a matrix, a render time and a matrix
 * timestamp, all keyed by the dragon's entity id. If the dragon was not rendered within 200 ms,
 * the rider's render is cancelled. If the matrix is missing or older than 200 ms, vanilla
 * rendering runs unchanged. Otherwise the pose stack's top matrix is replaced with the dragon's,
 * then offset to the seat and turned to the dragon's yaw before vanilla draws the player.
 */
package net.lannefen.bookofdragons.mixins.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.lannefen.bookofdragons.client.render.RiderMatrixDataflow;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.util.DragonRiderConfig;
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

    @Unique private static int bookofdragons$debugCounter = 0;
    @Unique private static final int bookofdragons$DEBUG_LOG_INTERVAL = 60;
    @Unique private static final boolean bookofdragons$VISUAL_DEBUG = false;

    // Target both official and SRG names
    @Inject(
            method = {
                    "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
                    "m_7392_(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V"
            },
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
        // Only a player whose m_20202_ value is a DragonBase is handled; every other player
        // reaches vanilla rendering with the pose stack untouched.
        if (player.m_20202_() instanceof DragonBase dragon) {

            // Skip the rider if the dragon itself has not been rendered recently
            long lastRender = RiderMatrixDataflow.getLastRenderTime(dragon.m_19879_());
            // Example: if the dragon was last rendered 350 ms ago, the difference exceeds 200 and
            // the rider is hidden along with it.
            if (System.currentTimeMillis() - lastRender > 200) {
                bookofdragons$logDebug("[RiderMixin] DRAGON CULLED (age " + (System.currentTimeMillis() - lastRender) +
                        "ms) - Cancelling rider render");
                // Cancelling stops the vanilla render method, so the player is not drawn at all
                // this frame.
                ci.cancel();
                return;
            }

            Matrix4f viewMatrix = RiderMatrixDataflow.get(dragon.m_19879_());
            // Returning without cancelling lets vanilla draw the player at its normal position.
            if (viewMatrix == null) {
                bookofdragons$logDebug("[RiderMixin] NO MATRIX for dragon " + dragon.m_19879_());
                return;
            }

            // Additional check for matrix timestamp
            long lastUpdate = RiderMatrixDataflow.getTimestamp(dragon.m_19879_());
            long age = System.currentTimeMillis() - lastUpdate;
            // This check uses the matrix's own timestamp, separate from the render time checked
            // above, so a dragon that rendered recently can still have a matrix too old to use.
            if (age > 200) {
                bookofdragons$logDebug("[RiderMixin] STALE MATRIX (age " + age + "ms) for dragon " + dragon.m_19879_() +
                        " - Falling back to vanilla");
                return; // Don't cancel, let vanilla handle it
            }

            // The seat offset is looked up per dragon and applied in the dragon's frame after the
            // matrix swap.
            DragonRiderConfig.RiderPosition riderConfig = DragonRiderConfig.getRiderPosition(dragon);
            float seatOffsetX = riderConfig.offset.x();
            float seatOffsetY = riderConfig.offset.y();
            float seatOffsetZ = riderConfig.offset.z();

            // Remove scaling from the 3x3 part of the matrix.
            Matrix4f playerMatrix = new Matrix4f(viewMatrix);
            // Working on a copy leaves the stored matrix unchanged, and normalizing the 3x3 part
            // keeps the dragon model's scale from stretching the player.
            playerMatrix.normalize3x3();

            // This overwrites the top pose matrix rather than multiplying into it, so the
            // translation the caller pushed for the player's own position no longer applies.
            poseStack.m_85850_().m_252922_().set(playerMatrix);
            poseStack.m_252880_(seatOffsetX, seatOffsetY, seatOffsetZ);
            // Interpolates between f_20884_ and f_20883_ by partialTick; with partialTick 0.5,
            // values 90 and 100 give 95.
            float dragonYaw = Mth.m_14179_(partialTick, dragon.f_20884_, dragon.f_20883_);
            // Subtracting 180 means a yaw of 95 turns the pose by -85; the method then returns
            // without cancelling, so vanilla renders the player in this transformed pose.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(dragonYaw - 180.0f));
            bookofdragons$logDebug(String.format(
                    "[RiderMixin] Attached | Offset=(%.2f, %.2f, %.2f) | DragonYaw=%.1f",
                    seatOffsetX, seatOffsetY, seatOffsetZ, dragonYaw
            ));
        }
    }

    /**
     * Debug logging hook; currently disabled.
     */
    @Unique
    private static void bookofdragons$logDebug(String message) {
    }

    /**
     * Draws two marker cubes: a red one shifted down by pivotOffset and a yellow one at the
     * current transform. The push/pop pair keeps the downward shift from reaching the second cube
     * or the caller's stack.
     */
    @Unique
    private static void bookofdragons$renderDebugMarkers(PoseStack poseStack, MultiBufferSource buffer, float pivotOffset) {
        // Line-based render type for the marker
        VertexConsumer lineConsumer = buffer.m_6299_(RenderType.m_269399_(2.0));
        // Edge length of each marker cube; drawDebugCube halves it, so corners sit at plus or
        // minus 0.05.
        float size = 0.1f;

        // 1. Level Ground Cube
        poseStack.m_85836_();
        // Offset by pivotOffset (distance above ground) to render at feet level
        poseStack.m_252880_(0, -pivotOffset, 0);
        bookofdragons$drawDebugCube(poseStack, lineConsumer, size, 1.0f, 0.0f, 0.0f); // Red
        poseStack.m_85849_();

        // 2. Cube in the current transform
        bookofdragons$drawDebugCube(poseStack, lineConsumer, size, 1.0f, 1.0f, 0.0f); // Yellow
    }

    /**
     * Emits the 12 edges of an axis-aligned cube centered on the origin of the current pose, as
     * vertex pairs for the line render type.
     */
    @Unique
    private static void bookofdragons$drawDebugCube(PoseStack poseStack, VertexConsumer consumer, float size, float r, float g, float b) {
        PoseStack.Pose pose = poseStack.m_85850_();
        float h = size / 2f;
        // 12 lines of a cube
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

    @Unique
    private static void bookofdragons$line(PoseStack.Pose pose, VertexConsumer consumer, float x1, float y1, float z1, float x2, float y2, float z2, float r, float g, float b) {
        // Each edge is exactly two vertices, each given an opaque color and a normal of (0, 1, 0)
        // with the pose's m_252943_ matrix; the line render type pairs them into one segment.
        consumer.m_252986_(pose.m_252922_(), x1, y1, z1).m_85950_(r, g, b, 1).m_252939_(pose.m_252943_(), 0, 1, 0).m_5752_();
        consumer.m_252986_(pose.m_252922_(), x2, y2, z2).m_85950_(r, g, b, 1).m_252939_(pose.m_252943_(), 0, 1, 0).m_5752_();
    }
}
