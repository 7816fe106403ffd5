// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher of Minecraft: only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Holds a renderer per entity type (made from the registered providers) and draws entities with them. */
public class EntityRenderDispatcher {
    private final Font font;
    private final BlockRenderDispatcher blockRenderDispatcher;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    public Camera f_114358_;

    public EntityRenderDispatcher(Font font, BlockRenderDispatcher blockRenderDispatcher) {
        this.font = font;
        this.blockRenderDispatcher = blockRenderDispatcher;
    }

    /** Makes the renderers anew from the providers, as a resource reload does. */
    public void reload(ResourceManager resourceManager) {
        this.renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context(this, blockRenderDispatcher, resourceManager, font));
    }

    public void m_114408_(Camera camera) {
        this.f_114358_ = camera;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float rotationYaw, float partialTick,
                                            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) {
            return;
        }
        // Only moves to x, y, z and calls the renderer; the game's version also applies the render
        // offset and draws shadow, fire and hitboxes.
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, rotationYaw, partialTick, poseStack, buffers, packedLight);
        poseStack.m_85849_();
    }

    public double m_114471_(Entity entity) {
        // Without a camera the stub reports the farthest distance, so no name tag passes the 4096
        // test; the game reads the camera without this check.
        if (f_114358_ == null) {
            return Double.MAX_VALUE;
        }
        double dx = f_114358_.m_90583_().f_82479_ - entity.m_20185_();
        double dy = f_114358_.m_90583_().f_82480_ - entity.m_20186_();
        double dz = f_114358_.m_90583_().f_82481_ - entity.m_20189_();
        return dx * dx + dy * dy + dz * dz;
    }
}
