// Plain stand-in for net.minecraft.client.model.VillagerModel of Minecraft: only what the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public class VillagerModel<T extends Entity> extends EntityModel<T> {
    private final ModelPart head;

    public VillagerModel(ModelPart root) {
        this.head = root.m_171324_("head");
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Unlike Minecraft, the legs do not swing; only the head turns.
        this.head.f_104204_ = (float) Math.toRadians(netHeadYaw);
        this.head.f_104203_ = (float) Math.toRadians(headPitch);
    }

    /** The stand-in's parts have no cubes, so nothing is written to the buffer. */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
    }
}
