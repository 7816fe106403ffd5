// Plain stand-in for mod.azure.azurelib.util.client.RenderUtils of AzureLib: only what the mod calls.
package mod.azure.azurelib.util.client;

import com.mojang.blaze3d.vertex.PoseStack;
import mod.azure.azurelib.model.AzBone;
import org.joml.Quaternionf;

/** Pose-stack steps for bones; model units are sixteenths of a block. */
public final class RenderUtils {
    private RenderUtils() {
    }

    public static void translateToPivotPoint(PoseStack poseStack, AzBone bone) {
        poseStack.m_252880_(bone.getPivotX() / 16.0F, bone.getPivotY() / 16.0F, bone.getPivotZ() / 16.0F);
    }

    public static void translateAwayFromPivotPoint(PoseStack poseStack, AzBone bone) {
        poseStack.m_252880_(-bone.getPivotX() / 16.0F, -bone.getPivotY() / 16.0F, -bone.getPivotZ() / 16.0F);
    }

    public static void translateMatrixToBone(PoseStack poseStack, AzBone bone) {
        poseStack.m_252880_(-bone.getPosX() / 16.0F, bone.getPosY() / 16.0F, bone.getPosZ() / 16.0F);
    }

    /** Rotates Z, then Y, then X, as bone rotations are applied. */
    public static void rotateMatrixAroundBone(PoseStack poseStack, AzBone bone) {
        if (bone.getRotZ() != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZ(bone.getRotZ()));
        }
        if (bone.getRotY() != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationY(bone.getRotY()));
        }
        if (bone.getRotX() != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationX(bone.getRotX()));
        }
    }

    public static void scaleMatrixForBone(PoseStack poseStack, AzBone bone) {
        poseStack.m_85841_(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
    }

    /** To the bone's pivot and turned by its rotation. */
    public static void translateAndRotateMatrixForBone(PoseStack poseStack, AzBone bone) {
        translateToPivotPoint(poseStack, bone);
        rotateMatrixAroundBone(poseStack, bone);
    }

    /** The whole bone transform: offset, then rotation and scale about the pivot. */
    public static void prepMatrixForBone(PoseStack poseStack, AzBone bone) {
        translateMatrixToBone(poseStack, bone);
        translateToPivotPoint(poseStack, bone);
        rotateMatrixAroundBone(poseStack, bone);
        scaleMatrixForBone(poseStack, bone);
        translateAwayFromPivotPoint(poseStack, bone);
    }
}
