/*
 * Generic AzureLib renderer for the mod's projectiles, where each entity names its own model and
 * texture paths under the bookofdragons namespace. Each frame it scales the pose by the entity's
 * scale and turns it by interpolated yaw and pitch before the AzureLib render runs, then restores
 * the pose. No animator is set in the config.
 */
package net.lannefen.bookofdragons.client.render.projectile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.function.Function;

import mod.azure.azurelib.render.entity.AzEntityRenderer;
import mod.azure.azurelib.render.entity.AzEntityRendererConfig;

import net.lannefen.bookofdragons.entity.custom.projectile.BaseProjectile;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

public class ProjectileRendererAz<T extends BaseProjectile> extends AzEntityRenderer<T> {
    public ProjectileRendererAz(EntityRendererProvider.Context ctx) {
        super(
            AzEntityRendererConfig.builder(
                (Function<BaseProjectile, ResourceLocation>) ProjectileRendererAz::resolveModelLocation,
                (Function<BaseProjectile, ResourceLocation>) ProjectileRendererAz::resolveTextureLocation)
                .setShadowRadius(0.2F)
                .build(),
            ctx);
    }

    private static <T extends BaseProjectile> ResourceLocation resolveModelLocation(T entity) {
        return ResourceLocation.fromNamespaceAndPath(
            "bookofdragons", entity.getModelPath());
    }

    private static <T extends BaseProjectile> ResourceLocation resolveTextureLocation(T entity) {
        return ResourceLocation.fromNamespaceAndPath(
            "bookofdragons", entity.getTexturePath());
    }

    @Override
    public void m_7392_(@NotNull T entity, float entityYaw, float partialTick, @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        
        float scale = entity.getScale();
        poseStack.m_85841_(scale, scale, scale);
        
        // Yaw and pitch are blended from last tick's values to the current ones by the partial
        // tick.
        float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        
        // Yaw is negated before rotating about the vertical axis, while pitch is used as-is about
        // the X axis. A uniform scale commutes with both rotations, so its position in the order
        // does not change the result.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        
        poseStack.m_85849_();
    }
}
