// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderer of Minecraft: only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** Draws one kind of entity; the base draws the name tag when the entity shows its name. */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    private final Font font;
    protected float f_114477_;
    private final List<Component> nameTagsDrawn = new ArrayList<>();

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    /**
     * Camera position is ignored here, unlike the game, which first asks the entity whether it
     * renders from there.
     */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        AABB box = entity.m_20191_().m_82400_(0.5);
        return frustum == null || frustum.m_113029_(box);
    }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (m_6512_(entity)) {
            m_7649_(entity, entity.m_5446_(), poseStack, buffer, packedLight);
        }
    }

    protected boolean m_6512_(T entity) {
        return entity.m_8077_();
    }

    /** The name tag: the stand-in keeps the name it would draw. */
    protected void m_7649_(T entity, Component name, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (f_114476_.m_114471_(entity) <= 4096.0) {
            nameTagsDrawn.add(name);
        }
    }

    public List<Component> getNameTagsDrawn() {
        return nameTagsDrawn;
    }

    public abstract ResourceLocation m_5478_(T entity);

}
