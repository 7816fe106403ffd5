/*
 * Sends each stream breath projectile to one of two renderers by breath type: LIGHTNING_BEAM goes
 * to the lightning renderer and every other type to the camera-facing sprite renderer. Both are
 * built once from the same context and reused each frame, and the texture lookup follows the same
 * split.
 */
package net.lannefen.bookofdragons.entity.client.projectile;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lannefen.bookofdragons.entity.custom.projectile.breath.StreamBreathProjectile;
import net.lannefen.bookofdragons.entity.util.BreathType;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Unified renderer that delegates to appropriate renderer based on breath type
 */
public class UnifiedBreathRenderer extends EntityRenderer<StreamBreathProjectile> {
    
    private final BillboardProjectileRenderer billboardRenderer;
    private final LightningBreathRenderer lightningRenderer;
    
    public UnifiedBreathRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
        this.billboardRenderer = new BillboardProjectileRenderer(pContext);
        this.lightningRenderer = new LightningBreathRenderer(pContext);
    }

    @Override
    public ResourceLocation m_5478_(StreamBreathProjectile pEntity) {
        // For lightning this returns null, since the lightning renderer gives no texture; only the
        // other types resolve to the sprite renderer's frame-0 image.
        if (pEntity.getBreathType() == BreathType.LIGHTNING_BEAM) {
            return lightningRenderer.m_5478_(pEntity);
        }
        return billboardRenderer.m_5478_(pEntity);
    }

    @Override
    public void m_7392_(StreamBreathProjectile entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        
        // Delegate to appropriate renderer based on breath type
        if (entity.getBreathType() == BreathType.LIGHTNING_BEAM) {
            lightningRenderer.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        } else {
            billboardRenderer.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        }
        
        // Runs after the chosen renderer with the caller's pose stack, which both delegates leave
        // as they found it because each pops what it pushes.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
