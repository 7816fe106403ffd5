package net.lannefen.bookofdragons.entity.client.projectile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.entity.custom.projectile.BaseProjectile;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Base GeckoLib renderer for dragon projectiles
 * Handles custom rendering and animation for projectiles with dynamic scaling
 */
public class BaseProjectileRenderer<T extends BaseProjectile> extends GeoEntityRenderer<T> {
    
    public BaseProjectileRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new BaseProjectileModel<>());
        // This is the default before per-draw scaling.
        this.f_114477_ = 0.2F; // Smaller shadow for projectiles
    }
    
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, 
                       MultiBufferSource bufferSource, int packedLight) {
        
        // Apply dynamic scaling based on entity's scale
        poseStack.m_85836_(); // Push pose
        
        float scale = entity.getScale();
        
        // Scale based on the entity's calculated scale
        poseStack.m_85841_(scale, scale, scale);

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        
        poseStack.m_85849_(); // Pop pose
    }
    
    @Override
    public void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // The parent's rotations come first. Then yaw about Y is applied, then pitch about X.
        // Pitch therefore tilts in the already-yawed frame, and swapping the two changes the
        // result.
        super.applyRotations(animatable, poseStack, ageInTicks, rotationYaw, partialTick);

        // Previous and current angles are blended by partialTick so motion stays smooth between
        // ticks.
        float yaw = Mth.m_14179_(partialTick, animatable.f_19859_, animatable.m_146908_());
        float pitch = Mth.m_14179_(partialTick, animatable.f_19860_, animatable.m_146909_());

        // Apply yaw (horizontal rotation around Y-axis)
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));

        // Apply pitch (vertical rotation around X-axis)
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
    }
    
    @Override
    public RenderType getRenderType(T animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
        // The texture argument and bufferSource are ignored; the texture is resolved again through
        // m_5478_.
        RenderType renderType = RenderType.m_234338_(m_5478_(animatable));
        
        return renderType;
    }

    protected int getPackedLight(T animatable, float partialTick) {
        // For projectiles, we can add some glow effect by using full brightness
        return 15728880; // Full brightness (sky + block light)
    }
}
