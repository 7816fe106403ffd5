// Plain stand-in for net.minecraft.client.model.HumanoidModel of Minecraft: only what the mod calls.
package net.minecraft.client.model;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.IArmPoseTransformer;

/** A two-armed, two-legged model: head, body, arms and legs as posable parts; each arm has a pose. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;

    public HumanoidModel(ModelPart root) {
        this.f_102808_ = root.m_171324_("head");
        this.f_102809_ = root.m_171324_("hat");
        this.f_102810_ = root.m_171324_("body");
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
        this.f_102813_ = root.m_171324_("right_leg");
        this.f_102814_ = root.m_171324_("left_leg");
    }

    /** A root with the humanoid parts, unposed. */
    public static ModelPart createRoot() {
        return new ModelPart(Map.of(
                "head", new ModelPart(Map.of()), "hat", new ModelPart(Map.of()), "body", new ModelPart(Map.of()),
                "right_arm", new ModelPart(Map.of()), "left_arm", new ModelPart(Map.of()),
                "right_leg", new ModelPart(Map.of()), "left_leg", new ModelPart(Map.of())));
    }

    /** Turns the head to the look angles (degrees in, radians kept); the limbs keep their pose. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        this.f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        // The hat does not turn with the head here; Minecraft copies the head's rotation to it.
        this.f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
    }

    /** The stand-in's parts have no cubes, so nothing is written to the buffer. */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
    }

    /** How an arm is held; Forge lets mods add poses with their own transform. */
    public static final class ArmPose {
        public static final ArmPose EMPTY = new ArmPose("EMPTY", false, null);
        public static final ArmPose ITEM = new ArmPose("ITEM", false, null);

        private final String name;
        private final boolean twoHanded;
        private final IArmPoseTransformer forgeArmPose;

        private ArmPose(String name, boolean twoHanded, IArmPoseTransformer forgeArmPose) {
            this.name = name;
            this.twoHanded = twoHanded;
            this.forgeArmPose = forgeArmPose;
        }

        public static ArmPose create(String name, boolean twoHanded, IArmPoseTransformer forgeArmPose) {
            return new ArmPose(name, twoHanded, forgeArmPose);
        }

        public <T extends LivingEntity> void applyTransform(HumanoidModel<T> model, T entity, net.minecraft.world.entity.HumanoidArm arm) {
            if (forgeArmPose != null) {
                forgeArmPose.applyTransform(model, entity, arm);
            }
        }

        public String name() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
