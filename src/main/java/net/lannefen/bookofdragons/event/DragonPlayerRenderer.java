/*
 * Replaces the normal player draw with a hand-posed one whenever the player's vehicle is a
 * DragonBase. onRenderPlayer cancels the event and takes the rider matrix that DragonRenderer
 * holds for the dragon. It stacks the config offset, rotation and scale plus a fixed flip and
 * shift on that matrix, then picks the RiderPose from the config or the debug editor.
 * renderMountedPlayerManually then sets the model's parts from that pose and adds lean from a
 * flying dragon. It draws the body and each render layer found by reflection, then puts the
 * offsets back. normalizeMatrix supplies the rotation-only 3x3 part.
 */
package net.lannefen.bookofdragons.event;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.lang.reflect.Field;
import java.util.List;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.base.vfx.DragonRenderer;
import net.lannefen.bookofdragons.entity.util.DragonRiderConfig;
import net.lannefen.bookofdragons.entity.util.RiderPoseConfig;
import net.lannefen.bookofdragons.util.RiderPoseDebugEditor;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class DragonPlayerRenderer {

    @SubscribeEvent
    public static void onRenderPlayer(RenderLivingEvent.Pre event) {
        // Only client players drawn by a PlayerRenderer are handled; all other entities render
        // normally.
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }
        if (!(event.getRenderer() instanceof PlayerRenderer)) {
            return;
        }

        try {
            Entity vehicle = player.m_20202_();

            // Players whose vehicle is not a DragonBase keep the normal draw, because the event is
            // left uncanceled.
            if (!(vehicle instanceof DragonBase dragon)) {
                return;
            }

            // The matrix is looked up by the dragon's m_19879_() value, so it is only present if
            // DragonRenderer stored one for this dragon.
            Matrix4f boneMatrix = DragonRenderer.getRiderMatrixForDragon(dragon.m_19879_());

            if (boneMatrix != null) {
                event.setCanceled(true);

                PlayerRenderer renderer = (PlayerRenderer) event.getRenderer();
                PlayerModel<AbstractClientPlayer> model = (PlayerModel<AbstractClientPlayer>) renderer.m_7200_();
                DragonRiderConfig.RiderPosition riderConfig = DragonRiderConfig.getRiderPosition(dragon);

                PoseStack poseStack = event.getPoseStack();
                MultiBufferSource buffer = event.getMultiBufferSource();
                int packedLight = event.getPackedLight();
                float partialTicks = event.getPartialTick();

                // Paired with the call in the finally block, which runs on both normal and
                // exceptional exit from posing and drawing.
                poseStack.m_85836_();

                try {
                    // The 4x4 entry takes the bone matrix as is, translation and scale included.
                    // The 3x3 entry takes the same matrix with each axis scaled to length 1, so
                    // only its rotation remains.
                    poseStack.m_85850_().m_252922_().set(boneMatrix);
                    poseStack.m_85850_().m_252943_().set(new Matrix3f(normalizeMatrix(boneMatrix)));

                    Vector3f offset = riderConfig.offset;
                    Vector3f rotation = riderConfig.rotation;
                    float scale = riderConfig.scale;

                    // Aplicar transformaciones
                    poseStack.m_252880_(offset.x(), offset.y(), offset.z());
                    // Rotations are applied in z, y, x order. Rotations do not commute, so
                    // swapping the order would give a different orientation for the same config
                    // values.
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(rotation.z()));
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation.y()));
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(rotation.x()));
                    poseStack.m_85841_(scale, scale, scale);

                    // The fixed 180 turn and the -2.5 shift come after the config steps, so they
                    // are applied on top of them for every dragon.
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0f));
                    poseStack.m_85837_(0.0, -2.5, 0.0);

                    // While the debug editor is enabled, its live pose replaces the config pose;
                    // its arm offsets are also swapped in later, in renderMountedPlayerManually.
                    RiderPoseConfig.RiderPose pose = RiderPoseDebugEditor.isEnabled()
                            ? RiderPoseDebugEditor.buildDebugPose()
                            : riderConfig.pose;

                    renderMountedPlayerManually(renderer, model, player, partialTicks,
                            poseStack, buffer, packedLight, dragon, pose);

                } finally {
                    poseStack.m_85849_();
                }
            } else {
                // Without a cached matrix the event is still canceled and nothing is drawn, so the
                // rider is hidden for this frame.
                event.setCanceled(true);
            }

        } catch (Exception e) {
            // Los errores de renderizado se ignoran
        }
    }

    /**
     * Poses the renderer's player model from the RiderPose and draws it at the current pose stack.
     * The pose overrides come after m_6973_, so the values set here are the last ones written
     * before drawing.
     */
    private static void renderMountedPlayerManually(
            PlayerRenderer renderer,
            PlayerModel<AbstractClientPlayer> model,
            AbstractClientPlayer player,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            DragonBase dragon,
            RiderPoseConfig.RiderPose pose) {

        model.f_102609_ = true;

        float limbSwing = player.f_267362_.m_267590_(partialTicks);
        float limbSwingAmount = player.f_267362_.m_267711_(partialTicks);
        // Example: f_19797_ of 100 and partialTicks of 0.25 give ageInTicks 100.25.
        float ageInTicks = player.f_19797_ + partialTicks;
        float headYaw = Mth.m_14189_(partialTicks, player.f_20886_, player.f_20885_);
        float headPitch = Mth.m_14179_(partialTicks, player.f_19860_, player.m_146909_());

        // This value gates the arm-rotation and head-pitch overrides below. Above zero, those
        // overrides are skipped and the parts keep their earlier values.
        model.f_102608_ = player.m_21324_(partialTicks);

        model.m_6973_(player, limbSwing, limbSwingAmount, ageInTicks, 0.0f, 0.0f);

        float dragonPitch = 0.0f;
        float dragonRoll = 0.0f;
        float yawSpeed = 0.0f;

        // Only DragonFlyingRideableBase supplies pitch and roll. For other dragons both stay 0, so
        // the lean terms add nothing.
        if (dragon instanceof DragonFlyingRideableBase flyingDragon) {
            dragonPitch = flyingDragon.getSmoothedPitch();
            dragonRoll = flyingDragon.getSmoothedRoll();
            yawSpeed = flyingDragon.getYawSpeed();
        }

        // Example: dragonPitch 20 with pitchLeanMultiplier 0.5 gives 10, so armPitchAdjust is -10.
        // dragonRoll -15 with rollArmMultiplier 0.2 adds -3 to both arm rolls, the same sign on
        // each side.
        float pitchArmAdjust = dragonPitch * pose.pitchLeanMultiplier;
        float rollArmAdjust = dragonRoll * pose.rollArmMultiplier;

        // Body pitch and two offsets come from the pose, and the other two fields are zeroed so no
        // value from an earlier frame remains.
        model.f_102810_.f_104203_ = pose.bodyPitch;
        model.f_102810_.f_104205_ = 0.0f;
        model.f_102810_.f_104200_ = 0.0f;
        model.f_102810_.f_104201_ = pose.bodyOffsetY;
        model.f_102810_.f_104202_ = pose.bodyOffsetZ;

        // Brazos
        float armPitchAdjust = -pitchArmAdjust;

        // Both arms get the same lean terms on top of their own pose angles.
        if (model.f_102608_ <= 0.0f) {
            model.f_102812_.f_104203_ = pose.leftArmPitch + armPitchAdjust;
            model.f_102812_.f_104204_ = pose.leftArmYaw;
            model.f_102812_.f_104205_ = pose.leftArmRoll + rollArmAdjust;
            model.f_102811_.f_104203_ = pose.rightArmPitch + armPitchAdjust;
            model.f_102811_.f_104204_ = pose.rightArmYaw;
            model.f_102811_.f_104205_ = pose.rightArmRoll + rollArmAdjust;
        }

        // In debug mode the editor's Y and Z arm offsets replace the pose's, applied equally to
        // both arms and regardless of the gate above.
        if (RiderPoseDebugEditor.isEnabled()) {
            float armOffY = RiderPoseDebugEditor.getArmOffsetY();
            float armOffZ = RiderPoseDebugEditor.getArmOffsetZ();
            model.f_102812_.f_104201_ = armOffY;
            model.f_102812_.f_104202_ = armOffZ;
            model.f_102811_.f_104201_ = armOffY;
            model.f_102811_.f_104202_ = armOffZ;
        } else {
            model.f_102812_.f_104201_ = pose.armOffsetY;
            model.f_102812_.f_104202_ = pose.armOffsetZ;
            model.f_102811_.f_104201_ = pose.armOffsetY;
            model.f_102811_.f_104202_ = pose.armOffsetZ;
        }

        // Leg angles are set on every call, with no gate.
        model.f_102814_.f_104203_ = pose.leftLegPitch;
        model.f_102814_.f_104205_ = pose.leftLegRoll;
        model.f_102813_.f_104203_ = pose.rightLegPitch;
        model.f_102813_.f_104205_ = pose.rightLegRoll;

        if (model.f_102608_ <= 0.0f) {
            model.f_102808_.f_104203_ = pose.headPitch;
            model.f_102808_.f_104204_ = 0.0f;
        }

        // Head offsets apply even when the head pitch override is skipped.
        model.f_102808_.f_104201_ = pose.headOffsetY;
        model.f_102808_.f_104202_ = pose.headOffsetZ;

        // Each call hands a part set above to m_104315_ on a second part, so these calls must come
        // after every override.
        model.f_103378_.m_104315_(model.f_102810_);
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103376_.m_104315_(model.f_102814_);
        model.f_103377_.m_104315_(model.f_102813_);
        model.f_102809_.m_104315_(model.f_102808_);

        // The buffer is chosen by a render type built from the player's m_108560_() value.
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110458_(player.m_108560_()));

        model.m_7695_(
                poseStack,
                vertexConsumer,
                packedLight,
                OverlayTexture.f_118083_,
                1.0f, 1.0f, 1.0f, 1.0f
        );

        // Layers draw after the body with the same pose stack and interpolated angles, so they
        // match the posed model.
        renderLayersWithReflection(renderer, poseStack, buffer, packedLight, player,
                limbSwing, limbSwingAmount, partialTicks, ageInTicks, headYaw, headPitch);

        // The model belongs to the renderer, so its offsets are set back to fixed values after
        // drawing. Body and head offsets return to 0, and arm Y offsets return to 2.0. Rotations
        // set above are not reset here.
        model.f_102810_.f_104200_ = 0.0f;
        model.f_102810_.f_104201_ = 0.0f;
        model.f_102810_.f_104202_ = 0.0f;
        model.f_102808_.f_104201_ = 0.0f;
        model.f_102808_.f_104202_ = 0.0f;
        model.f_102812_.f_104201_ = 2.0f;
        model.f_102812_.f_104202_ = 0.0f;
        model.f_102811_.f_104201_ = 2.0f;
        model.f_102811_.f_104202_ = 0.0f;
    }

    /**
     * Takes the first field declared in LivingEntityRenderer whose type is exactly List as the
     * layer list. If no such field exists, no layers are drawn. Only IllegalAccessException is
     * caught here; other exceptions reach the catch in onRenderPlayer.
     */
    private static void renderLayersWithReflection(
            PlayerRenderer renderer,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            AbstractClientPlayer player,
            float limbSwing,
            float limbSwingAmount,
            float partialTicks,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {

        try {
            List<RenderLayer> layers = null;
            for (Field field : LivingEntityRenderer.class.getDeclaredFields()) {
                if (field.getType() == List.class) {
                    field.setAccessible(true);
                    layers = (List<RenderLayer>) field.get(renderer);
                    break;
                }
            }

            if (layers != null) {
                for (RenderLayer layer : layers) {
                    layer.m_6494_(poseStack, buffer, packedLight, player,
                            limbSwing, limbSwingAmount, partialTicks, ageInTicks,
                            netHeadYaw, headPitch);
                }
            }

        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Scales each of the three basis columns of the upper 3x3 to unit length, working on a copy.
     * Example: a uniform scale of 2 gives scaleX 2, so m00 of 2 becomes 1. Lengths under 1e-7
     * count as 1 to avoid dividing by zero, leaving that column unchanged. Translation is not
     * touched, and the caller uses only the 3x3 part.
     */
    @NotNull
    private static Matrix4f normalizeMatrix(@NotNull Matrix4f original) {
        Matrix4f mat = new Matrix4f(original);

        float scaleX = (float) Math.sqrt(mat.m00() * mat.m00() + mat.m01() * mat.m01() + mat.m02() * mat.m02());
        float scaleY = (float) Math.sqrt(mat.m10() * mat.m10() + mat.m11() * mat.m11() + mat.m12() * mat.m12());
        float scaleZ = (float) Math.sqrt(mat.m20() * mat.m20() + mat.m21() * mat.m21() + mat.m22() * mat.m22());

        if (Math.abs(scaleX) < 1e-7) scaleX = 1.0f;
        if (Math.abs(scaleY) < 1e-7) scaleY = 1.0f;
        if (Math.abs(scaleZ) < 1e-7) scaleZ = 1.0f;

        mat.m00(mat.m00() / scaleX);
        mat.m01(mat.m01() / scaleX);
        mat.m02(mat.m02() / scaleX);
        mat.m10(mat.m10() / scaleY);
        mat.m11(mat.m11() / scaleY);
        mat.m12(mat.m12() / scaleY);
        mat.m20(mat.m20() / scaleZ);
        mat.m21(mat.m21() / scaleZ);
        mat.m22(mat.m22() / scaleZ);

        return mat;
    }
}
